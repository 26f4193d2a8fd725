/*
 * A single text label, filled from the first styleable attribute when inflated from XML, and
 * replaced later through setZanText.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

public class ItemTipRemark extends LinearLayout {
    private TextView zanText;

    public ItemTipRemark(Context context) {
        // This constructor does not inflate, so zanText stays null and setZanText would throw.
        super(context);
    }

    /**
     * @method name:ItemTipRemark
     * Describe: 初始化
     * @param: [context, attrs]
     * @return
     */
    public ItemTipRemark(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取xml布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_zan_num,this,true);
        zanText = (TextView) view.findViewById(R.id.itemZanNum_text);
        init(attrs,context);
    }
    /**
     * @method name:setZanText
     * Describe: 设置文字
     * @param: [text]
     * @return void
     */
    public void setZanText(String text){
       this.zanText.setText(text);
    }
    /**
     * @method name:init
     * Describe: 赞数量初始化
     * @param: [attrs, context]
     * @return void
     */
    private void init(AttributeSet attrs,Context context){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemTipRemark);
        // Index 0 is the first attribute of the ItemTipRemark styleable; null means the XML did
        // not set it, and the current layout text is kept.
        CharSequence textZan = typedArray.getText(0);
        if (textZan!=null){
            zanText.setText(textZan);
        }
        typedArray.recycle();
    }
}
