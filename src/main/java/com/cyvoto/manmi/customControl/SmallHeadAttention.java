/*
 * Header strip for a post that shows the author's round avatar, sex icon, nickname and a day-only
 * date, plus follow, delete, remove-from-quan and un-favourite controls. setInitDate fills the
 * display parts from a user JSON object and stores the Activity that later clicks use for dialogs
 * and navigation. Each action setter reveals a button and attaches a confirmation dialog. On
 * confirmation it calls one of the request methods, which sends an MMApi call and reports success
 * to a BottomInputCallback. Call setInitDate or setSmallHeadSrcEvent before any action button can
 * be tapped, since the click handlers read currentActivity when they fire.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class SmallHeadAttention extends LinearLayout {
    /**
     * These parsers are shared by every instance. fmt1 reads a server timestamp whose hour, minute
     * and second may be unpadded, and fmt2 prints only year-month-day, so setDate drops the time
     * of day.
     */
    static DateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd H:m:s");
    static DateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd");
    private ImageView sexIconSrc;
    private TextView authorName;
    private TextView date;
    private TextView isAttention;
    private LinearLayout opus_from_quan_layout;
    private TextView opus_from_quan_textview;
    private Activity currentActivity;
    private TextView isAlreayAttention;
    private SmallHeadLoadingCommon mSmallHeadLoadingCommon;
    private String smallHeadSrc;
    /**
     * These three views are public, so host code can show, hide or restyle the action buttons
     * without going through the setters.
     */
    public ImageView btnCancle;
    public LinearLayout actionOpusCancleLayout;
    public TextView mDeleteBtn;
    /**
     * Each instance creates its own MMApi, which all four request methods use.
     */
    private MMApi api = new MMApi();

    /**
     * Inflates nothing, so every setter needs an instance built by the attribute constructor.
     */
    public SmallHeadAttention(Context context) {
        super(context);
    }

    public SmallHeadAttention(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.item_small_head_attention, this, true);
        mSmallHeadLoadingCommon = (SmallHeadLoadingCommon) v.findViewById(R.id.mSmallHeadLoadingCommon);
        sexIconSrc = (ImageView) v.findViewById(R.id.ic_sex);
        authorName = (TextView) v.findViewById(R.id.author_name);
        date = (TextView) v.findViewById(R.id.date);
        isAttention = (TextView) v.findViewById(R.id.text_attention);
        isAlreayAttention = (TextView) v.findViewById(R.id.already_text_attention);
        btnCancle = (ImageView) v.findViewById(R.id.btn_cancle);
        mDeleteBtn = (TextView) v.findViewById(R.id.mDeleteBtn);
        actionOpusCancleLayout = (LinearLayout) v.findViewById(R.id.action_opus_cancle_layout);
        opus_from_quan_layout = (LinearLayout) v.findViewById(R.id.opus_from_quan_layout);
        opus_from_quan_textview = (TextView) v.findViewById(R.id.opus_from_quan);
    }

    /**
     * Reads headFile, id, sex and nickName in that order. headFile goes through
     * RequestHelper.getImagePath with size "100x100" before the avatar loads, and the separate
     * mDta string becomes the date. A missing key throws JSONException, which is only printed. For
     * example, if "sex" is absent, the avatar is already set but the sex icon, name and date keep
     * their previous values.
     */
    public void setInitDate(JSONObject mDate, String mDta, Activity mActivity) {
        currentActivity = mActivity;
        try {
            String image = RequestHelper.getImagePath(mDate.getString("headFile"), "100x100");
            mSmallHeadLoadingCommon.setInitData(image, mDate.getString("id"), currentActivity);
            this.setSexIcon(mDate.getString("sex"));
            this.setAuthorName(mDate.getString("nickName"));
            this.setDate(mDta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "1" picks the male icon. Every other value, including an empty string, shows the female
     * icon.
     */
    public void setSexIcon(String mSex) {
        if (mSex.equals("1")) {
            this.sexIconSrc.setImageResource(R.drawable.ic_sex_male);
        } else {
            this.sexIconSrc.setImageResource(R.drawable.ic_sex_female);
        }
    }

    public void setAuthorName(String mData) {
        this.authorName.setText(mData);
    }

    public String getAuthorName() {
        return this.authorName.getText().toString();
    }

    /**
     * A timestamp such as a date followed by "9:5:3" still parses, and only its date part is
     * shown. A value with no time part does not match fmt1, the ParseException is swallowed, and
     * the date text is set to an empty string.
     */
    public void setDate(String mDate) {
        String date = "";
        try {
            Date time = fmt1.parse(mDate);
            date = fmt2.format(time);
        } catch (ParseException e) {

        }
        this.date.setText(date);
    }

    public String getDate() {
        return this.date.getText().toString();
    }

    public void setActionOpusCancleLayoutHide() {
        actionOpusCancleLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the avatar image and stores its path. The click target is bound separately by
     * setSmallHeadSrcEvent, which reloads from this stored path.
     */
    public void setSmallHeadSrc(String mSmallHeadSrc) {
        smallHeadSrc = mSmallHeadSrc;
        mSmallHeadLoadingCommon.setSmallHeadSrc(mSmallHeadSrc);
    }

    /**
     * 头像点击进入用户主页（头像地址取setSmallHeadSrc设置的）
     */
    public void setSmallHeadSrcEvent(String userId, Activity activity) {
        // Also stores the activity, so it can replace setInitDate as the source of currentActivity
        // for the quan and delete handlers. setSmallHeadSrc must run first so smallHeadSrc holds
        // the path.
        currentActivity = activity;
        mSmallHeadLoadingCommon.setInitData(smallHeadSrc, userId, activity);
    }

    /**
     * Compares the logged-in user's id with the author's id to pick one of three states. A
     * matching id hides both follow labels. Tag "1" shows the already-followed label. Any other
     * tag shows a clickable "+关注" label. The local id is captured here, so the login check in
     * onClick reflects the login state when this method ran, not when the user taps.
     */
    public void setIsAttention(String isAttentionTag, final String userId, final Activity mActivity, final BottomInputCallback cb) {
        LocalLoginModel localData = Common.getLocalLoginData(mActivity);
        final String id = localData.getUserId();
        if (id.equals(userId)) {
            this.setIsAlreayAttentionHide();
            this.setIsAttentionHide();
        } else {
            if (isAttentionTag.equals("1")) {
                this.setIsAlreayAttentionShow();
                this.setIsAttentionHide();
            } else {
                this.setIsAttentionShow();
                this.setIsAlreayAttentionHide();
                this.isAttention.setText("+关注");
                this.isAttention.setClickable(true);
                // The author id and activity are carried on the view's tag and read back in
                // onClick in the same order.
                this.isAttention.setTag(new Object[]{userId, mActivity});
                this.isAttention.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object[] evtData = (Object[]) view.getTag();
                        String authorId = (String) evtData[0];
                        Activity activity = (Activity) evtData[1];
                        // An empty local id means no user is logged in. In that case only a toast
                        // is shown and no request is sent.
                        if(id.equals(""))
                        {
                            Toast.makeText(activity, "登陆后才能关注", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            setAddAttentionEvent(authorId, activity, cb);
                        }
                    }
                });
            }
        }

    }

    /**
     * A null or empty title makes the quan label INVISIBLE, which keeps its space in the layout.
     * Otherwise, tapping the label opens QuanNewActivity with the id under "quanId", using the
     * activity stored by an earlier setInitDate or setSmallHeadSrcEvent.
     */
    public void setOpusFromQuanEvent(String quanTitle, final String quanId) {
        if (quanTitle == null || quanTitle.equals("")) {
            this.opus_from_quan_layout.setVisibility(View.INVISIBLE);
        } else {
            this.opus_from_quan_layout.setVisibility(View.VISIBLE);
            this.opus_from_quan_textview.setText(quanTitle);
            this.opus_from_quan_layout.setClickable(true);

            this.opus_from_quan_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(currentActivity,QuanNewActivity.class);
                    intent.putExtra("quanId",quanId);
                    ActivityCompat.startActivity(currentActivity, intent, null);
                }
            });
        }
    }

    public void setQuanHide() {
        this.opus_from_quan_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike setQuanHide, GONE removes the quan area from layout, so neighbouring views close the
     * gap.
     */
    public void setHideQuanZone() {
        this.opus_from_quan_layout.setVisibility(View.GONE);
    }

    public void setIsAttentionShow() {
        this.isAttention.setVisibility(View.VISIBLE);
    }

    public void setIsAttentionHide() {
        this.isAttention.setVisibility(View.GONE);
    }

    public void setIsAlreayAttentionShow() {
        this.isAlreayAttention.setVisibility(View.VISIBLE);
    }

    public void setIsAlreayAttentionHide() {
        this.isAlreayAttention.setVisibility(View.GONE);
    }

    /**
     * Shows mDeleteBtn and its container. A tap opens a confirmation dialog: only the positive
     * button calls deletePersonDataEvent, and the negative button just closes the dialog.
     */
    public void setMDeleteBtnClickEvent(final String dataId, final String dataType, final BottomInputCallback cb) {
        this.mDeleteBtn.setVisibility(View.VISIBLE);
        this.actionOpusCancleLayout.setVisibility(View.VISIBLE);
        this.mDeleteBtn.setClickable(true);
        this.mDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(currentActivity)
                        .setTitle("友情提示")
                        .setMessage("确定删除该作品吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deletePersonDataEvent(dataId, dataType, cb);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Shares btnCancle with setCancleScOpusClickEvent. A view holds one click listener, so
     * whichever of the two runs last decides whether confirming removes the post from the quan or
     * un-favourites it.
     */
    public void setQuanDeleteOpusClickEvent(final String dataId, final String dataType, final String quanId, final BottomInputCallback cb) {
        this.btnCancle.setVisibility(View.VISIBLE);
        this.actionOpusCancleLayout.setVisibility(View.VISIBLE);
        this.btnCancle.setClickable(true);
        this.btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(currentActivity)
                        .setTitle("友情提示")
                        .setMessage("确定将该帖子清除出圈子吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteQuanPagerDataEvent(dataId, dataType, quanId, cb);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

    }

    /**
     * Same dialog flow as setQuanDeleteOpusClickEvent, except that confirmation calls
     * cancleSCOpusDataEvent.
     */
    public void setCancleScOpusClickEvent(final String dataId, final String dataType, final BottomInputCallback cb) {
        this.btnCancle.setVisibility(View.VISIBLE);
        this.actionOpusCancleLayout.setVisibility(View.VISIBLE);
        this.btnCancle.setClickable(true);
        this.btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(currentActivity)
                        .setTitle("友情提示")
                        .setMessage("确定取消收藏该帖子吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancleSCOpusDataEvent(dataId, dataType, cb);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Sends the follow request; subscribeOn(Schedulers.immediate()) subscribes on the calling
     * thread. Only a response whose "status" is "1" swaps the labels to already-followed and
     * passes "已关注" to the callback. Any other status leaves the view and callback untouched. A
     * response without "status" goes to BaseObserver's failure handling with the JSON error
     * message.
     */
    public void setAddAttentionEvent(String mUserId, Activity mActivty, final BottomInputCallback cb) {
        api.setAddAttention(mUserId).subscribeOn(Schedulers.immediate()).subscribe(
                new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject data) {
                        try {
                            String mStatus = data.getString("status");
                            if (mStatus.equals("1")) {
                                setIsAlreayAttentionShow();
                                setIsAttentionHide();
                                cb.FinishInput("已关注");
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);
                    }
                }
        );
    }

    /**
     * Handles the response the same way as setAddAttentionEvent, but status "1" only calls back
     * with an empty string. No label changes here; removing the deleted item is left to the
     * callback.
     */
    public void deletePersonDataEvent(String dataId, String dataType, final BottomInputCallback cb) {
        api.deletePersonFeeds(dataId, dataType).subscribeOn(Schedulers.immediate()).subscribe(
                new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject data) {
                        try {
                            String mStatus = data.getString("status");
                            if (mStatus.equals("1")) {
                                cb.FinishInput("");
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);
                    }
                }
        );
    }

    /**
     * Sends dataId, dataType and quanId, and reacts to "status" exactly as deletePersonDataEvent
     * does.
     */
    public void deleteQuanPagerDataEvent(String dataId, String dataType, String quanId, final BottomInputCallback cb) {
        api.deleteFeedFromQuan(dataId, dataType, quanId).subscribeOn(Schedulers.immediate()).subscribe(
                new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject data) {
                        try {
                            String mStatus = data.getString("status");
                            if (mStatus.equals("1")) {
                                cb.FinishInput("");
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);
                    }
                }
        );
    }

    /**
     * Un-favourite request. Its callback also receives an empty string on status "1", so a
     * callback shared between the delete and un-favourite actions cannot tell them apart by its
     * argument.
     */
    public void cancleSCOpusDataEvent(String dataId, String dataType, final BottomInputCallback cb) {
        api.cancleAddFavouriteData(dataId, dataType).subscribeOn(Schedulers.immediate()).subscribe(
                new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject data) {
                        try {
                            String mStatus = data.getString("status");
                            if (mStatus.equals("1")) {
                                cb.FinishInput("");
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);
                    }
                }
        );
    }
}
