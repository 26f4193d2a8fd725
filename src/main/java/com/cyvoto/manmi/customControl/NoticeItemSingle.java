/*
 * Renders one notice row: the sender's avatar, name, time, body text and sex icon, plus a quoted
 * target line whose tap opens a screen chosen from dataType and msgType. initData reads the JSON
 * and picks one of the link setters, each of which replaces the click listener on MZuiContainer.
 * The avatar always opens the sender's home page. The context passed to the inflating constructor
 * must be an Activity, because it is cast and later used to start screens.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.ReplyCommentActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeItemSingle extends LinearLayout {
    private Activity currentActivity;
    private TextView mAuthorName;
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mData;
    private TextView mBodyText;
    private TextView mLinkContainer;
    /**
     * Clickable container for the quoted target; its listener is set by whichever link method
     * initData chooses.
     */
    private LinearLayout MZuiContainer;
    private ImageView mSex;
    public NoticeItemSingle(Context context) {
        super(context);
    }

    /**
     * The cast throws ClassCastException when inflated with a non-Activity context such as the
     * application context.
     */
    public NoticeItemSingle(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentActivity = (Activity)context;
        View view = LayoutInflater.from(context).inflate(R.layout.notice_item_single, this, true);
        mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
        mAuthorName = (TextView)view.findViewById(R.id.mAuthorName);
        mData = (TextView)view.findViewById(R.id.mData);
        mBodyText = (TextView)view.findViewById(R.id.mBodyText);
        mLinkContainer = (TextView)view.findViewById(R.id.mLinkContainer);
        MZuiContainer = (LinearLayout)view.findViewById(R.id.MZuiContainer);
        mSex = (ImageView)view.findViewById(R.id.mSex);
    }

    /* 解析数据 */
    public void initData(JSONObject dataObject){
        try {
            /** 设置图片 */
            this.setmSimpleDraweeView(RequestHelper.getImagePath(dataObject.getString("headFile")), dataObject.getString("fromUserId"));
            this.setAuthorName(dataObject.getString("nickName"));//设置名字
            this.setDate(dataObject.getString("time"));//设置时间
            this.setMBodyText(dataObject.getString("content"));
            this.setSexIcon(dataObject.getString("sex"));
            if(dataObject.getString("dataType").equals("16")){
                if(dataObject.getString("msgType").equals("7")){//删除评论（又称评论不存在）
                    this.setDonotLinkTo(dataObject.getString("toContent"));
                }else if(dataObject.getString("msgType").equals("5")||dataObject.getString("msgType").equals("6")||dataObject.getString("msgType").equals("8")){
                    // For example dataType "16" with msgType "6" passes dataId as the chapterId of
                    // DetailsComicChapterActivity.
                    this.setComicChapterPager(dataObject.getString("toContent"), dataObject.getString("dataId"));
                }else{
                    // Every key is read with getString, which throws on a missing key; this call
                    // needs commentId, toUserId and floor, while the non-"23" branches never read
                    // detailUrl.
                    this.setMLinkContainer(dataObject.getString("toContent"),dataObject.getString("commentId"),dataObject.getString("toUserId"),dataObject.getString("floor"),dataObject.getString("dataId"),dataObject.getString("dataType"),"");
                }
            }else if(dataObject.getString("dataType").equals("23")){
                if(dataObject.getString("msgType").equals("5")||dataObject.getString("msgType").equals("6")||dataObject.getString("msgType").equals("8")){
                    // dataType "23" has no msgType 7 case, so a deleted comment of this type still
                    // falls through to the reply page.
                    this.clickToPmetaPage(dataObject.getString("toContent"), dataObject.getString("detailUrl"),dataObject.getString("dataId"),"23");
                }else{
                    this.setMLinkContainer(dataObject.getString("toContent"),dataObject.getString("commentId"),dataObject.getString("toUserId"),dataObject.getString("floor"),dataObject.getString("dataId"),dataObject.getString("dataType"),dataObject.getString("detailUrl"));
                }
            }else if(dataObject.getString("dataType").equals("15")){
                this.setLinkToComicPage(dataObject.getString("toContent"), dataObject.getString("dataId"));
            }else{
                if(dataObject.getString("msgType").equals("7")){//删除评论（又称评论不存在）
                    this.setDonotLinkTo(dataObject.getString("toContent"));
                }else if(dataObject.getString("msgType").equals("5")||dataObject.getString("msgType").equals("6")||dataObject.getString("msgType").equals("8")){
                    this.setLinkToOpusPage(dataObject.getString("toContent"),dataObject.getString("dataId"),dataObject.getString("dataType"));
                }else{
                    this.setMLinkContainer(dataObject.getString("toContent"),dataObject.getString("commentId"),dataObject.getString("toUserId"),dataObject.getString("floor"),dataObject.getString("dataId"),dataObject.getString("dataType"),"");
                }
            }
        } catch (JSONException e) {
            // A parse failure leaves the fields set before it and may leave the link container
            // without a new listener.
            e.printStackTrace();
        }
    }


    /**
     * 设置图片需要知道图片地址和名字id
     * @param url
     * @param authorId
     */
    public void setmSimpleDraweeView(String url,final String authorId){
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);
        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(currentActivity,PersonHomePageNewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("userId", authorId);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void setAuthorName(String text){
        mAuthorName.setText(text);
    }

    public void setDate(String text){
        // The raw "time" value is formatted by Common.stampCompareLocalTime before display.
        mData.setText(Common.stampCompareLocalTime(text));
    }

    public void setMBodyText(String text){
        mBodyText.setText(text);
    }

    /**
     * Opens ReplyCommentActivity with the comment's ids; detailUrl is only converted with
     * Common.getHttpLink and added when dataType is "23", at tap time.
     */
    public void setMLinkContainer(String text, final String commentId, final String authorId, final String floor, final String dataId, final String dataType,final String detailUrl){
        mLinkContainer.setText(text);
        MZuiContainer.setClickable(true);
        MZuiContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(currentActivity,ReplyCommentActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("commentId", commentId);
                bundle.putString("authorId", authorId);
                bundle.putString("floor", floor);
                bundle.putString("dataId", dataId);
                bundle.putString("dataType", dataType);
                if(dataType.equals("23")){
                    String url = Common.getHttpLink(detailUrl);
                    bundle.putString("detailUrl", url);
                }
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void setLinkToOpusPage(String text, final String dataId, final String dataType){
        mLinkContainer.setText(text);
        MZuiContainer.setClickable(true);
        MZuiContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The opus screen receives snake_case keys, unlike the camelCase keys the reply
                // screen gets.
                intent.putExtra("data_id", dataId);
                intent.putExtra("data_type", dataType);
                intent.setClass(currentActivity, DetailsOpusActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void setLinkToComicPage(String text, final String dataId){
        mLinkContainer.setText(text);
        MZuiContainer.setClickable(true);
        MZuiContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("comicId", dataId);
                intent.setClass(currentActivity, ComicDetailsActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Shows the text but makes the container unclickable, used when the target comment no longer
     * exists.
     */
    public void setDonotLinkTo(String text){
        mLinkContainer.setText(text);
        MZuiContainer.setClickable(false);
    }

    public void clickToPmetaPage(final String title,String linkTo, final String dataId, final String dataType){
        // The link is converted once at bind time, unlike setMLinkContainer, which converts it at
        // tap time.
        final String url = Common.getHttpLink(linkTo);
        mLinkContainer.setText(title);
        MZuiContainer.setClickable(true);
        MZuiContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                // share and refreshPager are fixed to "1" for every notice opened this way.
                intent.putExtra("share", "1");
                intent.putExtra("url", url);
                intent.putExtra("dataId", dataId);
                intent.putExtra("dataType", dataType);
                intent.putExtra("refreshPager", "1");
                intent.setClass(currentActivity,CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void setComicChapterPager(String text, final String chapterId){
        mLinkContainer.setText(text);
        MZuiContainer.setClickable(true);
        MZuiContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("chapterId", chapterId);
                intent.setClass(currentActivity, DetailsComicChapterActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Only "1" selects the male icon; any other value, including an empty string, shows the female
     * icon.
     */
    public void setSexIcon(String sexId){
        if(sexId.equals("1")){
            mSex.setImageResource(R.drawable.ic_sex_male);
        }else{
            mSex.setImageResource(R.drawable.ic_sex_female);
        }
    }
}
