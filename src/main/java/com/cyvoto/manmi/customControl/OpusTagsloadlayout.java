/*
 * Holds an editable list of tag views in an inner container, capped at ten. Tags arrive either as
 * a list through setOpusTagLayout or one at a time through addTagsToLayout, which strips
 * whitespace and rejects duplicates. deleteLastTagslayout removes the newest tag, and getTagsArray
 * and gettagNums read the children back. When clicks are enabled, each tag holds this layout and
 * reports a tapped tag through setCurrentClickTagText. That method forwards the tag to a separate
 * AddAndDeleteTagsLayout and refreshes a count label, so both must be set through their setters
 * first.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;

import java.util.ArrayList;
import java.util.List;

public class OpusTagsloadlayout extends LinearLayout {

    /**
     * Must be set before setOpusTagLayout, which reads it once per tag to decide whether to wire
     * the click back to this layout.
     */
    private Boolean ifClicktags = false;//tags是否有点击事件
    private String currentClickTagText = null;//当前点击的tag
    private AddAndDeleteTagsLayout mAddAndDeleteTagsLayout = null;//显示添加删除标签的layout
    /**
     * Label showing "count/10" after a tag is clicked; the count comes from
     * mAddAndDeleteTagsLayout, not from this layout's children.
     */
    private TextView tagsAeardyAddNum = null;
    private LinearLayout opusTagLayout;
    private Activity currentActivity;

    public OpusTagsloadlayout(Context context) {
        super(context);
    }

    public OpusTagsloadlayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(
                R.layout.opus_tags_load_layout, this, true);

        opusTagLayout = (LinearLayout) findViewById(R.id.opusTagsLoadLayout_layout);
        init(attrs, context);
    }

    public TextView getTagsAeardyAddNum() {
        return tagsAeardyAddNum;
    }

    public void setTagsAeardyAddNum(TextView tagsAeardyAddNum) {
        this.tagsAeardyAddNum = tagsAeardyAddNum;
    }

    public AddAndDeleteTagsLayout getmAddAndDeleteTagsLayout() {
        return mAddAndDeleteTagsLayout;
    }

    public void setmAddAndDeleteTagsLayout(
            AddAndDeleteTagsLayout mAddAndDeleteTagsLayout) {
        this.mAddAndDeleteTagsLayout = mAddAndDeleteTagsLayout;
    }

    public String getCurrentClickTagText() {
        return currentClickTagText;
    }

    public void setCurrentClickTagText(String currentClickTagText) {
        this.currentClickTagText = currentClickTagText;
        mAddAndDeleteTagsLayout.addTagsToLayout(currentClickTagText);
        // For example, with three tags in the other layout the label reads "3/10".
        tagsAeardyAddNum.setText(mAddAndDeleteTagsLayout.getTagsNum() + "/"
                + "10");
    }

    public Boolean getIfClicktags() {
        return ifClicktags;
    }

    public void setIfClicktags(Boolean ifClicktags) {
        this.ifClicktags = ifClicktags;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setOpusTagLayout(List<String> tags, Boolean firstRed) {
        // Appends after any existing children without clearing them, so calling it twice doubles
        // the row.
        OpusTag[] opustag = new OpusTag[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            opustag[i] = new OpusTag(currentActivity, null);
            // Only index 0 gets the first-tag style, and only when firstRed is true.
            if (i == 0 && firstRed) {
                opustag[i].setFristTagsstyle();
            }
            if (getIfClicktags()) {
                opustag[i].setmOpusTagsloadlayout(this);
                opustag[i].setOpusTagsClickEvent();
            }
            opustag[i].setOpusTagText(tags.get(i));
            opusTagLayout.addView(opustag[i]);
        }
    }

    /*
    添加标签
     */
    public void addTagsToLayout(String tagsText, Activity activity) {
        // "\\s*" removes every whitespace character, so "a b" becomes "ab"; duplicates are then
        // compared on this stripped form.
        String newTagsText = tagsText.replaceAll("\\s*", "");
        int tagsNum = opusTagLayout.getChildCount();
        Boolean isSame = false;
        // The limit counts children of this layout, so tags added by setOpusTagLayout also count
        // toward it.
        if (tagsNum >= 10) {
            Toast.makeText(activity, "最多只能添加10个标签",
                    Toast.LENGTH_SHORT).show();
        } else {
            OpusTag opustag[] = new OpusTag[tagsNum];
            for (int i = 0; i < tagsNum; i++) {
                // Every child is cast to OpusTag, so only OpusTag views may be placed in this
                // container.
                opustag[i] = (OpusTag) opusTagLayout.getChildAt(i);
                if (opustag[i].getOpusTagText().equals(newTagsText)) {
                    isSame = true;
                    Toast.makeText(activity, "此标签已存在",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Length is measured on the stripped text: empty or whitespace-only text is dropped,
            // while " a" adds tag "a".
            if (!isSame && newTagsText.length() != 0) {
                OpusTag opustagItem = new OpusTag(activity, null);
                opustagItem.setOpusTagText(newTagsText);

                opusTagLayout.addView(opustagItem);
            }
        }
    }

    public String gettagNums() {
        String tagsNums = null;
        int tagsNum = opusTagLayout.getChildCount();
        // Returned as text, for example "4" with four tags.
        tagsNums = Integer.toString(tagsNum);
        return tagsNums;

    }

    /*
    删除最后一个标签
     */
    public void deleteLastTagslayout() {
        int tagsNum = opusTagLayout.getChildCount();
        // An empty layout is left unchanged.
        if (tagsNum != 0) {
            opusTagLayout.removeViewAt(tagsNum - 1);
        }
    }

    public ArrayList<String> getTagsArray() {
        ArrayList<String> tagsArray = new ArrayList<String>();
        int tagsNum = opusTagLayout.getChildCount();
        OpusTag opustag[] = new OpusTag[tagsNum];

        for (int i = 0; i < tagsNum; i++) {
            opustag[i] = (OpusTag) opusTagLayout.getChildAt(i);
            // Texts come back in display order, oldest first.
            tagsArray.add(opustag[i].getOpusTagText());
        }
        return tagsArray;
    }

    private void init(AttributeSet attrs, Context context) {
        // 获取自定义属性。
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.OpusTagsloadlayout);
        a.recycle();
    }

}
