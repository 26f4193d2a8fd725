/*
 * Builds one row of a comic's chapter list. setInitData shows the chapter title and makes tapping
 * the title open DetailsComicChapterActivity for that chapter's id.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicChapterListItem extends LinearLayout {

    private TextView mContentTitle = null;

    public ComicChapterListItem(Context context) {
        super(context);
    }

    public ComicChapterListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.comic_chapter_list_item, this, true);

        mContentTitle = (TextView) mView.findViewById(R.id.mContentTitle);
    }

    public void setInitData(int pank, JSONObject mData, String comicId, Activity mActivity) {
        try {
            // If "title" is missing, nothing is set. If only "id" is missing, the title shows but
            // gets no click listener.
            mContentTitle.setText(mData.getString("title"));
            final String idd = mData.getString("id");
            mContentTitle.setClickable(true);
            // Copied into a final local so the anonymous listener can capture it; the listener
            // holds the activity for as long as the row exists.
            final Activity currentActivity = mActivity;
            mContentTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("chapterId", idd);
                    intent.setClass(currentActivity, DetailsComicChapterActivity.class);
                    // The reader is started without finishing the list screen, so back returns to
                    // this list.
                    currentActivity.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
