/*
 * Places the description 8 dp below the title and centers it horizontally in the parent, so it
 * follows the title wherever the title lands.
 */
package app.seller

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class DescriptionConstraints(
    private val titleRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(
            anchor = titleRef.bottom,
            margin = 8.dp
        )
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }
}
