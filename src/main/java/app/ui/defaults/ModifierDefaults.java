/*
 * Builds a new ModifierSpec from null, 1 and null on every call.
 */
package app.ui.defaults;

public abstract class ModifierDefaults {
    public static final ModifierSpec createDefault() {
        return new ModifierSpec(null, 1, null);
    }
}
