/*
 * Inflates `all_comment_title` into itself when created with attributes; the one-argument
 * constructor adds no children.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;

public class AllCommentTitle extends LinearLayout {

    public AllCommentTitle(Context context) {
        super(context);
    }

    public AllCommentTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.all_comment_title, this, true);
    }

}
