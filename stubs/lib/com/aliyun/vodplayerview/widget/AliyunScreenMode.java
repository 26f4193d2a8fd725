/*
 * Stand-in for widget.AliyunScreenMode of the Aliyun VOD player view (com.aliyun.vodplayerview),
 * which no registry serves: small (in the page) or full screen.
 */
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small, Full
}
