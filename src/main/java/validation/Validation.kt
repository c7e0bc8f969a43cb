package validation

/** A rule set an input field checks its text with. */
interface Validation

/** The rules an input field starts with: none configured. */
class ConfigState : Validation

/** Told when an input field gains or loses focus. */
interface InputFocusChangeListener
