package app.text.font;

import app.ui.unit.Density;

public interface FontDescriptor {
    float getWeight(Density density);
    String getName();
}
