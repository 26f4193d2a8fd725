/*
 * Shows a post's images either as one large picture with an optional category badge or as a
 * three-column grid. The two-argument constructor inflates the layout and finds the views.
 * setInitDate must then be called with the image array, the host Activity and a JSON object that
 * holds dataId, dataType and metaType. One image takes the single-picture path; any other count
 * takes the grid path, which sets the adapter and then sizes the grid through
 * setListViewHeightBasedOnChildren. The id and type stored in fields are read later by the grid's
 * click listener.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.adapter.OpusImageNumLoadAdapter;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的用于布局文件中的九宫格
 */
public class GridViewShowOpusImage extends LinearLayout {

    //上下文
    private Activity currentActivity;

    /**
     * Copied from countData in setInitDate and sent as extras when a grid cell is tapped.
     */
    private String dataId;
    private String dataType;
    private GridView mGridview;
    private SimpleDraweeView mSimpleDraweeView;
    private FrameLayout mSingleContainer;
    /**
     * Badge drawn over the single picture, made visible only when dataType is "23".
     */
    private ImageView mManageImageView;

    /**
     * Only the superclass runs here, so no layout is inflated and every view field stays null;
     * setInitDate cannot work on an instance built this way.
     */
    public GridViewShowOpusImage(Context context) {
        super(context);
    }

    /**
     * 构造函数,加载GridView
     * @param context
     * @param attrs
     */
    public GridViewShowOpusImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载布局文件
        View view =  LayoutInflater.from(context).inflate(R.layout.gridview_show_opus_image, this, true);
        mGridview = (GridView) view.findViewById(R.id.mGridview);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mSingleContainer = (FrameLayout) view.findViewById(R.id.mSingleContainer);
        mManageImageView = (ImageView) view.findViewById(R.id.mManageImageView);
    }

    /**
     * 设置上下文,更新数据
     * @param mDate 需要加载的图片数据
     */
    public void setInitDate(JSONArray mDate,Activity mActivity,JSONObject countData){
        this.currentActivity = mActivity;
        try {
            // If either key is missing, the exception is only printed, the field keeps its old
            // value (null on a first call) and the method goes on.
            this.dataId = countData.getString("dataId");
            this.dataType = countData.getString("dataType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Exactly one entry uses the single container. Zero entries fall into the grid branch and
        // give an empty grid.
        if(mDate.length() == 1){
            mGridview.setVisibility(View.GONE);
            mSingleContainer.setVisibility(View.VISIBLE);
            try {
                String dataType = countData.getString("dataType");
                String metaType = countData.getString("metaType");

                if(dataType.equals("23")){
                    mManageImageView.setVisibility(VISIBLE);
                    // metaType "1" to "8" each pick a drawable. Any other value keeps the badge
                    // visible with whatever image it already held.
                    switch (metaType){
                        case "1":{
                            mManageImageView.setImageResource(R.drawable.opus_bq);
                        }break;
                        case "2":{
                            mManageImageView.setImageResource(R.drawable.opus_bz);
                        }break;
                        case "3":{
                            mManageImageView.setImageResource(R.drawable.opus_tx);
                        }break;
                        case "4":{
                            mManageImageView.setImageResource(R.drawable.opus_mh);
                        }break;
                        case "5":{
                            mManageImageView.setImageResource(R.drawable.opus_tk);
                        }break;
                        case "6":{
                            mManageImageView.setImageResource(R.drawable.opus_zx);
                        }break;
                        case "7":{
                            mManageImageView.setImageResource(R.drawable.opus_zb);
                        }break;
                        case "8":{
                            mManageImageView.setImageResource(R.drawable.opus_lz);
                        }break;
                    }
                }else{
                    mManageImageView.setVisibility(GONE);
                }
                // The single URL is built from the first entry with the size argument "395x213".
                // This path sets no click listener, so only grid cells open the detail screen.
                setMSimpleDraweeView(RequestHelper.getImagePath(mDate.getString(0),"395x213"),mSimpleDraweeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            mGridview.setVisibility(View.VISIBLE);
            mSingleContainer.setVisibility(View.GONE);

            List<String> newDate = new ArrayList<>();
            for(int i = 0;i< mDate.length();i++){
                // Four or five images are cut to the first three so that only one full row shows.
                // Counts of 2 or 3, or of 6 and above, keep every entry: 5 images give 3 cells,
                // and 7 give 7.
                if(i == 3 && mDate.length() > 3 && mDate.length() < 6){
                    break;
                }
                try {
                    // An entry that fails getString is left out after its trace is printed, so
                    // later images move up one cell.
                    newDate.add(mDate.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            OpusImageNumLoadAdapter adapter = new OpusImageNumLoadAdapter(currentActivity,newDate);
            mGridview.setAdapter(adapter);
            // This must follow setAdapter because the helper reads the adapter back from the grid.
            setListViewHeightBasedOnChildren(mGridview);
            // Every cell opens DetailsOpusActivity with the same data_id and data_type; the tapped
            // position is not used.
            mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent();
                    intent.putExtra("data_id",dataId);
                    intent.putExtra("data_type",dataType);
                    intent.setClass(currentActivity,DetailsOpusActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
        }
    }

    /**
     * 重绘GridView中的ITEM 间距
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set, the height and margins are left unchanged.
        if (listAdapter != null) {
            // Must match the grid's column count, because only the first item of each row is
            // measured.
            int col = 3;
            int totalHeight = 0;
            // Steps through the first index of each row and adds its height. For 7 items it
            // measures positions 0, 3 and 6, giving three rows, and assumes each row is as tall as
            // its first item.
            for (int i = 0; i < listAdapter.getCount(); i+=col) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0,0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            // The params must be MarginLayoutParams or the cast below throws ClassCastException.
            // Height and the 10 px margins go onto the same object, so one setLayoutParams applies
            // both.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // params.height最后得到整个ListView完整显示需要的高度
            params.height = totalHeight;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            mlp.setMargins(10,10,10,10);
            listView.setLayoutParams(params);
        }
    }

    /**
     * 填充图片并加载
     */
    public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView){
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        // Passing the old controller lets Fresco reuse it, and tap-to-retry lets the user reload
        // an image that failed to load.
        DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);
    }
}
