/*
 * Stores, as a RowScope extension lambda, the composable that renders the localized share label in
 * a single Text.
 */
package app.support.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds

internal object TermsContentHolder {

    // 底部分享按钮的文字内容
    val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds.shareButtonText))
    }
}
