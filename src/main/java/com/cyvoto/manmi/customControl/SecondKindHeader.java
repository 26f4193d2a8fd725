/*
 * Builds a horizontal row of SmallOpusKindsChoose tabs and tracks which one is chosen.
 * initViewEvent fills the row from one of two fixed string arrays picked by a kind name, while
 * initNewViewEvent fills it from the "title" values of a JSON array. Both store each tab in
 * SmallOpusKindsChooseArray by index, report the first entry to the caller's callback and mark tab
 * 0. A tap on a tab goes through setClickSingleEvent or setNewClickSingleEvent, which mark the tab
 * whose text equals the tapped text, unmark the rest, then forward the text.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondKindHeader extends LinearLayout{

    /**
     * Each entry is one whole string with "&"-separated parts, handed as is to its tab and, for
     * entry 0, to the callback.
     */
    String[] opusKinds1 = {"全部&0&0","日常&4&19","安利&9&19","活动&8&19","新鲜事&6&19"};
    String[] opusKinds2 = {"全部&0&0","COS&2&19","画作&3&19","宅物&7&19","连载&&15","其他&1&19"};
    /**
     * Starts empty and is only replaced when initViewEvent gets "ManLive" or "ManShiJue".
     */
    private String[] opusKinds = new String[0];
    ArrayList<String> tabList = new ArrayList<>();

    private LinearLayout mContainerLinerLayout;
    private Activity currentActivity;

    /**
     * Shared by both fill methods; slot i holds the tab that was added i-th to the container.
     */
    SmallOpusKindsChoose[] SmallOpusKindsChooseArray  = new SmallOpusKindsChoose[20];

    public SecondKindHeader(Context context) {
        super(context);
    }

    public SecondKindHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        currentActivity = (Activity)context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.second_kind_header, this, true);

        mContainerLinerLayout = (LinearLayout) view.findViewById(R.id.mContainerLinerLayout);
    }

    public void setClickSingleEvent(String text,BottomInputCallback cb ){
        // The bound is the length of the current fixed array, so only the tabs built by
        // initViewEvent are checked.
        for(int i = 0 ;i  < opusKinds.length; i++ ){
            if(text.equals(SmallOpusKindsChooseArray[i].getText())){
                SmallOpusKindsChooseArray[i].setChoose(true);
            }else{
                SmallOpusKindsChooseArray[i].setChoose(false);
            }
        }
        cb.FinishInput(text);
    }
    public void setNewClickSingleEvent(String text,BottomInputCallback cb ){
        for(int i = 0 ;i  < tabList.size(); i++ ){
            if(text.equals(SmallOpusKindsChooseArray[i].getText())){
                SmallOpusKindsChooseArray[i].setChoose(true);
            }else{
                SmallOpusKindsChooseArray[i].setChoose(false);
            }
        }
        cb.FinishInput(text);
    }


    public void initViewEvent( String kind , final BottomInputCallback cb ){

        // Any other kind leaves opusKinds unchanged.
        if(kind.equals("ManLive")){
            opusKinds = opusKinds1;
        }else if(kind.equals("ManShiJue")){
            opusKinds = opusKinds2;
        }

        for(int i = 0 ;i  < opusKinds.length; i++ ){
            SmallOpusKindsChoose cItem = new SmallOpusKindsChoose(currentActivity,null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Ten pixels on each side separate neighbouring tabs; setMargins takes pixel values.
            lp.setMargins(10,0,10,0);
            cItem.setLayoutParams(lp);

            cItem.setTextViewEvent(opusKinds[i] , new BottomInputCallback() {
                @Override
                public void FinishInput(String text) {
                    setClickSingleEvent(text, cb);
                }
            });

            SmallOpusKindsChooseArray[i] = cItem;
            mContainerLinerLayout.addView(cItem);
        }

        // The first entry is reported straight away and its tab is marked directly, without
        // running setClickSingleEvent.
        cb.FinishInput(opusKinds[0]);
        SmallOpusKindsChooseArray[0].setChoose(true);
    }

    public void initNewViewEvent( JSONArray mDate, final BottomInputCallback cb ){
        try{
            tabList.clear();
            for(int i =0 ;i<mDate.length(); i++){
                JSONObject mObj = mDate.getJSONObject(i);

                SmallOpusKindsChoose cItem = new SmallOpusKindsChoose(currentActivity,null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10,0,10,0);
                cItem.setLayoutParams(lp);

                // tabList is refilled on every call and bounds the loop in setNewClickSingleEvent.
                tabList.add(mObj.getString("title"));
                cItem.setTextViewEvent(mObj.getString("title") , new BottomInputCallback() {
                    @Override
                    public void FinishInput(String text) {
                        setNewClickSingleEvent(text, cb);
                    }
                });

                SmallOpusKindsChooseArray[i] = cItem;
                mContainerLinerLayout.addView(cItem);
            }
            // An empty array makes getJSONObject(0) throw; the catch below only prints it, so no
            // first choice is reported.
            cb.FinishInput( mDate.getJSONObject(0).getString("title") );
            SmallOpusKindsChooseArray[0].setChoose(true);

        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
