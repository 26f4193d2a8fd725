/*
 * Shows a row of three search-kind buttons and, on a tap, opens SearchResultActivity with a
 * "searchKind" extra naming the chosen kind. The two-argument constructor inflates the layout,
 * finds the three button views and then calls init, which attaches one click listener per button.
 * Each listener passes its own fixed kind string to pushToSecondSearchPage, which builds the
 * intent from the stored activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.SearchResultActivity;

public class SearchKindLayout extends LinearLayout {

    private Activity currentActivity = null;

    private LinearLayout mSearchUserBtn = null;
    private LinearLayout mSearchQuanBtn = null;
    private LinearLayout mSearchTieZiBtn = null;


    /**
     * Only the two-argument constructor inflates the layout; with this one the button fields stay
     * null, so init must not be called on such an instance.
     */
    public SearchKindLayout(Context context) {
        super(context);
    }

    public SearchKindLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an Activity, otherwise this cast throws; the activity is kept
        // because the intent is built from it and startActivity is called on it later.
        currentActivity = (Activity)context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.search_kind_layout, this, true);

        mSearchUserBtn = (LinearLayout) view.findViewById(R.id.mSearchUserBtn);
        mSearchQuanBtn = (LinearLayout) view.findViewById(R.id.mSearchQuanBtn);
        mSearchTieZiBtn = (LinearLayout) view.findViewById(R.id.mSearchTieZiBtn);

        init();
    }

    /**
     * Each button maps to a fixed kind string: the user button sends "user", the quan button sends
     * "quan" and the tie zi button sends "meta".
     */
    public void init()
    {
        mSearchUserBtn.setClickable(true);
        mSearchUserBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToSecondSearchPage("user");
            }
        });

        mSearchQuanBtn.setClickable(true);
        mSearchQuanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToSecondSearchPage("quan");
            }
        });

        mSearchTieZiBtn.setClickable(true);
        mSearchTieZiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToSecondSearchPage("meta");
            }
        });
    }

    //open the search result page for the given kind
    private void pushToSecondSearchPage(String kind){

        Intent intent=new Intent();
        intent.setClass(currentActivity, SearchResultActivity.class);
        intent.putExtra("searchKind", kind);
        currentActivity.startActivity(intent);
    }

}
