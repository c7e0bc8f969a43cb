/*
 * Defines the two dialog intents: toggling the location dialog and showing or hiding a titled
 * message.
 */
package app.dialog

/**
 * DialogViewModel.reduce accepts only these.
 */
sealed class DialogIntent : UiEvent {
    /**
     * 显示框
     */
    class ShowLocationDialog(
        val showLocation: Boolean,

    ) : DialogIntent()

    class ShowMessage(
        val showErrorMsg: Boolean,
        val title: String = "",
        val msg: String = ""
    ) : DialogIntent()
}
