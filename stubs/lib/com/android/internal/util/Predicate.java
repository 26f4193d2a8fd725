/*
 * Host shim: the hidden Android framework interface that Fresco 0.11.0's image pipeline refers to.
 * Android 15's framework jar no longer has it, so it is given here with its one method.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
