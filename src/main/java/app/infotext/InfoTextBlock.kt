/*
 * Builds a vertical info panel in a ConstraintLayout: caller-supplied content is pinned to the
 * top, a vector icon is pinned to the bottom with a label just above it, and the qr slot fills the
 * gap between them. Callers pass a content lambda that must apply the Modifier it is given so it
 * gets anchored.
 */
package app.infotext

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import app.theme.AppTheme
import app.theme.LabelColor

@Composable
fun InfoText(
    modifier: Modifier = Modifier,
    qr: Bitmap? = null,
    infoText: @Composable (Modifier) -> Unit
) {
    ConstraintLayout(
        modifier = modifier
    ) {
        // Each ref ties one child to its constraints; the bitmap slot's constraints point at
        // infoRef and textRef, so those children must keep their refs.
        val (infoRef, bitmapRef, textRef, iconRef) = createRefs()

        // If the lambda ignores the modifier it receives, infoRef gets no placed child and the
        // bitmap slot loses its top anchor.
        infoText(
            Modifier.constrainAs(infoRef) {
                top.linkTo(parent.top)
                centerHorizontallyTo(parent)
            }
        )

        // A null contentDescription means accessibility services treat the icon as decorative.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.info_image),
            contentDescription = null,
            modifier = Modifier.constrainAs(iconRef) {
                bottom.linkTo(parent.bottom)
                centerHorizontallyTo(parent)
            }
        )

        Text(
            text = stringResource(R.string.info_label),
            modifier = Modifier.constrainAs(textRef) {
                // The label sits 1 dp above the icon's top edge, so the bottom stack grows upward.
                bottom.linkTo(iconRef.top, margin = 1.dp)
                centerHorizontallyTo(parent)
            },
            color = LabelColor,
            lineHeight = 16.25.sp,
            style = AppTheme.typography.label,
        )

        // Because it is linked both top and bottom, the slot is centered vertically between the
        // info content and the label; qr may be null and is passed through unchanged with 200.dp.
        bitmapImage(
            Modifier.constrainAs(bitmapRef) {
                top.linkTo(infoRef.bottom)
                bottom.linkTo(textRef.top)
                centerHorizontallyTo(parent)
            },
            qr,
            200.dp
        )
    }
}
