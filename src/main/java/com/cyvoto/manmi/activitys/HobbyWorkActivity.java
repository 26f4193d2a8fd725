/*
 * Shows one checkable row for each label in the tagsAll extra and hands the tags extra to every
 * row through setIsShowCheck. The right-hand 完成 button sends the checked labels back to the
 * caller. The result is built by walking the container's children at tap time, so it reflects
 * whichever rows are checked at that moment.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.ItemTextWithChecked;
import com.cyvoto.manmi.customControl.TopActionBar;

import java.util.ArrayList;

public class HobbyWorkActivity extends  BaseMMActivity {

    private TextView mRightButton = null;
    private TopActionBar topActionBar = null;
    private LinearLayout mHobbyContainerLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String tags = extras.getString("tags");
        ArrayList<String> tagsAll = extras.getStringArrayList("tagsAll");
        setContentView(R.layout.activity_hobby_work);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("职业兴趣");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonText("完成");
        mRightButton = topActionBar.getMRightTextView();
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("tags",getAlreadyChooseData());
                intent.putExtras(bundle);
                // The caller receives result code 104 with the chosen labels under the tags key,
                // and this screen then closes.
                setResult(104, intent);
                finish();
            }
        });
        /**
         * 页面实例化
         */
        mHobbyContainerLayout = (LinearLayout)findViewById(R.id.mHobbyContainerLayout);
        // One row is made per entry of tagsAll, in list order; an empty list leaves the container
        // with no rows.
        ItemTextWithChecked[] itemZoneChoose = new ItemTextWithChecked[tagsAll.size()];
        for(int i = 0; i < tagsAll.size(); i++){
            itemZoneChoose[i] = new ItemTextWithChecked(this, null);
            itemZoneChoose[i].setTextShow(tagsAll.get(i));
            itemZoneChoose[i].setmLayoutClickEvent();
            itemZoneChoose[i].setIsShowCheck(tags);
            mHobbyContainerLayout.addView(itemZoneChoose[i]);
        }
    }


    /**
     * 获取已选择的数据
     * @return
     */
    public String getAlreadyChooseData(){
        String resultString = "";
        int childCount = mHobbyContainerLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            // Each child is cast to ItemTextWithChecked, so the container is expected to hold only
            // the rows added in onCreate.
            ItemTextWithChecked item = (ItemTextWithChecked) mHobbyContainerLayout.getChildAt(i);
            if(item.getChecked()){
                // Each checked label is followed by one space. With rows A, B and C, checking A
                // and C gives "A C " with a trailing space, and checking none gives an empty
                // string.
                resultString += (item.getShowText() + " ");
            }

        }
        return resultString;
    }
}
