/*
 * Renders one ordered goods row with an image, a tag layout, a title, a price and a quantity, and
 * can open a detail web page when the row is tapped. The constructor inflates the layout and binds
 * the views; setInitDate stores the activity and fills the fields, loading the image through
 * setMSimpleDraweeView. setGoToGoodsDetailPage attaches the click that starts CommonH5PageActivity
 * from that stored activity, so setInitDate has to be called first.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONObject;

public class SellerBookItemSingle extends LinearLayout {

    private Activity currentActivity;
    private LinearLayout mZuiContainerLayout;
    private SimpleDraweeView mSimpleDraweeViewOne;
    private TextView mTitle;
    private OpusTagLayout mOpusTagLayout;
    private TextView mTotalPrice;
    private TextView mNumber;

    public SellerBookItemSingle(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates and binds the views; the one-argument form leaves them null.
     */
    public SellerBookItemSingle(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.seller_book_item_single, this, true);

        mZuiContainerLayout = (LinearLayout) view.findViewById(R.id.mZuiContainerLayout);
        mSimpleDraweeViewOne = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewOne);
        mTitle = (TextView) view.findViewById(R.id.mTitle);
        mOpusTagLayout = (OpusTagLayout) view.findViewById(R.id.mOpusTagLayout);
        mTotalPrice = (TextView) view.findViewById(R.id.mTotalPrice);
        mNumber = (TextView) view.findViewById(R.id.mNumber);

    }

    public void setInitDate( JSONObject mDate , Activity mActivity){

        // Stored for the click listener added by setGoToGoodsDetailPage, which starts the detail
        // page from this activity.
        currentActivity = mActivity;

        setMSimpleDraweeView(RequestHelper.getImagePath("","200x200"), mSimpleDraweeViewOne);

        mOpusTagLayout.setInitDate("", currentActivity, true);

        mTitle.setText("");
        mTotalPrice.setText("￥ ");
        mNumber.setText("X");
    }

    /**
     * The three arguments are captured by the listener and sent unchanged as extras, together with
     * fixed "title", "share" and "refreshPager" values.
     */
    public void setGoToGoodsDetailPage( final String dataId , final String dataType , final String url ){

        mZuiContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.putExtra("title", "");
                intent.putExtra("share", "1");
                intent.putExtra("dataId", dataId);
                intent.putExtra("dataType", dataType);
                intent.putExtra("url", url);
                intent.putExtra("refreshPager", "1");

                // currentActivity is read when the row is tapped, not when the listener is
                // attached.
                intent.setClass(currentActivity, CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Passing the old controller to the builder lets Fresco reuse it, and tap-to-retry lets the
     * user reload a failed image by tapping it.
     */
    public void setMSimpleDraweeView( String url ,  SimpleDraweeView mSimpleDraweeView ) {

        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
    }
}
