/*
 * Defines a closed set of two pager tabs, each keyed by its resource id rendered as a string.
 */
package app.otp

import app.resources.ResourceIds

sealed class PagerTab(val tabId: Int) {
    val key: String get() = tabId.toString()

    object FirstTab : PagerTab(ResourceIds.pager_tab_first)
    object SecondTab : PagerTab(ResourceIds.pager_tab_second)
}
