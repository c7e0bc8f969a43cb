package app.orientation

/** How a bottom sheet lays out its buttons. */
enum class ButtonGroupOrientation {
    HORIZONTAL
}
