/*
 * Shows a subscribe or unsubscribe look for one comic and switches between them through server
 * calls. setInitData must run before any click: it stores the activity, picks the starting look
 * from the hasAttention flag and installs the click listener. A click first checks the locally
 * stored login, then calls bookComicAction or unbookComicAction according to isBookComic. Each
 * request, on a status of "1", updates isBookComic, shows a toast, posts a RefreshBus event and
 * swaps the look, so after setInitData the flag and the visible look change together only once the
 * server reports success.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class BookAndUnBookBtn extends LinearLayout{

    /**
     * Set in setInitData and used as the context for toasts and the login lookup; it is null until
     * then.
     */
    private Activity currentActivity = null;
    private LinearLayout mContainerLayout = null;
    private ImageView mImageViewSrc = null;
    private TextView mTextViewShow = null;
    private MMApi api = new MMApi();
    /**
     * True when the comic counts as subscribed; the click handler reads it to choose which request
     * to send.
     */
    private Boolean isBookComic = false;

    /**
     * Only the attribute constructor inflates the layout, so with this one the child view fields
     * stay null and setBookBtn, setUnBookBtn and setInitData would throw.
     */
    public BookAndUnBookBtn(Context context) {
        super(context);
    }

    public BookAndUnBookBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout to this view, so the find calls search
        // this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.book_and_unbook_btn, this, true);
        mContainerLayout = (LinearLayout)  view.findViewById(R.id.mContainerLayout);
        mImageViewSrc = (ImageView)  view.findViewById(R.id.mImageViewSrc);
        mTextViewShow = (TextView)  view.findViewById(R.id.mTextViewShow);
    }


    /**
     * Offered while the comic is not subscribed; tapping it leads to bookComicAction.
     */
    public void setBookBtn(){
        mContainerLayout.setBackgroundResource(R.drawable.book_comic_shape);
        mImageViewSrc.setBackgroundResource(R.drawable.book_comic);
        mTextViewShow.setText("订阅");
    }

    /**
     * Offered while the comic is subscribed; tapping it leads to unbookComicAction.
     */
    public void setUnBookBtn(){
        mContainerLayout.setBackgroundResource(R.drawable.unbook_comic_shape);
        mImageViewSrc.setBackgroundResource(R.drawable.unbook_comic);
        mTextViewShow.setText("退订");
    }

    public void setInitData(final String comicId, String hasAttention, final Activity mActivity){
        currentActivity = mActivity;
        // Only "1" starts in the subscribed state; any other value, e.g. "0", starts unsubscribed,
        // and a null hasAttention throws here.
        if(hasAttention.equals("1")){
            isBookComic = true;
            setUnBookBtn();
        }else{
            isBookComic = false;
            setBookBtn();
        }
        final String dataId = comicId;
        // The same type code is sent with both the add and the remove request.
        final String dataTYpe = "15";
        mContainerLayout.setClickable(true);
        mContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The login data is read on every click, so a login made after setInitData takes
                // effect without calling it again.
                LocalLoginModel localLoginData =  Common.getLocalLoginData(currentActivity);

                // An empty user id means no login: the user is sent to the login page with a
                // message and no request is made.
                if(localLoginData.getUserId().equals("")){
                    Common.getToLocalDengLuPager(currentActivity,"登陆后才能订阅");
                }else{
                    if(isBookComic == true){
                        unbookComicAction(dataId,dataTYpe);
                    }else{
                        bookComicAction(dataId,dataTYpe);
                    }
                }
            }
        });

    }


    /**
     * 订阅作品
     * @param dataId
     * @param dataType
     */
    private void bookComicAction(final String dataId,final String dataType) {
        // Schedulers.immediate() runs the subscription on the thread that handled the click.
        this.api.addAttentionComic(dataId, dataType).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Any status other than "1" leaves the flag and the look unchanged and shows
                    // no message.
                    if (result.getString("status").equals("1")) {
                        isBookComic = true;
                        Toast.makeText(currentActivity, "订阅成功", Toast.LENGTH_SHORT).show();
                        // Screens listening for "refreshMyBookComic" can reload their list of
                        // subscribed comics.
                        EventBus.getDefault().post(new RefreshBus("refreshMyBookComic"));
                        setUnBookBtn();
                    }
                } catch (JSONException eC) {
                    eC.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                // Failure goes to BaseObserver's default handling; the flag and the look stay as
                // they were.
                super.onFailed(msg);
            }
        });
    }

    private void unbookComicAction(final String dataId,final String dataType) {
        // Mirrors bookComicAction with the remove endpoint; success returns the button to the
        // unsubscribed state.
        this.api.removeAttentionComic(dataId, dataType).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")) {
                        isBookComic = false;
                        Toast.makeText(currentActivity, "已取消订阅", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshBus("refreshMyBookComic"));
                        setBookBtn();
                    }
                } catch (JSONException eC) {
                    eC.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
            }
        });
    }


}
