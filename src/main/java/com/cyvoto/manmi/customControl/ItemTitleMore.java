/*
 * A section header with a red line, a category icon, a subtitle, a second text and a "more"
 * button. Setters change the icon, subtitle text and colour, and the hide methods remove single
 * parts. setTitleMoreBtnSrcEvent stores the id, type and activity on the button's tag, and the
 * click reads them back to open either the MyQuans screen or the GdanAgainList screen. Only the
 * XML constructor inflates the views, so the other constructor leaves every field null.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.activitys.MyQuansActivity;

public class ItemTitleMore extends LinearLayout{
    private TextView titleMoreRedLineText;
    private ImageView titleMoreKindsIconSrc;
    private TextView titleMoreKindsText;
    private TextView titleMoreJanText;
    private LinearLayout titleMoreBtnSrc;

    /**
     * @method name:ItemTitleMore
     * Describe: 初始化
     * @param: [context, attrs]
     * @return
     */
    public ItemTitleMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取xml布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_title_more,this,true);
        titleMoreRedLineText = (TextView) view.findViewById(R.id.titleMoreRedLine);
        titleMoreKindsIconSrc = (ImageView) view.findViewById(R.id.titleMoreKindsIcon);
        titleMoreJanText = (TextView) view.findViewById(R.id.titleMoreJan);
        titleMoreKindsText = (TextView) view.findViewById(R.id.titleMoreKindsText);
        titleMoreBtnSrc = (LinearLayout) view.findViewById(R.id.titleMoreBtn);
    }
    public ItemTitleMore(Context context) {
        super(context);
    }

    /**
     * @method name:setTitleMoreKindsIconSrc
     * Describe: 设置分类图标
     * @param: [kindsIocnSrc]
     * @return void
     */
    public void setTitleMoreKindsIconSrc(int kindsIocnSrc){
        // Takes a drawable resource id.
        this.titleMoreKindsIconSrc.setImageResource(kindsIocnSrc);
    }
    /**
     * @method name:setTitleMoreKindsText
     * Describe: 设置副标题
     * @param: [kindsText]
     * @return void
     */
    public void setTitleMoreKindsText(String kindsText){
        this.titleMoreKindsText.setText(kindsText);
    }
    /**
     * @method name:setTitleMoreKindsTextColor
     * Describe: 设置文字颜色
     * @param: [kindsTextColor]
     * @return void
     */
    public void setTitleMoreKindsTextColor(int kindsTextColor){
        // setTextColor(int) expects a colour value such as 0xFF333333, not a colour resource id.
        this.titleMoreKindsText.setTextColor(kindsTextColor);
    }
    /**
     * @method name:setTitleMoreBtnSrcEvent
     * Describe: 更多选项
     * @param: [datataId：分类id datatype：类型 activity:当前Activity]
     * @return void
     */
    public void setTitleMoreBtnSrcEvent(final String datataId ,final String datatype ,final Activity activity){
        this.titleMoreBtnSrc.setClickable(true);
        // The array order id, type, activity must match the casts in onClick; calling this again
        // replaces the tag, so a click always uses the latest values.
        this.titleMoreBtnSrc.setTag(new Object[]{datataId,datatype,activity});
        this.titleMoreBtnSrc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] params = (Object[]) v.getTag();
                final String datataId = (String) params[0];
                String datatype = (String) params[1];
                Activity activity = (Activity) params[2];
                // "myQuans" ignores the id, "gDan" passes it as "gdanId", and any other type makes
                // the click do nothing.
                if(datatype.equals("myQuans")){
                    Intent intent = new Intent();
                    intent.setClass(activity, MyQuansActivity.class);
                    activity.startActivity(intent);
                }else if(datatype.equals("gDan")){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("gdanId",datataId);
                    intent.putExtras(bundle);
                    intent.setClass(activity, GdanAgainListActivity.class);
                    activity.startActivity(intent);
                }
           }
        });
    }
    /**
     * @method name:setTitleMoreRedLineTextHide
     * Describe: 隐藏
     * @param: []
     * @return void
     */
    public void setTitleMoreRedLineTextHide(){
        // INVISIBLE keeps the line's space in the layout, while the other hide methods use GONE
        // and let the layout collapse.
        this.titleMoreRedLineText.setVisibility(TextView.INVISIBLE);
    }
    /**
     * @method name:setTitleMoreKindsIconSrcHide
     * Describe: 隐藏
     * @param: []
     * @return void
     */
    public void setTitleMoreKindsIconSrcHide(){
        // TextView.GONE is View.GONE inherited, so it works on the ImageView too.
        this.titleMoreKindsIconSrc.setVisibility(TextView.GONE);
    }

    /**
     * @method name:setTitleMoreJanTextHide
     * Describe: 隐藏
     * @param: []
     * @return void
     */
    public void setTitleMoreJanTextHide(){
        this.titleMoreJanText.setVisibility(TextView.GONE);
    }

    /**
     * @method name:setTitleMoreBtnSrcHide
     * Describe: 隐藏
     * @param: []
     * @return void
     */
    public void setTitleMoreBtnSrcHide(){
        this.titleMoreBtnSrc.setVisibility(TextView.GONE);
    }
}
