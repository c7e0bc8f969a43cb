/*
 * Centers the title horizontally and places it 12 dp below the icon, which ties the whole text
 * chain to the icon's position.
 */
package app.seller

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TitleConstraints(
    private val iconRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.top.linkTo(
            anchor = iconRef.bottom,
            margin = 12.dp
        )
    }
}
