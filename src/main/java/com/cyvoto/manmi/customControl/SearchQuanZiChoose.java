/*
 * Wraps a search text field with a clear icon and a cancel label, and reports every text change to
 * an optional BottomInputCallback. The constructor inflates the layout, binds the three views and
 * calls init, which wires the listeners. Touching the field focuses it and shows the cancel label,
 * while closeShuRuEvent hides the label, clears focus and hides the soft keyboard. Because the
 * watcher forwards after every change, setKeyWordEvent, the clear icon and the cancel label all
 * reach the callback too, the last two with an empty string.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class SearchQuanZiChoose extends LinearLayout {

    private Activity currentActivity = null;
    private EditText mSearchEditText = null;
    private ImageView mCancleImage = null;
    private TextView mCancleReturnPage = null;
    private BottomInputCallback mBottomInputCallback = null;

    public SearchQuanZiChoose(Context context) {
        super(context);
    }

    public SearchQuanZiChoose(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an Activity: closeShuRuEvent asks it for the input method service.
        currentActivity = (Activity)context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.search_quanzi_choose, this, true);

        mSearchEditText = (EditText) view.findViewById(R.id.mSearchEditText);
        mCancleImage = (ImageView) view.findViewById(R.id.mCancleImage);
        mCancleReturnPage = (TextView) view.findViewById(R.id.mCancleReturnPage);

        init();
    }

    /**
     * Turns the control into a read-only display by disabling the field and dropping the click
     * listeners of the clear icon and the cancel label; the touch listener and the text watcher
     * stay attached.
     */
    public void setUnClickEvent(){
        mSearchEditText.setClickable(false);
        mSearchEditText.setFocusable(false);
        mSearchEditText.setEnabled(false);
        mSearchEditText.setFocusableInTouchMode(false);
        mSearchEditText.clearFocus();

        mCancleImage.setOnClickListener(null);
        mCancleReturnPage.setOnClickListener(null);
    }

    public BottomInputCallback getmBottomInputCallback(){
        return mBottomInputCallback;
    }
    public void setmBottomInputCallback(BottomInputCallback mBottomInputCallback){
        this.mBottomInputCallback = mBottomInputCallback;
    }

    /**
     * setText fires the watcher, so the callback receives the keyword; the cursor is then moved to
     * the end, e.g. after "abc" the selection sits at 3.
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
                // The keyboard is closed before the text is cleared, and the cleared text still
                // reaches the callback as "" through the watcher.
                closeShuRuEvent();
                mSearchEditText.setText("");
            }
        });

        mSearchEditText.addTextChangedListener(mTextWatcher);

        mSearchEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() != MotionEvent.ACTION_OUTSIDE){
                    mSearchEditText.requestFocus();
                    mCancleReturnPage.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event to the EditText, so its own cursor placement
                // and keyboard handling still run.
                return false;
            }
        });

        mCancleImage.setClickable(true);
        mCancleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
            }
        });
    }

    public void closeShuRuEvent(){
        mCancleReturnPage.setVisibility(View.GONE);
        mSearchEditText.clearFocus();
        //close the shu ru mode
        InputMethodManager imm = (InputMethodManager)  currentActivity.getSystemService(currentActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    /**
     * Field initializers run before the constructor body that calls init, so this watcher already
     * exists when init registers it.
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
