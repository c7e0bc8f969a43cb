/*
 * Declares an untyped four-argument Kotlin function type; callers cast arguments and result
 * themselves.
 */
package app.functional;

public interface QuadFunction
extends kotlin.Function {
    public Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
