/*
 * Recycler adapter for a mixed feed of JSONObjects kept in cookList. getItemViewType maps each
 * item's dataType, metaType, thumbs count, headFile and the grid's span count to one of seven view
 * types. onCreateViewHolder inflates the matching layout and holder. onBindViewHolder pushes the
 * display flags, a delete callback and the item into the holder. append, remove and refreshData
 * change or announce the list and also notify the optional HeaderAndFooterWrapper, so a wrapped
 * list redraws too. Set mGridLayoutManager before items are typed if dataType "15"/"16" items
 * should use the three-column comic layout.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.feed.AbstractFeedViewHolder;
import com.cyvoto.manmi.adapter.feed.ComicFeedViewHolder;
import com.cyvoto.manmi.adapter.feed.ComicSmallFeedViewHolder;
import com.cyvoto.manmi.adapter.feed.GoodsFeedViewHolder;
import com.cyvoto.manmi.adapter.feed.Rectangle5FeedViewHolder;
import com.cyvoto.manmi.adapter.feed.SingleFeedViewHolder;
import com.cyvoto.manmi.adapter.feed.SquareFeedViewHolder;
import com.cyvoto.manmi.adapter.feed.VideoSingleViewLayoutHolder;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonTieZiRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private final Context context;
	private final LayoutInflater mLayoutInflater;
	private Boolean isMySelf =false;
	private Boolean isShouCang =false;
	private Boolean isFromQuan = false;
	public Boolean hideHead = false;
	public GridLayoutManager mGridLayoutManager = null;
	private HeaderAndFooterWrapper mHeaderAndFooterWrapper = null;
	/**
	 * getmList returns the live list and setCookList swaps the reference. After changing either,
	 * call refreshData so the views catch up.
	 */
	private List<JSONObject> cookList = new ArrayList<>();

	public List<JSONObject> getmList() {
		return cookList;
	}

	public void setCookList(List<JSONObject> cookList) {
		this.cookList = cookList;
	}

	public CommonTieZiRecyclerViewAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public Boolean getMySelf() {
		return isMySelf;
	}

	public void setMySelf(Boolean mySelf) {
		isMySelf = mySelf;
	}

	public Boolean getShouCang() {
		return isShouCang;
	}

	public void setShouCang(Boolean shouCang) {
		isShouCang = shouCang;
	}

	public Boolean getFromQuan() {
		return isFromQuan;
	}

	public void setFromQuan(Boolean fromQuan) {
		isFromQuan = fromQuan;
	}

	public GridLayoutManager getmGridLayoutManager() {
		return mGridLayoutManager;
	}

	public void setmGridLayoutManager(GridLayoutManager mGridLayoutManager) {
		this.mGridLayoutManager = mGridLayoutManager;
	}

	public HeaderAndFooterWrapper getmHeaderAndFooterWrapper() {
		return mHeaderAndFooterWrapper;
	}

	public void setmHeaderAndFooterWrapper(HeaderAndFooterWrapper mHeaderAndFooterWrapper) {
		this.mHeaderAndFooterWrapper = mHeaderAndFooterWrapper;
	}

	/**
	 * Each bound delete callback holds the position it was bound at. The range-changed notify
	 * therefore rebinds every later row so their positions are refreshed. For example, removing
	 * position 2 from 6 items leaves 5, and positions 2 to 4 (5 - 2 = 3 rows) are rebound.
	 */
	public void remove(int position){
		cookList.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, cookList.size() - position);
		if(mHeaderAndFooterWrapper != null) {
			mHeaderAndFooterWrapper.notifyDataSetChanged();
		}
	}

	/**
	 * A start of 0 means items were put at the front or the list was replaced, so the whole list
	 * is refreshed. A count of 0 also falls through to a full refresh.
	 */
	public void refreshData(int positionStart, int itemCount) {
		if (positionStart > 0 && itemCount > 0) {
			this.notifyItemRangeInserted(positionStart, itemCount);
		} else {
			this.notifyDataSetChanged();
		}

		if(mHeaderAndFooterWrapper != null) {
			mHeaderAndFooterWrapper.notifyDataSetChanged();
		}
	}

	/**
	 * With isNew, items are inserted at the front in array order. Otherwise they go at the end.
	 * For example, with 10 items, appending 5 old ones inserts at 10 to 14 and notifies a range
	 * insert of (10, 5). With isNew, they go to 0 to 4, the old items move to 5 to 14, and
	 * everything is refreshed.
	 */
	public void append(JSONArray arr,boolean isNew) {
		int positionStart = 0;
		if(!isNew) {
			positionStart = cookList.size();
		}
		int itemCount = arr.length();
		for(int i = 0; i < itemCount; i++) {
			try {
				cookList.add(positionStart + i,arr.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.refreshData(positionStart,itemCount);
	}

	/**
	 * The checks run in order and the first match wins. With dataType "23", metaType "2", 6 thumbs
	 * and an empty headFile, the result is 2. The same item with a non-empty headFile gives 0. A
	 * "15" item gives 6 when the grid has 3 spans, otherwise 3. optString gives "" for missing
	 * keys, so an item without dataType ends at 0.
	 */
	@Override
	public int getItemViewType(int position) {
		String dataType = cookList.get(position).optString("dataType");
		String metaType = cookList.get(position).optString("metaType");
		int tempVar = 0;
		if(cookList.get(position).optJSONArray("thumbs") != null) {
			tempVar =cookList.get(position).optJSONArray("thumbs").length();
		}
		int tempInt = 0;
		if(dataType.equals("23") && metaType.equals("9")) {
			tempInt = 4;
		} else if(dataType.equals("23") && cookList.get(position).has("headFile") && !cookList.get(position).optString("headFile").equals("")) {
			tempInt = 0;
		} else if(dataType.equals("19") && tempVar == 1) {
			tempInt = 0;
		} else if(dataType.equals("23") && metaType.equals("2") && tempVar >= 5) {
			tempInt = 2;
		} else if(dataType.equals("19") || dataType.equals("23")) {
			tempInt = 1;
		} else if((dataType.equals("15") || dataType.equals("16")) && mGridLayoutManager != null && mGridLayoutManager.getSpanCount() == 3) {
			tempInt = 6;
		} else if((dataType.equals("15") || dataType.equals("16")) ) {
			tempInt = 3;
		} else if (dataType.equals("13")) {
			tempInt = 5;
		} else {
			tempInt = 0;
		}
		return tempInt;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The cases match the values 0 to 6 that getItemViewType produces.
		AbstractFeedViewHolder holder = null;
		View view;
		switch (viewType){
			// 单列分享列表item
			case 0:
				view = mLayoutInflater.inflate(R.layout.feed_single_view,parent,false);
				holder = new SingleFeedViewHolder(view);
				break;
			// 三列分享列表item
			case 1:
				view = mLayoutInflater.inflate(R.layout.feed_square_view,parent,false);
				holder = new SquareFeedViewHolder(view);
				break;
			// 五列分享列表item
			case 2:
				view = mLayoutInflater.inflate(R.layout.feed_rectangle5_view,parent,false);
				holder = new Rectangle5FeedViewHolder(view);
				break;
			// 漫画列表item
			case 3:
				view = mLayoutInflater.inflate(R.layout.item_comic_single,parent,false);
				holder = new ComicFeedViewHolder(view);
				break;
			// 视频单条列表item
			case 4:
				view = mLayoutInflater.inflate(R.layout.video_single_view_layout,parent,false);
				holder = new VideoSingleViewLayoutHolder(view);
				break;
			// 单列商品列表item
			case 5:
				view = mLayoutInflater.inflate(R.layout.item_list_goods_single,parent,false);
				holder = new GoodsFeedViewHolder(view);
				break;
			// 三列漫画列表item
			case 6:
				view = mLayoutInflater.inflate(R.layout.item_small_comic_single,parent,false);
				holder = new ComicSmallFeedViewHolder(view);
				break;

		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		JSONObject itemData = cookList.get(position);
		final AbstractFeedViewHolder feedViewHolder = (AbstractFeedViewHolder)holder;
		feedViewHolder.setContext(context);
		feedViewHolder.setMySelf(isMySelf);
		feedViewHolder.setShouCan(isShouCang);
		feedViewHolder.setHideHead(hideHead);
		feedViewHolder.setFromQuan(isFromQuan);
		// The delete callback removes the row at the position captured for this binding. remove
		// keeps later rows' captures current by rebinding them.
		feedViewHolder.setDeleteItemCallback(new BottomInputCallback() {
			@Override
			public void FinishInput(String text) {
				remove(position);
			}
		});
		feedViewHolder.setItemData(itemData);
	}

	@Override
	public int getItemCount() {
		// The count covers feed items only. Any headers or footers belong to the wrapper.
		return cookList.size();
	}
}
