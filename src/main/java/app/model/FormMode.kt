package app.model

import app.resources.R

/** Whether the item form adds a new item or edits a given one; titleRes titles the page and its button. */
sealed class FormMode(val titleRes: Int) {
    data object Add : FormMode(R.string.item_form_add)
    data object Edit : FormMode(R.string.item_form_edit)
}
