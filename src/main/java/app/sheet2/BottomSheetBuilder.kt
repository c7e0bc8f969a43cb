/*
 * Collects the settings for a bottom sheet dialog and turns them into one of three sheet
 * fragments, chosen by a numeric type. Callers pass options to the constructor, may chain
 * withContentView and setType, and then call build. build hands the whole builder to the chosen
 * sheet's create factory.
 */
package app.sheet2

import android.view.View
import app.sheet.BaseSheetDialogFragment
import app.sheet.ContentSheet
import app.sheet.CustomSheet
import app.sheet.ListSheet
import app.orientation.ButtonGroupOrientation

class BottomSheetBuilder(
    private var type: Int? = null,
    val title: String? = null,
    val description: String? = null,
    var contentView: View? = null,
    val themeRes: Int? = null,
    val items: List<String>? = null,
    callback: DialogCallback? = null,
    val negativeLabel: String? = null,
    listener: DialogListener? = null,
    val positiveLabel: String? = null,
    dismissListener: DialogListener? = null,
    val buttonGroupOrientation: ButtonGroupOrientation = ButtonGroupOrientation.HORIZONTAL,
    style: DialogStyle? = null,
    val maxHeight: Int = 0,
    owner: DialogOwner? = null,
    val footerText: String? = null,
    val headerText: String? = null,
) {

    val callback: DialogCallback? = callback
    val listener: DialogListener? = listener
    val dismissListener: DialogListener? = dismissListener
    val style: DialogStyle? = style
    val owner: DialogOwner? = owner

    fun withContentView(contentView: View) = apply {
        this.contentView = contentView
    }

    fun setType(type: Int) = apply {
        this.type = type
    }

    fun build(): BaseSheetDialogFragment {
        // Type 1 gives ListSheet, 2 gives ContentSheet and 3 gives CustomSheet. A null type, which
        // is the default when setType is never called, throws, as does any other number.
        return when (type) {
            1 -> ListSheet.create(this)
            2 -> ContentSheet.create(this)
            3 -> CustomSheet.create(this)
            else -> throw Exception("Bottom sheet is not available")
        }
    }

}
