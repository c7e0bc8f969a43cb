/*
 * Holds an optional close callback that takes one nullable value.
 */
package koin

internal data class Callbacks(val onClose: ((Any?) -> Unit)? = null)
