/*
 * SwitchCompat subclass adding no behaviour. Created without a style attribute, it defaults to
 * Material's switchStyle theme attribute.
 */
package com.lorsatix.dlscore.components.toggleswitch

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.R

class DLSSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyleAttr) {
}
