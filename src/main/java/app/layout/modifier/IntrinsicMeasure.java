/*
 * Reports minimum and maximum widths, either on their own or for a given IntrinsicDimension
 * height.
 */
package app.layout.modifier;

import app.ui.unit.IntrinsicDimension;

public interface IntrinsicMeasure {
    float getMinWidth();
    
    float getMinWidthFor(IntrinsicDimension height);
    
    float getMaxWidth();
    
    float getMaxWidthFor(IntrinsicDimension height);
}
