/*
 * Tag editor built from an `EditText` and an `OpusTagsloadlayout` that holds the tags. Releasing
 * Enter adds the typed text as a tag and clears the field. Pressing Delete while the field is
 * empty removes the last tag. After either key, an optional counter `TextView` set through
 * `setTagsAeardyAddNum` shows the tag count followed by "/10". Tags added through
 * `addTagsToLayout` or `initData` do not update that counter.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

import java.util.ArrayList;

public class AddAndDeleteTagsLayout extends LinearLayout {
    private OpusTagsloadlayout mOpusTagsloadlayout = null;
    private EditText edittagsAddEdittext = null;
    private Activity currentActivity = null;
    private TextView tagsAeardyAddNum = null;

    public TextView getTagsAeardyAddNum() {
        return tagsAeardyAddNum;
    }

    public void setTagsAeardyAddNum(TextView tagsAeardyAddNum) {
        this.tagsAeardyAddNum = tagsAeardyAddNum;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public AddAndDeleteTagsLayout(Context context) {
        super(context);
    }

    public AddAndDeleteTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast directly, so inflating this view with a context that is not an
        // `Activity` throws `ClassCastException`.
        currentActivity = (Activity) context;
        final View mView = LayoutInflater.from(context).inflate(R.layout.add_and_deletd_tags_layout, this, true);
        mOpusTagsloadlayout = (OpusTagsloadlayout) mView.findViewById(R.id.mOpusTagsloadlayout);
        // The child layout gets the activity here, before any tag can be added through it.
        mOpusTagsloadlayout.setCurrentActivity(currentActivity);
        edittagsAddEdittext = (EditText) mView.findViewById(R.id.edittagsAddEdittext);
        edittagsAddEdittext.setSingleLine(false);
        edittagsAddEdittext.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 输入框为空时按删除键，删除最后一个标签
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && edittagsAddEdittext.getText().toString().length() <= 0) {
                    mOpusTagsloadlayout.deleteLastTagslayout();
                    if (tagsAeardyAddNum != null) {
                        tagsAeardyAddNum.setText(getTagsNum() + "/10");
                    }

                }
                // 按回车键，把输入内容添加为标签
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String tagString = edittagsAddEdittext.getText().toString();
                    mOpusTagsloadlayout.addTagsToLayout(tagString, currentActivity);
                    edittagsAddEdittext.setText("");
                    if (tagsAeardyAddNum != null) {
                        tagsAeardyAddNum.setText(getTagsNum() + "/10");
                    }
                }
                // Returning false leaves the key unconsumed, so the `EditText` still handles it as
                // usual after this listener runs.
                return false;
            }
        });

        init(attrs, context);
    }

    public void addTagsToLayout(String tagString) {
        mOpusTagsloadlayout.addTagsToLayout(tagString, currentActivity);
    }

    /**
     * Returns the child's count as a string, the same value the counter text is built from.
     */
    public String getTagsNum() {
        return mOpusTagsloadlayout.gettagNums();
    }

    public ArrayList<String> getTagsArray() {
        return mOpusTagsloadlayout.getTagsArray();
    }

    /**
     * Adds the tags in list order through the same path as typed input. An empty list adds
     * nothing, and a null list throws.
     */
    public void initData(ArrayList<String> tagArray) {
        if (tagArray.size() > 0) {
            for (int i = 0; i < tagArray.size(); i++) {
                addTagsToLayout(tagArray.get(i));
            }
        }
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddAndDeleteTagsLayout);

        a.recycle();
    }
}
