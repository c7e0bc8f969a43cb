/*
 * Three axis choices: vertical, horizontal, or both at once.
 */
package app.layout.modifier;

public enum Orientation {
    Vertical,
    Horizontal,
    Both
}
