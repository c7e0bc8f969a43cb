/*
 * A modifier node that draws a replaceable lambda, then the content.
 */
package ui.shadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode

class DrawNode(var onDraw: ContentDrawScope.() -> Unit) :
    Modifier.Node(), DrawModifierNode {

    /**
     * The lambda draws first, so its output ends up underneath the content.
     */
    override fun ContentDrawScope.draw() {
        onDraw(this)
        drawContent()
    }
}
