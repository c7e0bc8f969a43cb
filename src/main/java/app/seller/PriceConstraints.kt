/*
 * Places the price 8 dp below the note and centers it horizontally, making it the last text in the
 * chain hanging below the icon.
 */
package app.seller

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PriceConstraints(
    private val noteRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(
            anchor = noteRef.bottom,
            margin = 8.dp
        )
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }
}
