/*
 * Renders combined search results for a keyword in two sections, circles and users, from a JSON
 * object whose "quan" and "user" parts each hold a "list" and a "more" flag. setRefreshData clears
 * both sections and rebuilds them with one row plus a gap per entry. It hides a section whose list
 * is empty and shows each "more" link unless its flag is "0". The two "more" links and the
 * search-more line open SearchResultActivity with the stored keyword and a kind of "quan", "user"
 * or "meta". The constructor casts its Context to Activity, so the view must be inflated with an
 * Activity context.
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
import com.cyvoto.manmi.activitys.SearchResultActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllList extends LinearLayout {
	private Activity currentActivity = null;
	private LinearLayout mSearchGetQuanLayout = null;
	private LinearLayout mGetMoreQuanSearch = null;
	private LinearLayout mSearchGetUserLayout = null;
	private LinearLayout mGetMoreUSerSearch = null;
	private LinearLayout mSearchMore = null;
	private TextView mSearchMoreText = null;
	private LinearLayout mQuanContainer = null;
	private LinearLayout mUserContainer = null;
	/**
	 * The click listeners read this field when tapped, so they use the keyword from the latest
	 * setRefreshData call.
	 */
	private String keyWord = "";
	
	public SearchAllList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.currentActivity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.search_all_list, this, true);
		mSearchGetQuanLayout = (LinearLayout) view
				.findViewById(R.id.mSearchGetQuanLayout);
		mGetMoreQuanSearch = (LinearLayout) view
				.findViewById(R.id.mGetMoreQuanSearch);
		mSearchGetUserLayout = (LinearLayout) view
				.findViewById(R.id.mSearchGetUserLayout);
		mGetMoreUSerSearch = (LinearLayout) view
				.findViewById(R.id.mGetMoreUSerSearch);
		mSearchMore = (LinearLayout) view
				.findViewById(R.id.mSearchMore);
		mSearchMoreText = (TextView) view
				.findViewById(R.id.mSearchMoreText);
		mQuanContainer = (LinearLayout) view
				.findViewById(R.id.mQuanContainer);
		mUserContainer = (LinearLayout) view
				.findViewById(R.id.mUserContainer);
	}
	
	public void setRefreshData(String keyword,JSONObject result) {
		keyWord = keyword;
		// Old rows are removed even when result is null; in that case both lists end up empty
		// while section visibility stays as it was.
		mSearchGetQuanLayout.removeAllViews();
		mSearchGetUserLayout.removeAllViews();
		if(result!=null) {
			JSONArray mQuanData;
			JSONArray mUserData;
			try {
				// getJSONObject and getJSONArray throw when "quan", "user" or a "list" is missing,
				// which skips the rest of the try block, including the "more" flags.
				mQuanData = result.getJSONObject("quan").getJSONArray("list");
				mUserData = result.getJSONObject("user").getJSONArray("list");
				// The header container and the list are hidden together, so an empty category
				// takes no space.
				if(mQuanData.length()==0){
					mSearchGetQuanLayout.setVisibility(View.GONE);
					mQuanContainer.setVisibility(View.GONE);
				}else{  
					mQuanContainer.setVisibility(View.VISIBLE);
					mSearchGetQuanLayout.setVisibility(View.VISIBLE);
					for(int i=0; i<mQuanData.length();i++) {
						ItemQuanZiJoinSingle mItemQuanZiJoinSingle = new ItemQuanZiJoinSingle(currentActivity, null);
						GapTextView mGapTextView = new GapTextView(currentActivity, null);
						JSONObject perQuan = mQuanData.getJSONObject(i);
						mItemQuanZiJoinSingle.setInitData(perQuan, currentActivity);
						// Each row is followed by a gap view of height "1" as a separator, so a
						// section holds two children per entry.
						mGapTextView.setLinerLayoutHeight("1");
						mSearchGetQuanLayout.addView(mItemQuanZiJoinSingle);
						mSearchGetQuanLayout.addView(mGapTextView);
					}
					
				}
				if(mUserData.length()==0){
					mSearchGetUserLayout.setVisibility(View.GONE);
					mUserContainer.setVisibility(View.GONE);
				}else{
					mUserContainer.setVisibility(View.VISIBLE);
					mSearchGetUserLayout.setVisibility(View.VISIBLE);
					for(int i=0; i<mUserData.length();i++) {
						ItemBlackListSingle mItemBlackListSingle = new ItemBlackListSingle(currentActivity, null);
						GapTextView mGapTextView = new GapTextView(currentActivity, null);
						JSONObject perQuan = mUserData.getJSONObject(i); 
						mItemBlackListSingle.setInitData(perQuan, currentActivity);
						mGapTextView.setLinerLayoutHeight("1");
						mSearchGetUserLayout.addView(mItemBlackListSingle);
						mSearchGetUserLayout.addView(mGapTextView);
					}	
				}
				// Any "more" value other than "0" shows the link; a missing "more" throws and
				// leaves the link's visibility unchanged.
				if (result.getJSONObject("quan").getString("more").equals("0")) {
					mGetMoreQuanSearch.setVisibility(View.GONE);
				}else{
					mGetMoreQuanSearch.setVisibility(View.VISIBLE);
				}
				if (result.getJSONObject("user").getString("more").equals("0")) {
					mGetMoreUSerSearch.setVisibility(View.GONE);
				}else{
					mGetMoreUSerSearch.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The listeners are set again on every refresh, replacing the earlier ones, and are
		// installed even when result is null or parsing failed.
		mGetMoreQuanSearch.setClickable(true);
		mGetMoreQuanSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSearchResultPage(keyWord, "quan");
			}
		});
		mGetMoreUSerSearch.setClickable(true);
		mGetMoreUSerSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSearchResultPage(keyWord, "user");
			}
		});
		mSearchMore.setClickable(true);
		mSearchMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSearchResultPage(keyWord, "meta");
			}
		});
		// Shorten only the displayed text; the full keyword is still used for searching
		String showWord = keyWord;
		// A 12-character keyword shows its first 8 characters followed by "..."; a keyword of 8
		// characters or fewer is shown whole.
		if(showWord.length()>8) {
			showWord = showWord.substring(0, 8)+"...";
		}
		mSearchMoreText.setText("搜一搜 “"+showWord+"”");
	}
	
	private void pushToSearchResultPage(String keyword,String kind) {
		// The keyword and kind travel as the "keyword" and "searchKind" extras.
		Intent i = new Intent();
		i.setClass(currentActivity, SearchResultActivity.class);
		i.putExtra("searchKind", kind);
		i.putExtra("keyword", keyword);
		currentActivity.startActivity(i);
	}
	
	
	/**
	 * This constructor inflates no layout and leaves currentActivity null; only the attribute
	 * constructor sets up the child views.
	 */
	public SearchAllList(Context context) {
		super(context); 
	}
}
