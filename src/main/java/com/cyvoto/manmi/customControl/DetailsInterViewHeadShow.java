/*
 * Inflates an interview detail header and fills in the title, the interviewer's nickname and the
 * publish date from one JSON object passed to setInitDate.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

import org.json.JSONException;
import org.json.JSONObject;

//这是详情的头部专访的布局
public class DetailsInterViewHeadShow extends LinearLayout {
    //标题
    private TextView mTitle;
    //作者
    private TextView mNickName;
    //时间
    private TextView mDateText;
    //初始化控件构造方法
    public DetailsInterViewHeadShow(Context context) {
        // Binds no child views. Only the AttributeSet constructor inflates the layout and sets the
        // fields.
        super(context);
    }
    //执行构造的方法
    public DetailsInterViewHeadShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        //将布局添加到你当前的类中去
        View mView = LayoutInflater.from(context).inflate(R.layout.details_interview_head_show,this,true);
        //标题
        mTitle = (TextView)mView.findViewById(R.id.mTitle);
        //作者
        mNickName = (TextView)mView.findViewById(R.id.mNickName);
        //日期
        mDateText = (TextView)mView.findViewById(R.id.mDate);
    }
    //初始化相关的内容
    public void setInitDate(JSONObject mDate){
        // mtime keeps only its first 10 characters. If the user object or nickName is missing, the
        // title is already set and the date is left unchanged.
        try {
            //设置标题
            mTitle.setText(mDate.getString("title"));
            //专访人名称
            mNickName.setText("专访人："+mDate.getJSONObject("user").getString("nickName"));
            //发布日期
            mDateText.setText("发布日期："+mDate.getString("mtime").substring(0,10));
        } catch (JSONException e) {
            // Errors are only printed, and the views set before the failing key keep their text.
            e.printStackTrace();
        }
    }
}
