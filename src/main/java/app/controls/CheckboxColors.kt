package app.controls

import androidx.compose.material.CheckboxColors
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import app.theme.AppColors
import app.theme.White

/** The app's checkbox: brand-coloured when checked, with a white tick. */
@Composable
fun appCheckboxColors(): CheckboxColors =
    CheckboxDefaults.colors(checkedColor = AppColors.primary, uncheckedColor = AppColors.disabled, checkmarkColor = White)
