/*
 * Supplies a ViewModelStoreOwner to Compose. An explicitly provided owner wins, and otherwise one
 * is looked up from the current View's tree.
 */
package app.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

object LocalViewModelStoreOwnerProvider {

    private val LocalViewModelStoreOwner =
        compositionLocalOf<ViewModelStoreOwner?> { null }

    @Composable
    fun getViewModelStoreOwner(): ViewModelStoreOwner? {
        // Returns null, rather than throwing, when neither source has an owner.
        return LocalViewModelStoreOwner.current ?: LocalView.current.findViewTreeViewModelStoreOwner()
    }

    fun provideViewModelStoreOwner(viewModelStoreOwner: ViewModelStoreOwner): ProvidedValue<ViewModelStoreOwner?> {
        return LocalViewModelStoreOwner provides viewModelStoreOwner
    }
}
