/*
 * Centers the icon horizontally and links it between the parent's top and the back button's top,
 * which centers it vertically in the space above the button.
 */
package app.seller

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class IconConstraints(
    private val backButtonRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(backButtonRef.top)
    }
}
