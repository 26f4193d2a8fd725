/*
 * Shows one nested reply in either of two layouts: the first for plain display, the second for
 * display plus an optional tap callback. Each setter shows its own container and hides the other,
 * so exactly one is visible after either call. The reply text is the content, three spaces and a
 * ten-character date. That date is greyed and resized, and any @-mention that matches a user in
 * the given list is coloured. Tapping the author name opens that author's profile.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hadcn.keyboard.ChatTextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemSmallReply extends LinearLayout {
  private ChatTextView mReplyContent;
  private TextView mPeopleName;
  private ChatTextView mReplyContent2;
  private TextView  mPeopleName2;
  private LinearLayout mContainer;
  private LinearLayout mContainer2;
  private Activity currentActivity;

  /**
   * This constructor skips inflation and the Activity cast, so the view fields stay null. Only the
   * XML constructor yields a usable row.
   */
  public ItemSmallReply(Context context) {
    super(context);
  }

  public ItemSmallReply(Context context, AttributeSet attrs) {
    super(context, attrs);

    currentActivity = (Activity) context;
    View view = LayoutInflater.from(context).inflate(R.layout.item_small_reply, this, true);
    mPeopleName = (TextView) view.findViewById(R.id.mPeopleName);
    mReplyContent = (ChatTextView) view.findViewById(R.id.mReplyContent);
    mPeopleName2 = (TextView) view.findViewById(R.id.mPeopleName2);
    mReplyContent2 = (ChatTextView) view.findViewById(R.id.mReplyContent2);
    mContainer = (LinearLayout) view.findViewById(R.id.mContainer);
    mContainer2 = (LinearLayout) view.findViewById(R.id.mContainer2);


  }

  public void setInitData(final String name , String cotent , final String authorId, String ctime, JSONArray atUser){
    mContainer.setVisibility(VISIBLE);
    mContainer2.setVisibility(GONE);
    mPeopleName.setText(name+"：");
    // The date part is exactly the first ten characters of ctime, which setCtimeColor relies on to
    // style only the date.
    setCtimeColor(cotent +"   "+ ctime.substring(0,10),mReplyContent, atUser);
    mPeopleName.setClickable(true);
    mPeopleName.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(currentActivity, PersonHomePageNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", authorId);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
      }
    });


  }

  public void setCtimeColor( String str, TextView mTextView,JSONArray atUser) {


       // The last ten characters are styled as the date. For content "hi", the text is "hi" plus
       // three spaces plus ten characters, length 15, so the spans cover 5 to 15. Text shorter
       // than ten characters gives a negative start, which setSpan rejects.
       int stringLength = str.length();
      SpannableStringBuilder style = new SpannableStringBuilder(str);
      // Mentions are coloured before the date spans are added. Both kinds of span are stored on
      // the same builder.
      setBlueToName(style,str,atUser);
       style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRemarkText)), stringLength-10, stringLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
       // AbsoluteSizeSpan without a unit flag measures 32 in pixels, not scaled pixels.
       style.setSpan(new AbsoluteSizeSpan(32), stringLength-10, stringLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextView.setText(style, TextView.BufferType.NORMAL);


  }
  public void setBlueToName(SpannableStringBuilder style,String str,JSONArray atUser){
    // An empty mention list skips the scan entirely, so no '@' text is coloured.
    if(atUser.length()!=0){
      int strLength = str.length();
      for(int i = 0;i<strLength;i++){
        if(str.substring(i,i+1).equals("@")){
          // The name runs from after '@' up to the next space. Because the content is always
          // followed by three spaces, any '@' in the content finds a space. For example, "@Ann hi"
          // gives i=0, num=4 and the name "Ann".
          int num = i + str.substring(i,strLength).indexOf(" ");
          for(int j=0;j<atUser.length();j++){
            try {
              // Each list entry is compared by exact nickName. A match colours from the '@' up to,
              // but not including, the space.
              if(atUser.getJSONObject(j).getString("nickName").equals(str.substring(i+1,num))){
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorReplayName)), i, num, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
              }

            } catch (JSONException e) {
              // An entry without a nickName is reported and skipped, and the remaining entries are
              // still checked.
              e.printStackTrace();
            }
          }
        }
      }
    }
  }
  public void setInitData2(final String name , String cotent , final String authorId, String ctime, JSONArray atUser, final BottomInputCallback cb){
    mContainer.setVisibility(GONE);
    mContainer2.setVisibility(VISIBLE);
    mPeopleName2.setText(name+"：");
    setCtimeColor(cotent +"   "+ ctime.substring(0,10),mReplyContent2,atUser);
    mPeopleName2.setClickable(true);
    mPeopleName2.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(currentActivity, PersonHomePageNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", authorId);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
      }
    });
    // Without a callback, the second container is not made clickable. With one, tapping it passes
    // the bare name, without the trailing colon, to the callback.
    if(cb!=null){
      mContainer2.setClickable(true);
      mContainer2.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          cb.FinishInput(name);
        }
      });
    }


  }


}
