/*
 * Shows a feed item's thumbnails in a grid and opens the item's detail when any grid cell is
 * tapped. layoutImageView reads the thumbs array, dataType and metaType from the item's JSON. It
 * trims the thumbnail count for two data types and hands the list to a new GridViewAdapter.
 * initItemEvent runs the parent's setup first. It then copies the item's fields and detail link
 * into final locals, so the listener uses the item that was bound when it was set.
 */
package com.cyvoto.manmi.adapter.feed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 类似朋友圈图片布局。
 */

public class SquareFeedViewHolder extends AbstractFeedViewHolder {

    @BindView(R.id.gridview)
    public GridViewForScrollView gridView;

    public SquareFeedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void layoutImageView() {

        JSONArray thumbs = getItemData().optJSONArray("thumbs");
        List<String> data = new ArrayList<>();

        String dataType = getItemData().optString("dataType");
        String metaType = getItemData().optString("metaType");

        // A missing thumbs array leaves size at 0, so the loop below adds nothing and never reads
        // the null array.
        int size = 0;

        if (thumbs != null) {
            size = thumbs.length();
        }

        // optString gives an empty string for a missing key, so these equals calls cannot hit
        // null. For "19", 4 or 5 thumbs drop to 3 and 6 or more are capped at 6, so 5 shows 3 and
        // 9 shows 6. For "23", only exactly 4 drops to 3. Smaller counts are kept in both cases.
        if (dataType.equals("19")) {
            if (size >= 4 && size < 6) {
                size = 3;
            } else if (size >= 6) {
                size = 6;
            }
        } else if (dataType.equals("23")) {
            if (size >= 4 && size < 5) {
                size = 3;
            }
        }

        for (int i = 0; i < size; i++) {
            data.add(thumbs.optString(i));
        }

        GridViewAdapter gridViewAdapter = new GridViewAdapter(context, data);
        gridViewAdapter.setDataType(dataType);
        gridViewAdapter.setMetaType(metaType);
        gridView.setAdapter(gridViewAdapter);
    }

    @Override
    protected void initItemEvent() {
        super.initItemEvent();
        final String dataType = getDataType();
        final String dataId = getDataId();
        final String title = getTitle();
        final String metaType = getMetaType();
        final String url = Common.getHttpLink(getItemData().optString("detailUrl"));
        final Activity currentActivity = this.currentActivity;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every cell opens the same item, so position and id are ignored.
                AbstractFeedViewHolder.clickItem(currentActivity, title, dataId, dataType, url, true, metaType);
            }
        });
    }
}
