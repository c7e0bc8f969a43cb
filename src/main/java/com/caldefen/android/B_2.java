/*
 * Declares an empty abstract class that can serve only as a type or base class.
 */
package com.caldefen.android;

public abstract class B_2 {
}
