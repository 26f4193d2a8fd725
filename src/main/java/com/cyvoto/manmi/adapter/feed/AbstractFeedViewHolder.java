/*
 * Base RecyclerView holder for one feed item held as a JSONObject. It fills the title, body,
 * author header, tag row, counters and type icon, and opens a detail screen when the item is
 * tapped. The constructor binds the view fields through ButterKnife; the caller then sets the
 * context and the flag setters, and finally calls setItemData. setItemData caches the item's
 * strings and runs initView, the subclass's layoutImageView and initItemEvent in that order.
 * Subclasses supply layoutImageView and may replace setZanEvent, while the static clickItem
 * chooses the target activity from dataType and metaType.
 */
package com.cyvoto.manmi.adapter.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.DetailsVideoAliActivity;
import com.cyvoto.manmi.customControl.ItemCount;
import com.cyvoto.manmi.customControl.OpusTagLayout;
import com.cyvoto.manmi.customControl.SmallHeadAttention;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractFeedViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected Activity currentActivity;
    private String dataId;
    private String dataType;
    private String title;
    private String body;
    private JSONObject itemData;
    /**
     * hideHead, isMySelf, isFromQuan and isShouCan are read only inside initView, so they must be
     * set before setItemData to affect the item.
     */
    private boolean hideHead = false;
    private boolean isMySelf;
    private boolean isFromQuan;
    private boolean isShouCan = false;

    private String metaType;

    @BindView(R.id.imgPmetaType)
    public ImageView imgPmetaType;
    @BindView(R.id.small_head_opus_single)
    public SmallHeadAttention smallHeadAttention;
    @BindView(R.id.mTitleTextView)
    public TextView mTitleTextView;

    @BindView(R.id.mBodyTextView)
    public TextView mBodyTextView;
    @BindView(R.id.mOpusTagLayout)
    public OpusTagLayout opusTagLayout;
    @BindView(R.id.item_count_id)
    public ItemCount itemCount;
    @BindView(R.id.feedItemContent)
    public LinearLayout feedItemContent;

    public void setMySelf(boolean mySelf) {
        isMySelf = mySelf;
    }

    public void setFromQuan(boolean fromQuan) {
        isFromQuan = fromQuan;
    }

    public boolean isFromQuan() {
        return isFromQuan;
    }

    public AbstractFeedViewHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView before any data is set; the methods below rely
        // on these views being present.
        ButterKnife.bind(this, itemView);
    }

    public boolean isShouCan() {
        return isShouCan;
    }

    public void setShouCan(boolean shouCan) {
        isShouCan = shouCan;
    }

    public String getDataId() {
        return dataId;
    }


    public String getDataType() {
        return dataType;
    }


    public String getMetaType() {
        return metaType;
    }


    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }


    public void setDeleteItemCallback(BottomInputCallback deleteItemCallback) {
        this.deleteItemCallback = deleteItemCallback;
    }

    public BottomInputCallback getDeleteItemCallback() {
        return deleteItemCallback;
    }

    /**
     * Handed on to the header's delete and cancel handlers in initView; a null set here is
     * forwarded as is.
     */
    private BottomInputCallback deleteItemCallback;

    public void setContext(Context context) {
        this.context = context;
        // The context must be an Activity or this cast throws; setItemData needs currentActivity,
        // so call this first.
        this.currentActivity = (Activity) context;
    }
    public void setItemData(JSONObject data) {
        this.itemData = data;
        // optString returns "" for a missing key, so these strings are never null and the equals
        // checks below can be called on them directly.
        this.title = itemData.optString("title");
        this.body = itemData.optString("text");
        this.dataId = itemData.optString("dataId");
        this.dataType = itemData.optString("dataType");
        this.metaType = itemData.optString("metaType");
        // Order matters: initView reads the cached strings, and initItemEvent captures them for
        // the click listener.
        initView();
        layoutImageView();
        initItemEvent();
    }

    public void setHideHead(boolean hidhe) {
        this.hideHead = hidhe;
    }
    public JSONObject getItemData(){
        return this.itemData;
    }
    protected void setZanEvent(){
        // counter is the same object held inside itemData, so writing the new zan value into it
        // keeps the cached item in step when the row is bound again.
        final JSONObject counter=itemData.optJSONObject("counter");
        itemCount.setDataIdWithDataTypeValue(dataId,dataType);
        itemCount.setInitData(counter,currentActivity);
        itemCount.setZanImageEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String data) {
                try {
                    counter.put("zan",data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView(){
        setZanEvent();
        JSONObject authorInfoObject=itemData.optJSONObject("user");
        // Items with dataType "15" or "16" skip the title, body and author header setup; the later
        // steps still run for them.
        if(dataType.equals("15") || dataType.equals("16")){
        }else{
            //显示文字
            if(!title.equals("")){
                mTitleTextView.setVisibility(View.VISIBLE);
                mTitleTextView.setText(title);
            }else{
                mTitleTextView.setVisibility(View.GONE);
            }
            if(!body.equals("")){
                mBodyTextView.setVisibility(View.VISIBLE);
                mBodyTextView.setText(body);
            }else{
                mBodyTextView.setVisibility(View.GONE);
            }
            String quanId=itemData.optString("quanId");
            // A quanId of "0" passes an empty title and id to setOpusFromQuanEvent.
            if(!quanId.equals("0")){
                smallHeadAttention.setOpusFromQuanEvent(itemData.optString("quanTitle"),quanId);
            }else{
                smallHeadAttention.setOpusFromQuanEvent("","");
            }
            smallHeadAttention.setInitDate(authorInfoObject,itemData.optString("ctime"),currentActivity);
            final JSONObject userObj=itemData.optJSONObject("user");
            smallHeadAttention.setIsAttention(userObj.optString("isGuanZhu"), userObj.optString("id"), (Activity) context, new BottomInputCallback() {
                @Override
                public void FinishInput(String data) {
                    try {
                        // Writing into the cached user object means a rebind of the same item
                        // reads the updated isGuanZhu.
                        userObj.put("isGuanZhu",1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The header is hidden only when all three hold: dataType "23", isFromQuan and hideHead.
        // Every other item shows it, which also resets a recycled row.
        if(dataType.equals("23") && isFromQuan && hideHead){
            smallHeadAttention.setVisibility(View.GONE);
        }else{
            smallHeadAttention.setVisibility(View.VISIBLE);
        }

        String localuserId=Common.getLocalLoginData(currentActivity).getUserId();
        // The delete button stays only for dataType "19" items whose author id equals the local
        // user id while isMySelf is set; otherwise it is hidden.
        if(isMySelf && dataType.equals("19") && authorInfoObject.optString("id").equals(localuserId)){
            smallHeadAttention.setMDeleteBtnClickEvent(dataId,dataType,deleteItemCallback);
        }else{
            smallHeadAttention.mDeleteBtn.setVisibility(View.GONE);
        }

        String quanUserId=getItemData().optString("quanUserId");
        // The localuserId check stops a match when both ids are empty, since optString gives ""
        // for a missing quanUserId.
        if(isFromQuan && dataType.equals("19") && !quanUserId.equals("0") && quanUserId.equals(localuserId) && !localuserId.equals("")){
            smallHeadAttention.setQuanDeleteOpusClickEvent(dataId,dataType,getItemData().optString("quanId"),deleteItemCallback);
        }else{
            smallHeadAttention.btnCancle.setVisibility(View.GONE);
        }
        if(isFromQuan){
            smallHeadAttention.setQuanHide();
        }

        // No else branch: when isShouCan is false or localuserId is empty, this step leaves the
        // header as it is.
        if(isShouCan && !localuserId.equals("")){
            smallHeadAttention.setCancleScOpusClickEvent(dataId,dataType,deleteItemCallback);
        }

        opusTagLayout.setInitDate(itemData.optString("usertgs"),currentActivity,true);
        if(dataType.equals("23")){
            // metaType "1" to "8" select the matching icon_pmeta drawable and "9" the video icon.
            // Any other value, including "", clears the image, but the view is still made visible.
            switch (metaType){
                case "1":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_1);
                    break;
                case "2":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_2);
                    break;
                case "3":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_3);
                    break;
                case "4":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_4);
                    break;
                case "5":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_5);
                    break;
                case "6":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_6);
                    break;
                case "7":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_7);
                    break;
                case "8":
                    imgPmetaType.setImageResource(R.drawable.icon_pmeta_8);
                    break;
                case "9":
                    imgPmetaType.setImageResource(R.drawable.icon_video);
                    break;
                default:
                    imgPmetaType.setImageDrawable(null);
                    break;
            }
            imgPmetaType.setVisibility(View.VISIBLE);
        }else{
            imgPmetaType.setVisibility(View.GONE);
        }

    }
    protected abstract void layoutImageView();
    protected void initItemEvent(){
        // The values are copied into finals so the listener uses those of the item bound at this
        // moment; the URL is resolved through Common.getHttpLink once here, not on each tap.
        final Activity currentActivity=this.currentActivity;
        feedItemContent.setClickable(true);
        final String dataType=this.dataType;
        final String dataId=this.dataId;
        final String title=this.title;
        final String metaType=this.metaType;
        final String url= Common.getHttpLink(getItemData().optString("detailUrl"));
        feedItemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(currentActivity,title,dataId,dataType,url,true,metaType);
            }
        });
    }

    /**
     * Builds an explicit Intent and starts it from currentActivity. For example, dataType "23"
     * with metaType "9" opens DetailsVideoAliActivity with only dataId, while "23" with any other
     * metaType opens CommonH5PageActivity with the URL and a share flag of "1" or "0" from
     * hasShare. "15" and "16" pass dataId as comicId or chapterId. "13" opens the H5 page with
     * share always "1". Every other type goes to DetailsOpusActivity under the keys data_id and
     * data_type.
     */
    public static void clickItem(Activity currentActivity,String title,String dataId,String dataType,String url,boolean hasShare,String metaType){
        Intent itemintent=new Intent();
        if(dataType.equals("23") && metaType.equals("9")){
            itemintent.putExtra("dataId",dataId);
            itemintent.setClass(currentActivity, DetailsVideoAliActivity.class);
        }else if(dataType.equals("23")){
            itemintent.putExtra("title",title);
            itemintent.putExtra("share",(hasShare ? "1" : "0"));
            itemintent.putExtra("url",url);
            itemintent.putExtra("refreshPager","1");
            itemintent.putExtra("dataId",dataId);
            itemintent.putExtra("dataType",dataType);
            itemintent.setClass(currentActivity, CommonH5PageActivity.class);
        }else if(dataType.equals("15")){
            itemintent.putExtra("comicId",dataId);
            itemintent.setClass(currentActivity, ComicDetailsActivity.class);
        }else if(dataType.equals("16")){
            itemintent.putExtra("chapterId",dataId);
            itemintent.setClass(currentActivity, DetailsComicChapterActivity.class);
        }else if(dataType.equals("13")){
            itemintent.putExtra("isReback","1");
            itemintent.putExtra("url",url);
            itemintent.putExtra("refreshPager","1");
            itemintent.putExtra("dataId",dataId);
            itemintent.putExtra("share","1");
            itemintent.putExtra("dataType",dataType);
            itemintent.setClass( currentActivity, CommonH5PageActivity.class);
        }else{
            itemintent.putExtra("data_id", dataId);
            itemintent.putExtra("data_type", dataType);
            itemintent.setClass(currentActivity, DetailsOpusActivity.class);
        }
        currentActivity.startActivity(itemintent);
    }
}
