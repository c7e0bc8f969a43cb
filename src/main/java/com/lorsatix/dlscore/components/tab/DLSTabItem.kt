/*
 * Material TabItem subclass with no added behaviour, usable from code or XML with optional
 * attributes.
 */
package com.lorsatix.dlscore.components.tab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabItem

class DLSTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TabItem(context, attrs) {
}
