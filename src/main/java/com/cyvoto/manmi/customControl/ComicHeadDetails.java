/*
 * Fills the header of a comic reader screen from one JSON object. It sets the title, optional
 * picture and text author lines, and the state in brackets. It also passes the same "dataId" to
 * two child controls, the follow button and the chapter-list button.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicHeadDetails extends LinearLayout {

	private Activity currentActivity = null;

	private TextView mComicTitle = null;

	private TextView mComicTu = null;

	private TextView mComicWen = null;

	private TextView mComicNumber = null;

	private GoToComicListBtn mGoToComicListBtn = null;

	private BookAndUnBookBtn mBookAndUnBookBtn = null;

	public ComicHeadDetails(Context context) {
		super(context);
	}

	public ComicHeadDetails(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with a context that is not an Activity throws ClassCastException here; the
		// Activity is later handed to both child controls.
		currentActivity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.comic_head_details, this, true);

		mComicTitle = (TextView) mView.findViewById(R.id.mComicTitle);
		mComicTu = (TextView) mView.findViewById(R.id.mComicTu);
		mComicWen = (TextView) mView.findViewById(R.id.mComicWen);
		mComicNumber = (TextView) mView.findViewById(R.id.mComicNumber);
		mBookAndUnBookBtn = (BookAndUnBookBtn) mView.findViewById(R.id.mBookAndUnBookBtn);
		mGoToComicListBtn = (GoToComicListBtn) mView.findViewById(R.id.mGoToComicListBtn);

	}

	public void setInitData(JSONObject mData) {
		try {
			mComicTitle.setText(mData.getString("title"));
			String mTu = mData.getString("picAuthor");
			String mWen = mData.getString("wordAuthor");
			// An empty author hides its line. A non-empty one only sets the text, so the view
			// keeps whatever visibility it already has.
			if (mTu.equals("")) {
				mComicTu.setVisibility(View.GONE);
			} else {
				mComicTu.setText("图：" + mTu);
			}
			if (mWen.equals("")) {
				mComicWen.setVisibility(View.GONE);
			} else {
				mComicWen.setText("文：" + mWen);
			}
			mComicNumber.setText("【" + mData.getString("state") + "】");
			// hasAttention comes from the nested "counter" object. If "counter" is missing, this
			// line throws and the chapter-list button on the next line is never wired.
			mBookAndUnBookBtn.setInitData(mData.getString("dataId"), mData.getJSONObject("counter").getString("hasAttention"), currentActivity);
			mGoToComicListBtn.setInitData(mData.getString("dataId"), currentActivity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
