/*
 * A post summary row that inflates its layout into itself and exposes setters that fill the author
 * header, body text, images, reply block, tags and counters, most of them by forwarding to child
 * controls. setOpusSingleBodyText stores the post id and data type, and setItemCount later passes
 * them to the counter control, so body text must be set before counts. Tapping the body text
 * starts DetailsOpusActivity with data_id and data_type extras. The constructor casts its context
 * to Activity, so the row must be created with an Activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子简介单条：作者头部、正文、图片（或回复及其图片）、标签、浏览/点赞/评论数
 */
public class ItemOpusBrifeSingle extends LinearLayout {
    private Activity currentActivity;
    private SmallHeadAttention mSmallHeadAttention;
    private TextView mOpusKindName;
    private TextView mOpusSingleBodyText;
    private OpusBrifeShowImage124 mOpusSingleImage;
    private LinearLayout mReplySingleLayout;
    private TextView mReplyText;
    private OpusBrifeShowImage124 mReplySingleImage;
    private OpusTagLayout mOpusTagLayout;
    private ItemCount mItemCount;
    /**
     * opusId and dataType are filled by setOpusSingleBodyText and read by setItemCount. They stay
     * null until the first call.
     */
    private String opusId;
    private String dataType;

    public ItemOpusBrifeSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A context that is not an Activity throws ClassCastException here.
        currentActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_opus_brife_single, this, true);
        mSmallHeadAttention = (SmallHeadAttention) view.findViewById(R.id.mSmallHeadAttention);
        mOpusKindName = (TextView) view.findViewById(R.id.mOpusKindName);
        mOpusSingleBodyText = (TextView) view.findViewById(R.id.mOpusSingleBodyText);
        mOpusSingleImage = (OpusBrifeShowImage124) view.findViewById(R.id.mOpusSingleImage);
        mReplySingleLayout = (LinearLayout) view.findViewById(R.id.mReplySingleLayout);
        mReplyText = (TextView) view.findViewById(R.id.mReplyText);
        mReplySingleImage = (OpusBrifeShowImage124) view.findViewById(R.id.mReplySingleImage);
        mOpusTagLayout = (OpusTagLayout) view.findViewById(R.id.mOpusTagLayout);
        mItemCount = (ItemCount) view.findViewById(R.id.mItemCount);
    }

    /**
     * 正文，点击进入详情
     */
    public void setOpusSingleBodyText(String text, final String id, final String dataType) {
        this.opusId = id;
        this.dataType = dataType;
        mOpusSingleBodyText.setText(text);
        // The listener captures this call's id and type. A row that is bound again opens the post
        // from its latest binding.
        mOpusSingleBodyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data_id", id);
                intent.putExtra("data_type", dataType);
                intent.setClass(currentActivity, DetailsOpusActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void setOpusSingleImageHide() {
        // Hides only the post's own images. The reply block is hidden separately by
        // setReplySingleImageHide.
        mOpusSingleImage.setVisibility(View.GONE);
    }

    public void setReplySingleImageHide() {
        // Hides the whole reply layout, including the reply text, not only the reply images.
        mReplySingleLayout.setVisibility(View.GONE);
    }

    public void setOpusSingleImageSrc(ArrayList<String> imgs, String id, String dataType) {
        showImages(mOpusSingleImage, imgs, id, dataType);
    }

    /**
     * 回复的内容和图片
     */
    public void setOpusSingleImageSrc(ArrayList<String> imgs, String replyId, String dataType, String replyNick, String replyText) {
        // The reply text is shown as nick, a full-width colon, then the text. A null nick or text
        // appears as "null" because of string concatenation.
        mReplyText.setText(replyNick + "：" + replyText);
        showImages(mReplySingleImage, imgs, replyId, dataType);
    }

    /**
     * 1张、2至3张、4张以上分别用一图、两图、四图的样式
     */
    private void showImages(OpusBrifeShowImage124 imageView, ArrayList<String> imgs, String id, String dataType) {
        // Example counts: 5 images get the four-image style, 3 get the two-image style, and 1 gets
        // the one-image style. An empty list also goes to setOneImageEvent, and a null list throws
        // here.
        if (imgs.size() >= 4) {
            imageView.setFourImageEvent(imgs, id, dataType);
        } else if (imgs.size() >= 2) {
            imageView.setTwoImageEvent(imgs, id, dataType);
        } else {
            imageView.setOneImageEvent(imgs, id, dataType);
        }
    }

    public void setOpusFromQuanEvent(String quanTitle, String quanId) {
        mSmallHeadAttention.setOpusFromQuanEvent(quanTitle, quanId);
    }

    /**
     * 浏览、点赞、评论数，点赞按钮登录后可点
     */
    public void setItemCount(String view, String zan, String comment, String hasZan) {
        // The counts go to ItemCount as a JSONObject keyed view, zan, comment and hasZan. If put
        // throws, the exception is only printed, and the partly filled object is still passed on.
        JSONObject counter = new JSONObject();
        try {
            counter.put("view", view);
            counter.put("zan", zan);
            counter.put("comment", comment);
            counter.put("hasZan", hasZan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mItemCount.setInitData(counter, currentActivity);
        // Relies on opusId and dataType from setOpusSingleBodyText. If that has not been called
        // yet, both are null here.
        mItemCount.setDataIdWithDataTypeValue(opusId, dataType);
        mItemCount.setZanImageEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String text) {
            }
        });
    }

    public void setSmallHeadAttentionObject(String headUrl, String sex, String nick, String time, String kindName) {
        mSmallHeadAttention.setSmallHeadSrc(headUrl);
        mSmallHeadAttention.setSexIcon(sex);
        mSmallHeadAttention.setAuthorName(nick);
        mSmallHeadAttention.setDate(time);
        // kindName goes to this row's own text view, not to the header control.
        mOpusKindName.setText(kindName);
    }

    public void setSmallheadClickEvent(String userId, Activity activity) {
        mSmallHeadAttention.setSmallHeadSrcEvent(userId, activity);
    }

    public void setIsAttention(String isGuanZhu, String userId, Activity activity, BottomInputCallback cb) {
        mSmallHeadAttention.setIsAttention(isGuanZhu, userId, activity, cb);
    }

    public void setOpusTagLayout(String usertgs, Activity activity) {
        // Passes the space-separated tag string to OpusTagLayout with its flag fixed to false.
        mOpusTagLayout.setInitDate(usertgs, activity, false);
    }

    public void setOpusTagLayout(List<String> tags, Activity activity) {
        // Joins the list with single spaces and reuses the string overload. For example, ["a",
        // "b"] becomes "a b".
        setOpusTagLayout(TextUtils.join(" ", tags), activity);
    }

    /**
     * 隐藏删除（叉叉）按钮
     */
    public void setChaChaHide() {
        mSmallHeadAttention.setActionOpusCancleLayoutHide();
    }

    /**
     * 个人主页里自己的帖子可以删除
     */
    public void setPersonHomePageFeedDelete(String dataId, String dataType, BottomInputCallback cb) {
        // Hands the post id, its type and the callback to the header's delete button.
        mSmallHeadAttention.setMDeleteBtnClickEvent(dataId, dataType, cb);
    }
}
