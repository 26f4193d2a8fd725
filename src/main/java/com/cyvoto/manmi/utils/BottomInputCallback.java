/*
 * Callback that receives the finished text of an input as one string.
 */
package com.cyvoto.manmi.utils;

public abstract class BottomInputCallback {

    public abstract void FinishInput(String input);
}
