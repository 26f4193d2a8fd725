/*
 * Draws a small card with a round avatar, a name and an optional member count, which its setters
 * fill in. One of two event methods makes the card clickable. Each event method stores the target
 * id and host activity in the layout's tag and reads them back inside the listener. A tap then
 * opens either QuanNewActivity with a quanId extra or PersonHomePageNewActivity with a userId
 * bundle.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.cyvoto.manmi.activitys.QuanNewActivity;

public class ItemQuanZiSmall extends LinearLayout {

    private SimpleDraweeView itemQuanZiSmallHeadStr;
    private TextView itemQuanZiSmallName;
    private TextView itemQuanZiSmallcount;
    private LinearLayout itemQuanZiLayout;
    public ItemQuanZiSmall(Context context) {
        super(context);
    }
    public ItemQuanZiSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view= LayoutInflater.from(context).inflate(R.layout.item_quanzi_small,this, true);
        itemQuanZiSmallHeadStr=(SimpleDraweeView)view.findViewById(R.id.itemQuanZiSmallHead);
        itemQuanZiSmallName=(TextView)view.findViewById(R.id.itemQuanZiSmallName);
        itemQuanZiSmallcount=(TextView)view.findViewById(R.id.itemQuanZiSmallcount);
        itemQuanZiLayout=(LinearLayout)view.findViewById(R.id.itemQuanZiLayout);
        init(attrs, context);
    }
    public void setItemQuanZiSmallHeadStr(String imageUrl){
        Uri imageUri = Uri.parse(imageUrl);
        // Passing the current controller as the old one lets Fresco reuse it when a card is
        // rebound. Tap-to-retry lets the user reload a failed avatar by tapping it.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(itemQuanZiSmallHeadStr.getController())
                .build();
        itemQuanZiSmallHeadStr.setController(draweeController);
        //设置成圆角
        RoundingParams mRoundParams= itemQuanZiSmallHeadStr.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        itemQuanZiSmallHeadStr.getHierarchy().setRoundingParams(mRoundParams);
    }

    public void setItemQuanZiSmallNameText(String text){
        itemQuanZiSmallName.setText(text);
    }

    public void setItemQuanZiSmallcountText(String text){
        itemQuanZiSmallcount.setText(text);
    }
    public void setItemQuanZiSmallcountTextHide(){
        // GONE removes the count and its space; no setter here makes it visible again.
        itemQuanZiSmallcount.setVisibility(GONE);
    }

    public void setItemQuanZiLayoutEvent(String quanId, Activity activity){
        itemQuanZiLayout.setClickable(true);
        // The listener reads the id and activity from the tag at click time, so the most recent
        // setTag decides the target. A later call to either event method overwrites both the tag
        // and the listener.
        itemQuanZiLayout.setTag(new Object[]{quanId,activity});
        itemQuanZiLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] params = (Object[])v.getTag();
                String quanId=(String)params[0];
                Activity activity=(Activity)params[1];
                Intent intent = new Intent(activity, QuanNewActivity.class);
                intent.putExtra("quanId", quanId);
                ActivityCompat.startActivity(activity, intent, null);
            }
        });
    }
    public void setItemQuanZiLayoutToPersonCenterEvent(String personId, Activity activity){
        itemQuanZiLayout.setClickable(true);
        itemQuanZiLayout.setTag(new Object[]{personId,activity});
        itemQuanZiLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] params = (Object[])v.getTag();
                String personId=(String)params[0];
                Activity activity=(Activity)params[1];
                Intent intent = new Intent();
                // 将需要传递的值传递过去
                intent.setClass(activity, PersonHomePageNewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("userId",personId);
                // putExtras merges the bundle into the intent's extras, so the receiver sees the
                // same "userId" extra it would get from putExtra.
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    private void init(AttributeSet attrs, Context context) {
        // Styled values are read by index 0, 1 and 2, which follow the attribute order in the
        // ItemQuanZiSmall styleable declaration. Each is applied only when non-null, so cards
        // created with null attrs keep their layout defaults. recycle hands the TypedArray back to
        // the framework and must come after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemQuanZiSmall);
        Drawable drawableSmallHeadStr=a.getDrawable(0);
        if(drawableSmallHeadStr!=null){
            itemQuanZiSmallHeadStr.setImageDrawable(drawableSmallHeadStr);
        }
        CharSequence textSmallName=a.getText(1);
        if(textSmallName!=null){
            itemQuanZiSmallName.setText(textSmallName);
        }
        CharSequence textSmallCount=a.getText(2);
        if(textSmallCount!=null) {
            itemQuanZiSmallcount.setText(textSmallCount);
        }
        a.recycle();
    }
}
