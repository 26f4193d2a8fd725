/*
 * Top search bar made of a text field, a clear icon and a cancel label, with every text change
 * forwarded to an optional BottomInputCallback. The constructor inflates the layout, binds the
 * views and calls init. The cancel label finishes the hosting activity, and the clear icon empties
 * the field, which in turn sends "" through the watcher. setKeyWordEvent fills the field, so its
 * keyword also reaches the callback.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class SearchTopNavigator extends LinearLayout {

    private Activity currentActivity = null;
    private EditText mSearchEditText = null;
    private ImageView mCancleImage = null;
    private TextView mCancleReturnPage = null;
    private BottomInputCallback mBottomInputCallback = null;

    public SearchTopNavigator(Context context) {
        super(context);
    }

    public SearchTopNavigator(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast requires an Activity context; the activity is kept so the cancel label can
        // finish it.
        currentActivity = (Activity)context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.search_top_navigator, this, true);

        mSearchEditText = (EditText) view.findViewById(R.id.mSearchEditText);
        mCancleImage = (ImageView) view.findViewById(R.id.mCancleImage);
        mCancleReturnPage = (TextView) view.findViewById(R.id.mCancleReturnPage);

        init();
    }

    public BottomInputCallback getmBottomInputCallback(){
        return mBottomInputCallback;
    }
    public void setmBottomInputCallback(BottomInputCallback mBottomInputCallback){
        this.mBottomInputCallback = mBottomInputCallback;
    }

    /**
     * The callback fires during setText, before the cursor is moved to the end of the new text.
     */
    public void setKeyWordEvent( String keyword ){
        mSearchEditText.setText(keyword);
        Editable etext = mSearchEditText.getText();
        Selection.setSelection(etext, etext.length());
    }

    private void init(){

        mCancleReturnPage.setClickable(true);
        mCancleReturnPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentActivity.finish();
            }
        });

        mSearchEditText.addTextChangedListener(mTextWatcher);

        mCancleImage.setClickable(true);
        mCancleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
            }
        });
    }

    /**
     * Only afterTextChanged acts; the callback is read on each change, so one set later still gets
     * subsequent edits, and a null one is skipped.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(getmBottomInputCallback() != null){
                getmBottomInputCallback().FinishInput(s.toString());
            }
        }
    };

}
