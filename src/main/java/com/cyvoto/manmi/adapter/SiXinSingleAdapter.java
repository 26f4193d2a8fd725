/*
 * Lists private-message conversations held by a pull-to-refresh view, one ItemPrivateMessSingle
 * per JSON object. Each row shows the avatar, name, and the time and text of the object's lastMsg.
 * A tap is wired with the row's id and nickName. On a long press, once the row's callback reports
 * completion, the entry is removed from the list shared with the view. The view is then asked to
 * redraw through an AsyncTask.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.ItemPrivateMessSingle;
import com.cyvoto.manmi.customControl.SiXinListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SiXinSingleAdapter extends BaseAdapter{

	private SiXinListViewPullToRefresh refresh;
	private LayoutInflater listContainer;// 视图容器
	private Context context;// 运行上下文
	private LinkedList<JSONObject> listItems;// 数据集合
	private Boolean tag;

	public SiXinSingleAdapter(Context context, SiXinListViewPullToRefresh _refresh,
                              Boolean _tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		// This is the refresh view's own LinkedList, so removing an entry here changes that view's
		// data directly.
		listItems = _refresh.mListItems;
		this.refresh = _refresh;
		tag = _tag;
	}

	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The long-press callback removes by this stored index, which is the position the row had
		// when it was built.
		final int  mPosition=position;

		ItemPrivateMessSingle smallPrivateMessItem = new ItemPrivateMessSingle(context,null);



		try {
			// Each lookup goes through listItems.get, which on a LinkedList walks the list, and
			// the object is fetched again for every field.
			smallPrivateMessItem.setMSimpleDraweeView(RequestHelper.getImagePath(listItems.get(position).getString("headFile"),null));
			smallPrivateMessItem.setMTextViewName(listItems.get(position).getString("nickName"));
			smallPrivateMessItem.setMTextViewTime(listItems.get(position).getJSONObject("lastMsg").getString("ctime"));
			smallPrivateMessItem.setMmTextViewContent(listItems.get(position).getJSONObject("lastMsg").getString("msg"));
			smallPrivateMessItem.clickMTextViewLayoutEvent(listItems.get(position).getString("id"),listItems.get(position).getString("nickName"));

			smallPrivateMessItem.setLongPressLayoutEvent(listItems.get(position).getString("id"), new BottomInputCallback() {


				@Override
				public void FinishInput(String iInputContent) {
					// Removing from the list does not redraw anything by itself. The task started
					// next calls onRefreshAfter on the main thread.
					listItems.remove(mPosition);

					new GetDataTask(refresh).execute();



				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return smallPrivateMessItem;
	}
	/**
	 * Does nothing in the background, so its only effect is running onRefreshAfter on the main
	 * thread after execute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		private SiXinListViewPullToRefresh refresh;
		public GetDataTask(SiXinListViewPullToRefresh _refresh){
			refresh = _refresh;
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refresh.onRefreshAfter();
		}
	}
}
