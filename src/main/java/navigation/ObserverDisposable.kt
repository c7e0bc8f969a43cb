/*
 * Removes the forever-observer from its LiveData when the Compose effect that created it is
 * disposed.
 */
package navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ObserverDisposable(
    val liveData: MutableLiveData<Any?>?,
    val observer: Observer<Any?>
) : DisposableEffectResult {
    override fun dispose() {
        liveData?.removeObserver(observer)
    }
}
