/*
 * Fills the summary block of a comic from a detail response. It covers the title, a finished or
 * latest-chapter label, the picture and text authors, the description, the cover, the tags and the
 * follow button. setInitData reads these from the "comic" object. Tapping the cover opens the
 * chapter reader at the first entry of the "chapters" array. One catch surrounds the whole method,
 * so a missing key stops filling at that point.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicBrifeChapter extends LinearLayout {

	private Activity currentActivity = null;

	private TextView mComicTitle = null;// 标题

	private SimpleDraweeView mSimpleDraweeViewComic = null;// 图片

	private BookAndUnBookBtn mBookAndUnBookBtn = null;// 收藏取消收藏

	private TextView mComicNumber = null;// 几话

	private TextView mComicTu = null;// 图

	private TextView mComicWen = null;// 文

	private DetailsOpustagLayout mDetailsOpustagLayout = null;// 标签

	private TextView mComicBrifeText = null;// 简介

	public ComicBrifeChapter(Context context) {
		super(context);
	}

	public ComicBrifeChapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The Activity is needed both to start the reader and to hand to the follow button.
		currentActivity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.comic_brife_chapter, this, true);

		mComicTitle = (TextView) mView.findViewById(R.id.mComicTitle);
		mSimpleDraweeViewComic = (SimpleDraweeView) mView.findViewById(R.id.mSimpleDraweeViewComic);
		mBookAndUnBookBtn = (BookAndUnBookBtn) mView.findViewById(R.id.mBookAndUnBookBtn);
		mComicNumber = (TextView) mView.findViewById(R.id.mComicNumber);
		mComicTu = (TextView) mView.findViewById(R.id.mComicTu);
		mComicWen = (TextView) mView.findViewById(R.id.mComicWen);
		mDetailsOpustagLayout = (DetailsOpustagLayout) mView.findViewById(R.id.mDetailsOpustagLayout);
		mComicBrifeText = (TextView) mView.findViewById(R.id.mComicBrifeText);

	}

	public void setInitData(JSONObject mDataResult, String hasAttention) {
		try {
			JSONObject mData = mDataResult.getJSONObject("comic");
			mComicTitle.setText(mData.getString("opusName"));
			//是否完结，几话
			if (mData.getString("state").equals("已完结")) {
				mComicNumber.setText("【已完结】");
			} else {
				mComicNumber.setText("【更新至" + mData.optString("sets") + "话】");
			}
			// An empty author hides its line. A non-empty one sets the view back to VISIBLE, so
			// the line reappears when setInitData is called again with new data.
			if (mData.getString("picAuthor").equals("")) {
				mComicTu.setVisibility(View.GONE);
			} else {
				mComicTu.setVisibility(View.VISIBLE);
				mComicTu.setText("图：" + mData.getString("picAuthor"));
			}
			if (mData.getString("wordAuthor").equals("")) {
				mComicWen.setVisibility(View.GONE);
			} else {
				mComicWen.setVisibility(View.VISIBLE);
				mComicWen.setText("文：" + mData.getString("wordAuthor"));
			}
			mComicBrifeText.setText(mData.getString("description"));
			// The cover path goes through RequestHelper.getImagePath with the size "549x690".
			Uri imgUri = Uri.parse(RequestHelper.getImagePath(mData.getString("frontImg"), "549x690"));

			setSimpleDraweeView(mSimpleDraweeViewComic, imgUri);

			mBookAndUnBookBtn.setInitData(mData.getString("id"), hasAttention, currentActivity);

			mDetailsOpustagLayout.initNewData(mData.getString("theme"));

			//跳转需要的数据
			final String idd = mDataResult.getJSONObject("comic").getString("id");

			// Index 0 of "chapters" is the chapter the cover opens. An empty array throws
			// JSONException here, which also skips setting the click listener.
			final String idd2 = mDataResult.getJSONArray("chapters").getJSONObject(0).getString("id");

			mSimpleDraweeViewComic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra("chapterId", idd2);
					intent.setClass(currentActivity, DetailsComicChapterActivity.class);
					currentActivity.startActivity(intent);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @category 为控件设置图片，配合Fresco
	 * */
	public void setSimpleDraweeView(SimpleDraweeView mSimpleDraweeView, Uri mUri) {
		mSimpleDraweeView.setImageURI(mUri);
		// This controller replaces the one set by setImageURI, reusing it through
		// setOldController, and adds tap-to-retry when the load fails.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(mUri).setTapToRetryEnabled(true).setOldController(mSimpleDraweeView.getController()).build();
		mSimpleDraweeView.setController(controller);
	}
}
