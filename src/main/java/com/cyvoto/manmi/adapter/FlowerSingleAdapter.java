/*
 * List adapter for user rows showing sex, avatar, nickname and follow state. The rows are held in
 * the refresh view's mListItems, shared by reference. Each getView builds an ItemFlowerSingle and
 * picks one of two modes by whether the item has an "isFollower" value. Without it, the row shows
 * isFollowing, and a long press with "cancle" removes the item. With it, the row shows isFollower,
 * and a long press with "attention" writes the callback's text back into isFollower. Both
 * callbacks then run GetDataTask, which calls refresh.onRefreshAfter on the UI thread.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.FLowerListViewPullToRefresh;
import com.cyvoto.manmi.customControl.ItemFlowerSingle;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerSingleAdapter extends BaseAdapter {
	private Context context;
	private FLowerListViewPullToRefresh refresh;
	private LayoutInflater listContainer; // 视图容器
	private LinkedList<JSONObject> listItems;
	private Boolean tag;

	public FlowerSingleAdapter(Context context,final FLowerListViewPullToRefresh refresh,Boolean tag) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = refresh.mListItems;
		this.refresh = refresh;
		this.tag = tag;
	}
	
	/**
	 * The empty background step only defers onRefreshAfter to the UI thread, after the list change
	 * made in the callback.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		private FLowerListViewPullToRefresh refresh;

		public GetDataTask(FLowerListViewPullToRefresh refresh2) {
			refresh = refresh2;
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 通知主线程，更新完成
			refresh.onRefreshAfter();
			super.onPostExecute(result);
		}
	}

	@Override
	public int getCount() {
		return listItems !=null ? listItems.size() :0;
	}

	@Override
	public Object getItem(int position) {

		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemFlowerSingle itemFlowerSingle = new ItemFlowerSingle(context, null);
		try {
			itemFlowerSingle.setMSexImage(listItems.get(position).getString("sex"));

			itemFlowerSingle.setMSimpleDraweeView(RequestHelper.getImagePath(listItems.get(position).getString("headFile"),null), listItems.get(position).getString("userId"));
			itemFlowerSingle.setMTextViewName(listItems.get(position).getString("nickName"));

			// optString returns "" for a missing key, so a missing or empty isFollower takes this
			// branch. For example, {"isFollowing":"1"} comes here, while {"isFollower":"0"} goes
			// to the else branch.
			if (listItems.get(position).optString("isFollower")
					.equals("")) {
				itemFlowerSingle.setmIsAttentionEach(listItems.get(position)
						.getString("isFollowing"));
				itemFlowerSingle.setMGreenBtnSingleEvent(
						listItems.get(position).getString("userId"), parent);

				itemFlowerSingle.setLongPressLayoutEvent(listItems.get(position)
						.getString("userId"), "cancle",new BottomInputCallback() {
							@Override
							public void FinishInput(String text) {
								// The index is the position from when this row was built. It names
								// the right item only if the list has not shifted since then.
								listItems.remove(position);
								new GetDataTask(refresh).execute();
							}
						});
			} else {
				itemFlowerSingle
						.setmIsAttentionEach(listItems.get(position).getString(
								"isFollower"));
				itemFlowerSingle.setMGreenBtnSingleEvent(
						listItems.get(position).getString("userId"), parent);

				itemFlowerSingle.setLongPressLayoutEvent(listItems.get(position)
						.getString("userId"), "attention", new BottomInputCallback() {
							@Override
							public void FinishInput(String text) {
								try {
									// Storing the returned text means the next rebuild shows the
									// new state and still takes the else branch.
									listItems.get(position).put("isFollower",text);
									new GetDataTask(refresh).execute();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemFlowerSingle;
	}

}
