package app.sheet2

/** What a bottom sheet's builder is handed to tell its caller of a choice. */
interface DialogCallback

/** Told when a bottom sheet's button is pressed or the sheet goes away. */
interface DialogListener

/** The look a bottom sheet's builder is asked for. */
interface DialogStyle

/** Who shows a bottom sheet. */
interface DialogOwner
