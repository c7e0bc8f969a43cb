/*
 * Material TabLayout subclass adding no behaviour. Created without a style attribute, it falls
 * back to Material's tabStyle theme attribute.
 */
package com.lorsatix.dlscore.components.tab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.tabs.TabLayout

class DLSTabLayout@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.tabStyle
) : TabLayout(context, attrs,defStyleAttr) {


}
