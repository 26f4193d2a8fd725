package com.cyvoto.manmi.base;

import android.app.Activity;

/**
 * Activity页面的基类
 */
public class BaseMMActivity extends Activity {
}
