/*
 * Integer intrinsic sizes computed against a Density, where width queries need only the density
 * and height queries also take an IntrinsicDimension width.
 */
package app.layout.modifier;

import app.ui.unit.Density;
import app.ui.unit.IntrinsicDimension;

public interface IntrinsicMeasurer {
    int minIntrinsicWidth(Density density);
    int maxIntrinsicWidth(Density density);
    int minIntrinsicHeight(Density density, IntrinsicDimension width);
    int maxIntrinsicHeight(Density density, IntrinsicDimension width);
}
