package app.functional

/** Told whether a field has gained (true) or lost (false) focus. */
typealias FocusChangeCallback = (Boolean) -> Unit
