/*
 * Renders a comic section card from one JSON object: a header label with a "more" button, one
 * featured comic from items[0] with a large cover, status, author credits and description, and up
 * to four small covers from items[1] to items[4]. setInitDate drives everything. It stores the
 * activity, loads each present slot's images through setMSimpleDraweeView, and wires taps through
 * setGoToComicPage or an inline listener, both of which open ComicDetailsActivity with a "comicId"
 * extra. The header button goes through setGoToGdanPager to MoreComicListActivity with the label.
 * A missing required key throws a JSONException that ends binding at that point, leaving earlier
 * slots filled.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.MoreComicListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourComicFxItem extends LinearLayout {
    private TextView mTitleText,mComicNumber,mComicTu,mComicWen,mComicContent,mComicTitle;
    private LinearLayout mRightBtn,mBigImageLayoutClick;
    private SimpleDraweeView mSimpleDraweeViewComic,mSimpleDraweeViewComicOne,mSimpleDraweeViewComicTwo,mSimpleDraweeViewComicThree,mSimpleDraweeViewComicFour;
    /**
     * Context for every startActivity call made by the listeners; setInitDate sets it before any
     * listener is installed.
     */
    private Activity currentActivity;
    public FourComicFxItem(Context context) {
        super(context);
    }

    public FourComicFxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.four_comic_fx_item, this, true);
        mTitleText = (TextView) view.findViewById(R.id.mTitleText);
        mRightBtn = (LinearLayout) view.findViewById(R.id.mRightBtn);
        mComicTitle= (TextView) view.findViewById(R.id.mComicTitle);
        mBigImageLayoutClick= (LinearLayout) view.findViewById(R.id.mBigImageLayoutClick);
        mSimpleDraweeViewComic= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewComic);
        mComicNumber= (TextView) view.findViewById(R.id.mComicNumber);
        mComicTu= (TextView) view.findViewById(R.id.mComicTu);
        mComicWen= (TextView) view.findViewById(R.id.mComicWen);
        mComicContent= (TextView) view.findViewById(R.id.mComicContent);
        mSimpleDraweeViewComicOne= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewComicOne);
        mSimpleDraweeViewComicTwo= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewComicTwo);
        mSimpleDraweeViewComicThree= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewComicThree);
        mSimpleDraweeViewComicFour= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewComicFour);
    }

    public void setInitDate(JSONObject mDate, Activity mActivity) {
        currentActivity=mActivity;
        try {
            // label is required: without it getString throws before the header or any item is
            // bound.
            final String label=mDate.getString("label");
            mTitleText.setText(label);
            // label is captured as a final, so the button opens the list for the label of the most
            // recent bind.
            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGoToGdanPager(label);
                }
            });
            JSONArray items=mDate.getJSONArray("items");
            // optJSONObject returns null for an index past the end or for a non-object element, so
            // a short array leaves the later slots untouched and they keep what an earlier bind
            // put there.
            if(items.optJSONObject(0)!=null){
                JSONObject itemDate=items.optJSONObject(0);

                //标题
                mComicTitle.setText(itemDate.optString("title"));
                //大图
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"549x690"),mSimpleDraweeViewComic);
                //连载
                if(itemDate.getString("state").equals("已完结")){
                    mComicNumber.setText("【已完结】");
                }else{
                    mComicNumber.setText("【更新至"+itemDate.optString("sets")+"话】");
                }

                //author
                if(itemDate.getString("picAuthor").equals("")){
                    mComicTu.setVisibility(GONE);
                }else{
                    mComicTu.setVisibility(VISIBLE);
                    mComicTu.setText("图："+itemDate.getString("picAuthor"));
                }
                if(itemDate.getString("wordAuthor").equals("")){
                    mComicWen.setVisibility(GONE);
                }else{
                    mComicWen.setVisibility(VISIBLE);
                    mComicWen.setText("文："+itemDate.getString("wordAuthor"));
                }
                //简介
                mComicContent.setText(itemDate.getString("desc"));
                //跳转
                final String comicId=itemDate.getString("dataId");
                mBigImageLayoutClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent();
                        intent.putExtra("comicId",comicId);
                        intent.setClass(currentActivity,ComicDetailsActivity.class );
                        currentActivity.startActivity(intent);
                    }
                });
            }
            // Slots 1 to 4 follow one pattern and each needs fid and dataId; a failure in one slot
            // stops every slot after it.
            if(items.optJSONObject(1)!=null){
                JSONObject itemDate=items.optJSONObject(1);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"276x345"),mSimpleDraweeViewComicOne);
                setGoToComicPage(itemDate.getString("dataId"),mSimpleDraweeViewComicOne);
            }
            if(items.optJSONObject(2)!=null){
                JSONObject itemDate=items.optJSONObject(2);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"276x345"),mSimpleDraweeViewComicTwo);
                setGoToComicPage(itemDate.getString("dataId"),mSimpleDraweeViewComicTwo);
            }
            if(items.optJSONObject(3)!=null){
                JSONObject itemDate=items.optJSONObject(3);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"276x345"),mSimpleDraweeViewComicThree);
                setGoToComicPage(itemDate.getString("dataId"),mSimpleDraweeViewComicThree);
            }
            if(items.optJSONObject(4)!=null){
                JSONObject itemDate=items.optJSONObject(4);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"276x345"),mSimpleDraweeViewComicFour);
                setGoToComicPage(itemDate.getString("dataId"),mSimpleDraweeViewComicFour);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //去gdan
    public void setGoToGdanPager(String label){
        // The label travels in a Bundle under the "label" key, which is where the list activity
        // reads it.
        Intent intent=new Intent();
        Bundle mBundle=new Bundle();
        mBundle.putString("label",label);
        intent.putExtras(mBundle);
        intent.setClass(currentActivity,MoreComicListActivity.class);
        currentActivity.startActivity(intent);
    }


    //去漫画详情页
    public void setGoToComicPage(final String dataId,SimpleDraweeView mLinearLayout){
        // Each call replaces the view's previous click listener, so rebinding a slot points it at
        // the new comic.
        mLinearLayout.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent();
                        // This uses the same "comicId" extra as the featured-comic listener, so
                        // both paths open ComicDetailsActivity the same way.
                        intent.putExtra("comicId",dataId);
                        intent.setClass(currentActivity,ComicDetailsActivity.class );
                        currentActivity.startActivity(intent);
                    }
                }
        );

    }

    //负值图片
    public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView){

        Uri uri = Uri.parse(url);
        // setImageURI already starts a load. The controller built below then replaces it with one
        // that also allows tap-to-retry after a failed load, and setOldController lets Fresco
        // reuse the existing controller.
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller=Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
    }
}
