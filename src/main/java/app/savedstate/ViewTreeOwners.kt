package app.savedstate

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.runtime.R

/**
 * Returns the [LifecycleOwner] set by [setViewTreeOwner].
 * @see [View.setViewTreeOwner]
 */
fun View.findViewTreeOwner(): LifecycleOwner? = generateSequence(this) { view ->
    when (val parent = view.parent) {
        is View -> parent
        else -> null
    }
}.firstNotNullOfOrNull { view -> // might be defined on parent views
    view.getTag(R.id.view_tree_lifecycle_owner) as? LifecycleOwner
}


/**
 * Sets the [LifecycleOwner] associated with this [View].
 * @see [findViewTreeOwner]
 */
fun View.setViewTreeOwner(owner: LifecycleOwner?) = setTag(R.id.view_tree_lifecycle_owner, owner)
