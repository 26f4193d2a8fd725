/*
 * Fills a grid of thirteen image tiles and a more button from two JSON arrays whose entries carry
 * an image id in fid and a dataId. The XML constructor binds the views. setInitData stores the
 * host activity, then routes two entries from the first array to the two large tiles and eleven
 * from the second to the small ones. Each present entry gets its 400x400 image and a click that
 * opens QuanNewActivity with its dataId, while the more button opens AllQuanListActivity. Sizes
 * come from screen width and density so that two small tiles plus a gap span one large tile.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.AllQuanListActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourTeenImageShow extends LinearLayout {
    /**
     * Stored by setInitData; read for sizing and whenever a tile or the more button is clicked.
     */
    private Activity currentActivity;
    /*----------------------------------组件------------------------------------*/
    private SimpleDraweeView mSimpleDraweeView1;
    private SimpleDraweeView mSimpleDraweeView2;
    private SimpleDraweeView mSimpleDraweeView3;
    private SimpleDraweeView mSimpleDraweeView4;
    private SimpleDraweeView mSimpleDraweeView5;
    private SimpleDraweeView mSimpleDraweeView6;
    private SimpleDraweeView mSimpleDraweeView7;
    private SimpleDraweeView mSimpleDraweeView8;
    private SimpleDraweeView mSimpleDraweeView9;
    private SimpleDraweeView mSimpleDraweeView10;
    private SimpleDraweeView mSimpleDraweeView11;
    private SimpleDraweeView mSimpleDraweeView12;
    private SimpleDraweeView mSimpleDraweeView13;
    private LinearLayout mMoreQuanBtn;

    /**
     * Binds no views, so setInitData needs an instance from the XML constructor.
     */
    public FourTeenImageShow(Context context) {
        super(context);
    }
    public FourTeenImageShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view= LayoutInflater.from(context).inflate(R.layout.fourteen_image_show, this, true);
        /*-----------------初始化组件-------------------*/
        mSimpleDraweeView1= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView1);
        mSimpleDraweeView2= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView2);
        mSimpleDraweeView3= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView3);
        mSimpleDraweeView4= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView4);
        mSimpleDraweeView5= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView5);
        mSimpleDraweeView6= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView6);
        mSimpleDraweeView7= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView7);
        mSimpleDraweeView8= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView8);
        mSimpleDraweeView9= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView9);
        mSimpleDraweeView10= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView10);
        mSimpleDraweeView11= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView11);
        mSimpleDraweeView12= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView12);
        mSimpleDraweeView13= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView13);
        mMoreQuanBtn=(LinearLayout) view.findViewById(R.id.mMoreQuanBtn);
    }
    /**
     * Large tiles take mBigData indexes 0 and 1. Small tiles take mSmallData 0 to 10 in order into
     * views 1-4, 6-9 and 11-13. The third argument only decides sizing: "3" leaves size to the
     * calls below, while "1" and "2" both make the tile small. A missing index yields null and
     * that tile is skipped: no image, no click and, for a small tile, no resizing.
     */
    public void setInitData(JSONArray mBigData,JSONArray mSmallData,Activity mActivity){
        currentActivity=mActivity;
        setQuanImageAndClickEvent(mBigData.optJSONObject(0),mSimpleDraweeView5,"3");
        setQuanImageAndClickEvent(mBigData.optJSONObject(1),mSimpleDraweeView10,"3");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(0),mSimpleDraweeView1,"1");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(1),mSimpleDraweeView2,"1");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(2),mSimpleDraweeView3,"1");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(3),mSimpleDraweeView4,"1");

        setQuanImageAndClickEvent(mSmallData.optJSONObject(4),mSimpleDraweeView6,"2");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(5),mSimpleDraweeView7,"2");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(6),mSimpleDraweeView8,"2");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(7),mSimpleDraweeView9,"2");

        setQuanImageAndClickEvent(mSmallData.optJSONObject(8),mSimpleDraweeView11,"1");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(9),mSimpleDraweeView12,"1");
        setQuanImageAndClickEvent(mSmallData.optJSONObject(10),mSimpleDraweeView13,"1");

        // Large tiles are sized here rather than in setQuanImageAndClickEvent, so they get their
        // size even when their entry is missing.
        setAutoWidthHeight(mSimpleDraweeView5,"3");
        setAutoWidthHeight(mSimpleDraweeView10,"3");
        mMoreQuanBtn.setClickable(true);
        mMoreQuanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent();
                intent.setClass(currentActivity,AllQuanListActivity.class);
                currentActivity.startActivity(intent);
            }
        });
        // The more button is sized like a small tile.
        setLinerAutoWidthHeight(mMoreQuanBtn);
    }
    /**
     * All three bigValue branches load the same 400x400 image from fid and differ only in
     * resizing. A missing fid throws before anything is set; a missing dataId leaves the image
     * loaded but the tile with no click handler.
     */
    public void setQuanImageAndClickEvent(JSONObject mData,SimpleDraweeView mSimpleDraweeView,String bigValue){
        if(mData!=null){
            try {
                if(bigValue.equals("3")) {
                    setMSimpleDraweeView(RequestHelper.getImagePath(mData.getString("fid"),"400x400"), mSimpleDraweeView);
                }else{
                    if(bigValue.equals("2")){
                        setMSimpleDraweeView(RequestHelper.getImagePath(mData.getString("fid"),"400x400"), mSimpleDraweeView);
                        setAutoWidthHeight(mSimpleDraweeView,bigValue);
                    }else{
                        setMSimpleDraweeView(RequestHelper.getImagePath(mData.getString("fid"),"400x400"), mSimpleDraweeView);
                        setAutoWidthHeight(mSimpleDraweeView,bigValue);
                    }
                }
                final String quanId=mData.getString("dataId");
                mSimpleDraweeView.setClickable(true);
                mSimpleDraweeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(currentActivity, QuanNewActivity.class);
                        intent.putExtra("quanId", quanId);
                        // Passing null options starts the activity with no transition options.
                        ActivityCompat.startActivity(currentActivity, intent, null);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * As in FourOpusFxItem, the built controller replaces the one setImageURI set, adds
     * tap-to-retry and reuses the current controller.
     */
    public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView){
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
    }
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView,String value){
        // The cast requires the tile's parent to be a LinearLayout.
        LinearLayout.LayoutParams para=(LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice= Common.getDeviceData(currentActivity);
        // The cast truncates after multiplying by density, so 2.75 gives 66. With width 1080
        // and density 3: scale 72, WIDTH = (1080 - 72) / 2 = 504, small side = (504 - 36) / 2 =
        // 234.
        int scale=(int)(mdevice.density*24);
        int WIDTH=(mdevice.width-scale)/2;
        // "3" gives a square of side WIDTH. Any other value gives a square sized so that two of
        // them plus a gap of scale/2 equal WIDTH: 2*234 + 36 = 504 in the example above.
        if(value.equals("3")){
            para.width=WIDTH;
            para.height=WIDTH;
        }else{
            para.width=(WIDTH-scale/2)/2;
            para.height=(WIDTH-scale/2)/2;
        }
        mSimpleDraweeView.setLayoutParams(para);
    }
    /**
     * Repeats the small-tile formula of setAutoWidthHeight for a LinearLayout, so the more button
     * matches a small tile, 234 by 234 at width 1080 and density 3.
     */
    public void setLinerAutoWidthHeight(LinearLayout mLinearLayout){
        LinearLayout.LayoutParams para=(LayoutParams) mLinearLayout.getLayoutParams();
        mLinearLayout.getLayoutParams();
        DeviceModel mdevice= Common.getDeviceData(currentActivity);
        int scale=(int)(mdevice.density*24);
        int WIDTH=(mdevice.width-scale)/2;
        para.width=(WIDTH-scale/2)/2;
        para.height=(WIDTH-scale/2)/2;
        mLinearLayout.setLayoutParams(para);
    }
}
