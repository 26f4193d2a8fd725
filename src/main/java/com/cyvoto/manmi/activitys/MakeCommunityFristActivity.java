/*
 * Entry screen for circle management. It sets up the top bar and a button that opens
 * MakeCommunitySecondActivity. The button puts an "id" extra of null into a Bundle, which the
 * second screen reads as a new circle rather than an edit.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.TopActionBar;

public class MakeCommunityFristActivity extends Activity  {


    private TopActionBar topActionBar =null;

    private TextView make_community_frist_btn=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_make_community_frist);

        SysApplication.getInstance().addActivity(this);

        topActionBar=(TopActionBar) findViewById(R.id.mTopActionBar);
        topActionBar.setCurrentActivity(this);

        topActionBar.setCenterTextView("圈子管理");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        make_community_frist_btn=(TextView) findViewById(R.id.make_community_frist_btn);
        make_community_frist_btn.setClickable(true);
        make_community_frist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent();
                Bundle bundle =new Bundle();
                // Attaching a Bundle even with a null id means the second screen's getExtras()
                // returns a Bundle, and its getString("id") returns null.
                bundle.putString("id",null);
                intent.putExtras(bundle);
                intent.setClass(MakeCommunityFristActivity.this,MakeCommunitySecondActivity.class);
                startActivity(intent);

            }
        });

    }



}
