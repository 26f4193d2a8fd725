/*
 * Holds the screen width and height in pixels and the display density.
 */
package com.cyvoto.manmi.data.model;

/**
 * 屏幕宽高（px）和密度
 */
public class DeviceModel {
    public int width;
    public int height;
    public float density;
}
