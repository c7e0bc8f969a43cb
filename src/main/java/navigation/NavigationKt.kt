/*
 * Passes results back between destinations: setPopBackData writes a value into the previous back
 * stack entry's saved state, and observerPopBackData, run on that entry's screen, watches the same
 * key through LiveData and hands each non-null value to onChange. The observer is added with
 * observeForever when the effect starts and is removed by ObserverDisposable when it leaves
 * composition.
 */
package navigation

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.navOptions

/**
 * Does nothing at all when the graph has no node for the route.
 */
fun NavController.navigateTo(
    route: String,
    args: Bundle,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    val destination = this.graph.findNode(route)
    if (destination != null) {
        this.navigate(destination.id, args, navOptions(builder))
    }
}

@Composable
fun NavController.observerPopBackData(
    paramsKey: String,
    detach: Boolean = true,
    onChange: (params: Any) -> Any
) {
    DisposableEffect(Unit) {
        this@observerPopBackData.createPopBackObserver(paramsKey, detach, onChange)
    }
}

private fun NavController.createPopBackObserver(
    paramsKey: String,
    detach: Boolean,
    onChange: (params: Any) -> Any
): ObserverDisposable {
    val liveData = this.currentBackStackEntry
        ?.savedStateHandle
        ?.getLiveData<Any?>(paramsKey)
    val observer = Observer<Any?> { value: Any? ->
        onPopBackDataChanged(onChange, detach, liveData, value)
    }
    liveData?.observeForever(observer)
    return ObserverDisposable(liveData, observer)
}

private fun onPopBackDataChanged(
    onChange: (Any) -> Any,
    detach: Boolean,
    liveData: MutableLiveData<Any?>?,
    value: Any?
) {
    // Null is skipped, so resetting the value to null after delivery only clears it and never
    // calls onChange again.
    value?.let {
        onChange(it)
        if (detach) {
            liveData?.value = null
        }
    }
}

fun NavController.setPopBackData(paramsKey: String, value: Any?) {
    previousBackStackEntry?.savedStateHandle?.set(paramsKey, value)
}
