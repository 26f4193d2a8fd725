/*
 * Lets the user pick a work kind from one of two five-item rows, and offers a free-text field for
 * a custom kind. initViewEvent must run before any selection. It picks the row for ManLive or
 * ManShiJue, labels each SmallOpusKindsChoose child, stores the five items and routes their
 * callbacks into setClickSingleEvent. setClickSingleEvent marks the item whose text matches,
 * unmarks the rest, and reports the text or opens the custom field. isHasQuan separately shows or
 * hides mSmallOpusKindsChooseZX based on the stored login data.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

public class OpusKindsChooseHead extends LinearLayout {
    private Activity currentActivity;
    private LinearLayout mConteinerlayout1;
    private LinearLayout mConteinerlayout2;

    private LinearLayout mCostomeTextViewLayout;
    private EditText mCostomeTextView;
    SmallOpusKindsChoose mSmallOpusKindsChooseZX;
    /**
     * Holds the kind from the last initViewEvent call; setClickSingleEvent checks it to decide
     * whether the fifth item opens the custom field.
     */
    private String fbKind = "";
    /**
     * Each entry is passed unchanged to setTextViewEvent for the child at the same index, so the
     * order must match the children in the layout.
     */
    String[] opusKinds1 = {"日常&4", "安利&9", "话题&5", "活动&8", "新鲜事&6"};
    String[] opusKinds2 = {"COS&2", "画作&3", "宅物&7", "其他&1", "自定义&1"};
    /**
     * Only indices 0 to 4 are filled by initViewEvent and read by setClickSingleEvent.
     */
    SmallOpusKindsChoose[] SmallOpusKindsChooseArray = new SmallOpusKindsChoose[10];

    public OpusKindsChooseHead(Context context) {
        super(context);
    }

    public OpusKindsChooseHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, since isHasQuan reads the login data through it.
        currentActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.opus_tags_choose_head, this, true);
        mConteinerlayout1 = (LinearLayout) view.findViewById(R.id.mConteinerlayout1);
        mConteinerlayout2 = (LinearLayout) view.findViewById(R.id.mConteinerlayout2);
        mCostomeTextViewLayout = (LinearLayout) view.findViewById(R.id.mCostomeTextViewLayout);
        mCostomeTextView = (EditText) view.findViewById(R.id.mCostomeTextView);
        mSmallOpusKindsChooseZX = (SmallOpusKindsChoose) view.findViewById(R.id.mSmallOpusKindsChooseZX);

        init(attrs, context);
    }

    public void isHasQuan() {
        LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);
        // The stored login data and its quanId must be non-null. A quanId of "0" hides the item
        // and any other value shows it.
        if (localLoginData.quanId.equals("0")) {
            mSmallOpusKindsChooseZX.setVisibility(GONE);
        } else {
            mSmallOpusKindsChooseZX.setVisibility(VISIBLE);
        }
    }

    //设置choose单选
    public void setClickSingleEvent(String Text, BottomInputCallback cb) {
        // Reads all five array slots, so it fails with NullPointerException before initViewEvent
        // has filled them.
        for (int i = 0; i < 5; i++) {
            if (Text.equals(SmallOpusKindsChooseArray[i].getText())) {
                SmallOpusKindsChooseArray[i].setChoose(true);
                // The fifth item opens the custom input only for ManShiJue. In that case the
                // callback is not called with the item text; the text typed in the field is
                // reported instead.
                if (i == 4 && fbKind.equals("ManShiJue")) {
                    mCostomeTextViewLayout.setVisibility(VISIBLE);
                    // Clearing the field triggers the TextWatcher added in initViewEvent, so the
                    // callback receives an empty string right after the custom item is picked.
                    mCostomeTextView.setText("");
                } else {
                    mCostomeTextViewLayout.setVisibility(GONE);
                    cb.FinishInput(Text);   //每次点击choose就更新一下外层的text事件
                }
            } else {
                SmallOpusKindsChooseArray[i].setChoose(false);
            }
        }
    }

    //设置choose事件
    public void initViewEvent(String kind, final BottomInputCallback cb) {
        fbKind = kind;
        // Any kind other than the two handled leaves this array empty, and opusKinds[i] below then
        // throws ArrayIndexOutOfBoundsException.
        String[] opusKinds = new String[0];
        if (kind.equals("ManLive")) {
            mConteinerlayout1.setVisibility(VISIBLE);
            mConteinerlayout2.setVisibility(GONE);
            opusKinds = opusKinds1;
        } else if (kind.equals("ManShiJue")) {
            mConteinerlayout1.setVisibility(GONE);
            mConteinerlayout2.setVisibility(VISIBLE);
            opusKinds = opusKinds2;
        }
        for (int i = 0; i < 5; i++) {
            SmallOpusKindsChoose item;
            if (kind.equals("ManLive")) {
                // The container must have at least five children, all of type
                // SmallOpusKindsChoose, or the cast or the setTextViewEvent call fails.
                item = (SmallOpusKindsChoose) mConteinerlayout1.getChildAt(i);
            } else {
                item = (SmallOpusKindsChoose) mConteinerlayout2.getChildAt(i);
            }

            // Each item reports back through setClickSingleEvent, so a tap on one item also
            // updates all the others.
            item.setTextViewEvent(opusKinds[i], new BottomInputCallback() {
                @Override
                public void FinishInput(String Text) {
                    setClickSingleEvent(Text, cb);
                }
            });
            SmallOpusKindsChooseArray[i] = item;
        }
        // The first item starts out chosen, but the callback is not called for this default.
        SmallOpusKindsChooseArray[0].setChoose(true);
        //添加自定义内容输入框输入事件
        mCostomeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                cb.FinishInput(editable.toString());
            }
        });
    }


    private void init(AttributeSet attrs, Context context) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpusKindsChooseHead);
        typedArray.recycle();
    }
}
