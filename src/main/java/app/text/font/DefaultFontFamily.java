/*
 * FontFamily subclass that passes null to its parent constructor and prints as FontFamily.Default.
 */
package app.text.font;

/**
 * Default font family.
 */
public final class DefaultFontFamily extends FontFamily {
    public DefaultFontFamily() {
        super(null);
    }

    @Override
    public String toString() {
        return "FontFamily.Default";
    }
}
