/*
 * Places the note 12 dp below the description and centers it horizontally, continuing the vertical
 * chain of texts that starts at the title.
 */
package app.seller

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class NoteConstraints(
    private val descriptionRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(
            anchor = descriptionRef.bottom,
            margin = 12.dp
        )
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }
}
