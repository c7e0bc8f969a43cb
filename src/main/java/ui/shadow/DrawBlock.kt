/*
 * Holds a draw lambda that runs with a ContentDrawScope receiver.
 */
package ui.shadow

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class DrawBlock(val block: ContentDrawScope.() -> Unit)
