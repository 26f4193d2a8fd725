/*
 * Profile header with a round avatar, a sex icon, a name, two labelled counts and two
 * `GreenBtnSingle` buttons. The constructor inflates the layout and sizes the outer container to a
 * half-height banner with a downsampled background. It then applies styled attributes as initial
 * values. Callers fill the header through setters. The two button setters compare the given user
 * id with the logged-in user's id and reveal a button only for another user. Clicking the avatar
 * opens `PersonHomePageNewActivity` with that user's id.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

public class BigHeadSingle extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView = null;
    private ImageView sexImageView = null;
    private TextView nameTextView = null;
    private TextView renQiTextView = null;
    private TextView fenSiTextView = null;
    private GreenBtnSingle guanzhu_GreenBtnSingle = null;
    private GreenBtnSingle sixun_GreenBtnSingle = null;
    private LinearLayout mOutContainerLayout = null;
    /**
     * Taken from the constructor context and used for the login lookup, the device lookup and
     * toasts.
     */
    private Activity currentActivity = null;

    public GreenBtnSingle getHasguanzhu_GreenBtnSingle() {
        return guanzhu_GreenBtnSingle;
    }

    public BigHeadSingle(Context context) {
        super(context);
    }

    public BigHeadSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A context that is not an `Activity` makes this cast throw `ClassCastException`.
        currentActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.big_head_single, this, true);
        mOutContainerLayout = (LinearLayout) view.findViewById(R.id.mOutContainerLayout);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.bigheadsingle_SimpleDraweeView);
        sexImageView = (ImageView) view.findViewById(R.id.bigheadsingle_authorSex);
        nameTextView = (TextView) view.findViewById(R.id.bigheadsingle_authorName);
        renQiTextView = (TextView) view.findViewById(R.id.bigheadsingle_renQi);
        fenSiTextView = (TextView) view.findViewById(R.id.bigheadsingle_fenSi);
        guanzhu_GreenBtnSingle = (GreenBtnSingle) view.findViewById(R.id.guanzhu_GreenBtnSingle);
        sixun_GreenBtnSingle = (GreenBtnSingle) view.findViewById(R.id.sixun_GreenBtnSingle);
        init(attrs, context);
    }

    /**
     * The url is parsed as given, without RequestHelper sizing. Circle rounding edits the
     * hierarchy's existing RoundingParams, or new ones when no rounding was configured, and
     * sets them back on the hierarchy.
     */
    public void setMSimpleDraweeView(String url) {
        Uri imageUri = Uri.parse(url);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).
                setTapToRetryEnabled(true).setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(draweeController);
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        if (mRoundParams == null) {
            mRoundParams = new RoundingParams();
        }
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }

    public void setSixunGreenBtnSingleEvent(String mUserId, View mCurrentView) {
        //首先判断是否是自己,如果是就不显示了
        LocalLoginModel loginData = Common.getLocalLoginData(currentActivity);
        // `equals` is called on the logged-in id, so a null `mUserId` counts as a different user.
        // When the ids match, the button keeps its layout visibility.
        String USERID = loginData.getUserId();
        if (!USERID.equals(mUserId)) {
            sixun_GreenBtnSingle.setVisibility(VISIBLE);
            sixun_GreenBtnSingle.setInitDataStyle("sixun");
            sixun_GreenBtnSingle.setImageClickEvent(mUserId, "sixun", currentActivity, mCurrentView, null);
        }
    }

    public void setGuanzhuGreenBtnSingleEvent(String mUserId, String hasAttention, BottomInputCallback cb) {
        LocalLoginModel loginData = Common.getLocalLoginData(currentActivity);
        String USERID = loginData.getUserId();
        if (!USERID.equals(mUserId)) {
            guanzhu_GreenBtnSingle.setVisibility(VISIBLE);
            // A `hasAttention` of "1" shows the `hasAttention` style and a toast on click. Any
            // other value, including "0" or "", shows the `guanzhu` style and passes the callback
            // to the button.
            if (hasAttention.equals("1")) {
                guanzhu_GreenBtnSingle.setInitDataStyle("hasAttention");
                guanzhu_GreenBtnSingle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(currentActivity, "不能重复关注", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                guanzhu_GreenBtnSingle.setInitDataStyle("guanzhu");
                guanzhu_GreenBtnSingle.setImageClickEvent(mUserId, "guanzhu", currentActivity, null, cb);
            }
        }
    }

    public void setSexImageView(String sex) {
        // Only "1" selects the male icon; any other string, empty included, selects the female
        // icon.
        if (sex.equals("1")) {
            sexImageView.setImageResource(R.drawable.ic_sex_male);
        } else {
            sexImageView.setImageResource(R.drawable.ic_sex_female);
        }
    }

    public void setNameTextView(String name) {
        nameTextView.setText(name);
    }

    public void setRenQiTextView(String renqi) {
        // The value is shown after a fixed label, exactly as given.
        renQiTextView.setText("人气：" + renqi);
    }

    public void setFenSiTextView(String fensi) {
        fenSiTextView.setText("粉丝：" + fensi);
    }

    public void setMSimpleDraweeViewEvent(final String userid, final Activity mmActivity) {
        mSimpleDraweeView.setClickable(true);
        // The user id and activity are stored in the view tag and read back on click, so calling
        // this again changes what the existing listener opens.
        mSimpleDraweeView.setTag(new Object[]{userid, mmActivity});
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] mArguments = (Object[]) v.getTag();
                String userid = (String) mArguments[0];
                Activity mmActivity = (Activity) mArguments[1];
                Intent intent = new Intent();
                intent.setClass(mmActivity, PersonHomePageNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", userid);
                intent.putExtras(bundle);
                mmActivity.startActivity(intent);
            }
        });
    }

    /**
     * An `inSampleSize` of 4 decodes the background at a quarter of its width and height, so one
     * sixteenth of the pixels. The container is then sized to the device width and half that
     * height; for example a width of 1080 gives a height of 540, and 1081 also gives 540 by
     * integer division. The cast needs the container's parent to be a `LinearLayout`.
     */
    public void setLinerAutoWidthHeight(LinearLayout mLinearLayout) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.big_head_back, options);
        mLinearLayout.setBackground(new BitmapDrawable(bitmap));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
        mLinearLayout.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        int WIDTH = mdevice.width;
        layoutParams.width = WIDTH;
        layoutParams.height = WIDTH / 2;
        mLinearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Styleable values are read by index 0 to 3 as the sex drawable, name, first count and second
     * count. Each is applied only when present, so absent attributes leave the layout defaults.
     */
    private void init(AttributeSet attrs, Context context) {
        setLinerAutoWidthHeight(mOutContainerLayout);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BigHeadSingle);
        Drawable drawableViewImage = a.getDrawable(0);
        if (drawableViewImage != null) {
            sexImageView.setImageDrawable(drawableViewImage);
        }
        CharSequence textnameView = a.getText(1);
        if (textnameView != null) {
            nameTextView.setText(textnameView);
        }
        CharSequence textrenqiView = a.getText(2);
        if (textrenqiView != null) {
            renQiTextView.setText(textrenqiView);
        }
        CharSequence textfensiView = a.getText(3);
        if (textfensiView != null) {
            fenSiTextView.setText(textfensiView);
        }
        a.recycle();
    }
}
