package com.cyvoto.manmi.base;

import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity页面的基类
 */
public class BaseMMFragmentActivity extends FragmentActivity {
}
