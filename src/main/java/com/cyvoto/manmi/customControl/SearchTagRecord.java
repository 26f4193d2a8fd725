/*
 * Displays one tag text and, once setClickSearchViewEvent is called, reports that text to a
 * callback when it is tapped. Only the two-argument constructor inflates the layout and finds the
 * text view.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class SearchTagRecord extends LinearLayout {

    private TextView opusTagText;

    public SearchTagRecord(Context context) {
        super(context);
    }

    public SearchTagRecord(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.search_tag_record, this, true);

        opusTagText = (TextView) view.findViewById(R.id.search_text);

    }

    public void setOpusTagText( String viewString ){
        opusTagText.setText(viewString);
    }

    public String getOpusTagText(){
        return opusTagText.getText().toString();
    }

    /**
     * cb must not be null; the text is read at click time, so a later setOpusTagText changes what
     * is reported.
     */
    public void setClickSearchViewEvent( final BottomInputCallback cb ){

        opusTagText.setClickable(true);
        opusTagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.FinishInput(getOpusTagText());
            }
        });
    }
}
