/*
 * Small green button with an icon that acts as either a private-message button or a follow button.
 * setInitDataStyle picks the icon, and setImageClickEvent wires the click, which first requires
 * the user to be logged in. A message goes through a bottom input popup and then setSiXunEvent. A
 * follow goes through setAddAttentionEvent when a callback is given, or through
 * setAddAttentionNewEvent when the callback is null. Both follow paths clear isCanClick on
 * success, so later taps show a toast instead of sending again.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class GreenBtnSingle extends LinearLayout {
    private ImageView mImageView;
    private LinearLayout mLayout;
    /**
     * Starts true and is only ever set to false, by a successful follow; the flag belongs to this
     * instance and is not persisted.
     */
    private Boolean  isCanClick = true;
    private MMApi api = new MMApi();
    public GreenBtnSingle(Context context) {
        super(context);
    }
    public GreenBtnSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.green_btn_single, this, true);
        mImageView = (ImageView) view.findViewById(R.id.green_btn_single_Image);
        mLayout = (LinearLayout)view.findViewById(R.id.green_btn_single_layout);
        this.init(attrs,context);
    }

    /**
     * Any other kind leaves the current icon unchanged.
     */
    public void setInitDataStyle(String kind){
        if(kind.equals("sixun")){
            setImageView(R.drawable.sixun_icon);
        }else if(kind.equals("guanzhu")){
            setImageView(R.drawable.attention_icon);
        }else if(kind.equals("hasAttention")){
            setImageView(R.drawable.has_attention_icon);
        }
    }

    /**
     * Only the exact text "已关注" has an effect, switching the background to the gray shape; no text
     * is set on any view here.
     */
    public void setViewText(String viewString){
        if(viewString.equals("已关注")){
             mLayout.setBackgroundResource(R.drawable.green_btn_gray_shape);
        }
    }

    public void setImageView(int viewImage) {
        mImageView.setImageResource(viewImage);
    }

    public void setImageViewHide() {
        mImageView.setVisibility(GONE);
    }

    public void setImageClickEvent(final String personId,final String kind,final  Activity activity,final View mCurrentView,final BottomInputCallback cb){
        mLayout.setClickable(true);
        // The arguments travel in the view's tag and are read back by index in the listener, so
        // the array order here must match the casts below.
        mLayout.setTag(new Object[]{personId,kind,activity,mCurrentView,cb});
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Object[] params = (Object[])v.getTag();

                String personId = (String)params[0];
                String kind = (String)params[1];
                Activity activity = (Activity)params[2];
                View mCurrentView = (View)params[3];
                BottomInputCallback cb  = (BottomInputCallback)params[4];

                LocalLoginModel localLoginData = Common.getLocalLoginData(activity);
                String USERID = localLoginData.getUserId();

                // An empty user id means the user is not logged in. For both kinds, the user is
                // then sent to the login page with a prompt instead of the action running.
                if(kind.equals("sixun")){
                    if(USERID.equals("")){//判断是否登陆
                        Common.getToLocalDengLuPager(activity,"登陆后才能私讯");
                    }else{
                        openBottomInputWindow(activity,mCurrentView,personId);
                    }
                }else if(kind.equals("guanzhu")){
                    if(USERID.equals("")){//判断是否登陆
                        Common.getToLocalDengLuPager(activity,"登陆后才能关注");
                    }else{
                        // Once a follow has succeeded, isCanClick is false and a toast is shown
                        // instead. A null callback selects the Rx-based request, which also
                        // switches the icon.
                        if(isCanClick){
                            if(cb==null){
                                setAddAttentionNewEvent(personId);
                            }else{
                                setAddAttentionEvent(personId,activity,cb);
                            }
                        }else {
                            Toast.makeText(activity,"不能重复关注",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }


    /**
     * Reads the first attribute of the GreenBtnSingle styleable as the icon drawable; when none is
     * set, the inflated icon stays. recycle returns the TypedArray for reuse, so it must come
     * after the last read.
     */
    private void init(AttributeSet attrs,Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GreenBtnSingle);
        Drawable drawableViewImage = typedArray.getDrawable(0);
        if (drawableViewImage != null) {
            mImageView.setImageDrawable(drawableViewImage);
        }
        typedArray.recycle();
    }
    /**
     * The popup's callback runs setSiXunEvent with the typed text, so the message is sent only
     * after input is finished.
     */
    public void openBottomInputWindow(final Activity currentActivity, View currentView, final String personId) {
        PopwindowBottomInput mPopwindowBottomInput = new PopwindowBottomInput(currentActivity,null);
        mPopwindowBottomInput.initPopWindow(currentView,currentActivity, new BottomInputCallback() {
            @Override
            public void FinishInput(String msg) {
                setSiXunEvent(personId,msg,currentActivity);
            }
        });
    }
    /**
     * Posts the recipient id as "toId" and the text as "msg". Any exception thrown by doPost is
     * printed, and no toast appears.
     */
    public void setSiXunEvent(String personId,String msg,final Activity activity){


        Map<String,Object> dataMap = new HashMap<String,Object>();
        dataMap.put("toId",personId);
        dataMap.put("msg",msg);
        try {
            RequestHelper.doPost(activity, "/account/doSendMsg.html", dataMap, new RequestCallback() {
                @Override
                public void Success(JSONObject result) {
                    // The toast is shown on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"发送成功！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void Failure(final String error) {
                    // The server's error text is shown as-is, also on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the followed id as "gzId". On success it blocks further follows and passes the raw
     * result to cb, leaving the icon as it is.
     */
    public void setAddAttentionEvent(String personId,final Activity activity,final BottomInputCallback cb){


        Map<String,Object> dataMap = new HashMap<String,Object>();
        dataMap.put("gzId",personId);
        try {
            RequestHelper.doPost(activity, "/account/addGuanZhu.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    isCanClick = false;
                    cb.FinishInput(result);
                }
                @Override
                public void Failure(final String error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAddAttentionNewEvent(String personId){
        // Only status "1" marks the follow as done and switches the icon to the has-attention
        // drawable; any other status leaves the button clickable.
        api.setAddAttention(personId)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if(result.getString("status").equals("1")){
                                isCanClick = false;
                                setInitDataStyle("hasAttention");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected void onFailed(String msg) {
                        // Failures go to BaseObserver's default handling, and isCanClick stays
                        // true.
                        super.onFailed(msg);
                    }
                });
    }
}
