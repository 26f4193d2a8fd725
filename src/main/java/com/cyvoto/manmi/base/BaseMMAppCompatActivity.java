package com.cyvoto.manmi.base;

import android.support.v7.app.AppCompatActivity;

/**
 * AppCompatActivity页面的基类
 */
public class BaseMMAppCompatActivity extends AppCompatActivity {
}
