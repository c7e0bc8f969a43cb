/*
 * Extends LayoutModifier with accessors for a scale factor and a duration.
 */
package app.layout.modifier;

public interface AnimatedLayoutModifier extends LayoutModifier {
    float getScale();
    long getDuration();
}
