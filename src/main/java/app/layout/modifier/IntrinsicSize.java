/*
 * Two-valued choice between minimum and maximum intrinsic size.
 */
package app.layout.modifier;

public enum IntrinsicSize {
    Min,
    Max
}
