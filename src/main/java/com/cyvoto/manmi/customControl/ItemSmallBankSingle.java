/*
 * Shows one ranking entry: a rank number, a user's nickname and a round avatar. Tapping the avatar
 * opens that user's profile. setInitData sets the rank first, then fills the user part only when
 * user data is present. The Activity used for navigation is passed in by the caller, not taken
 * from the context.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemSmallBankSingle extends LinearLayout {
  private SimpleDraweeView mSimpleDraweeView;
  private TextView mBankNum;
  private TextView mUserName;

  /**
   * This constructor does not inflate the layout, so the view fields stay null. Only the XML
   * constructor yields a usable entry.
   */
  public ItemSmallBankSingle(Context context) {
    super(context);
  }

  public ItemSmallBankSingle(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view = LayoutInflater.from(context).inflate(R.layout.item_small_bank_single, this, true);
    mSimpleDraweeView=(SimpleDraweeView)view.findViewById( R.id.mSimpleDraweeViewSmallHead );
    mBankNum=(TextView)view.findViewById( R.id.mBankNum );
    mUserName=(TextView)view.findViewById( R.id.mUserName );
  }
  public void setInitData(JSONObject mData, String bank, final Activity mActivity){
    // The rank is always shown, even without user data. For example, bank "3" displays as "NO.3".
    mBankNum.setText("NO."+bank);
    // With null data, the name and avatar keep their previous contents.
    if(mData!=null){

      try {
        // The nickname is set before headFile and id are read. A missing avatar key therefore
        // leaves the name shown but the avatar and its click handler unset.
        mUserName.setText(mData.getString("nickName"));
        setSmallHeadSrc(mData.getString("headFile"),mData.getString("id"),mActivity);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
  public void setSmallHeadSrc(String imageUrl, final String userId, final Activity mActivity){
    // RequestHelper is asked for the 80x80 variant, matching the small avatar size.
    Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"80x80"));
    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
        .setUri(imageUri)
        .setAutoPlayAnimations(true)
        .setTapToRetryEnabled(true)
        .setOldController(mSimpleDraweeView.getController())
        .build();
    mSimpleDraweeView.setController(draweeController);
    // The rounding params are read from the hierarchy, set to a circle and written back. The
    // write-back is what applies the change to the view.
    RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
    mRoundParams.setRoundAsCircle(true);
    mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    mSimpleDraweeView.setClickable(true);
    // Navigation uses the Activity passed by the caller, which becomes fixed inside this listener.
    mSimpleDraweeView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass( mActivity, PersonHomePageNewActivity.class );
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
      }
    });

  }


}
