/*
 * Declares an untyped five-argument Kotlin function type, called through apply rather than invoke.
 */
package app.functional;

public interface QuintFunction
extends kotlin.Function {
    public Object apply(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);
}
