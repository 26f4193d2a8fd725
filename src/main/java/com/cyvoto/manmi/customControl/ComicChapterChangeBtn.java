package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicChapterChangeBtn extends LinearLayout {

    private Activity currentActivity = null;

    private TextView mTextView = null;

    private ImageView mUpComicBtn = null;

    private ImageView mNextComicBtn = null;

    private Boolean leftClick = false;

    private Boolean rightClick = false;

    public ComicChapterChangeBtn(Context context) {
        super(context);
    }

    public ComicChapterChangeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.comic_chapter_change_btn, this, true);

        mTextView = (TextView) mView.findViewById(R.id.mTextView);
        mUpComicBtn = (ImageView) mView.findViewById(R.id.mUpComicBtn);
        mNextComicBtn = (ImageView) mView.findViewById(R.id.mNextComicBtn);
    }

    public void setInitData(JSONObject mData, Activity mActivity) {
        // Stored before the buttons are wired, because their listeners read this field when
        // tapped.
        currentActivity = mActivity;
        try {
            String authrName = mData.getString("nickname");
            // The nickname is HTML-escaped before it is wrapped in the red font tag, so markup in
            // a name is shown as text and not parsed by Html.fromHtml.
            String mBookName = "作品版权：" + "<font color='#FF0000'>" + TextUtils.htmlEncode(authrName) + "</font>" + "版权所有，禁止匿名转载；禁止商业转载；禁止个人使用。";
            mTextView.setText(Html.fromHtml(mBookName));
            // A missing key throws JSONException, leaving both buttons or only the right one
            // unwired.
            setLeftBtnEvent(mData.getString("preChapterId"), mData.getString("dataId"), mData.getString("dataType"));
            setRightBtnEvent(mData.getString("nextChapterId"), mData.getString("dataId"), mData.getString("dataType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLeftBtnEvent(String leftStr, String dataId, String dataType) {
        // The id is compared as a string: only "0" marks no previous chapter, and any other value,
        // even an empty one, enables the button.
        if (leftStr.equals("0")) {
            leftClick = false;
            mUpComicBtn.setImageResource(R.drawable.up_no_comic);
        } else {
            leftClick = true;
            mUpComicBtn.setImageResource(R.drawable.up_have_comic);
        }
        mUpComicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, so it reflects the most recent call to this
                // method.
                if (leftClick) {
                    Intent intent = new Intent();
                    // The previous chapter is opened with only its chapterId, while the next
                    // chapter also gets data_id and data_type.
                    intent.putExtra("chapterId", leftStr);
                    intent.setClass(currentActivity, DetailsComicChapterActivity.class);
                    currentActivity.startActivity(intent);
                    // Finishing after starting replaces the reader screen, so back does not return
                    // to the old chapter.
                    currentActivity.finish();
                } else {
                    Toast.makeText(currentActivity, "已是第一张O(∩_∩)O~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setRightBtnEvent(String rightStr, String dataId, String dataType) {
        // Same rule as the left button: only "0" means there is no next chapter.
        if (rightStr.equals("0")) {
            rightClick = false;
            mNextComicBtn.setImageResource(R.drawable.next_no_comic);
        } else {
            rightClick = true;
            mNextComicBtn.setImageResource(R.drawable.next_hava_comic);
        }
        mNextComicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClick) {
                    Intent intent = new Intent();
                    intent.putExtra("data_id", dataId);
                    intent.putExtra("data_type", dataType);
                    intent.putExtra("chapterId", rightStr);
                    intent.setClass(currentActivity, DetailsComicChapterActivity.class);
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                } else {
                    Toast.makeText(currentActivity, "敬请期待O(∩_∩)O~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
