/*
 * A text label with a check-mark image, where the image's visibility stands for the checked state.
 * The label comes from the first styleable attribute at inflation, or from setTextShow later.
 * setmLayoutClickEvent makes the zone toggle the mark on tap, and setIsShowCheck sets the mark
 * from a space-separated list of selected labels. isChecked stays null until one of these three
 * paths sets it.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

public class ItemTextWithChecked extends LinearLayout {
    private TextView mTextView;
    private LinearLayout mZoneLayout;
    private ImageView mImageView;
    /**
     * A boxed Boolean that is null until a click or setIsShowCheck assigns it, so getChecked can
     * return null.
     */
    private Boolean isChecked;

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    private String showText;

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setTextShow(String textShow){
        this.mTextView.setText(textShow);
        // showText only follows text set through this method; a label that came from the XML
        // attribute leaves it null.
        this.setShowText(textShow);
    }
    /************************************
     * 函数名称: ItemTextWithChecked
     * 内容摘要: 构造函数
     * 输入参数:
     * 返 回 值: ItemTextWithChecked
     ***********************************/
    public ItemTextWithChecked(Context context) {
        // This constructor skips inflation, so every view field stays null.
        super(context);
    }

    public ItemTextWithChecked(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.item_text_with_checked,this,true);
        mTextView = (TextView) view.findViewById(R.id.mTextView);
        mZoneLayout = (LinearLayout) view.findViewById(R.id.mZoneLayout);
        mImageView = (ImageView) view.findViewById(R.id.mImageView);
        init(attrs,context);
    }
    /************************************
     * 函数名称: setmLayoutClickEvent
     * 内容摘要: 设置标签点击事件
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    public void setmLayoutClickEvent(){
        mZoneLayout.setClickable(true);
        mZoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  // The toggle reads the image visibility rather than isChecked, so the two stay
                  // in step only while nothing else changes the image.
                  if(mImageView.getVisibility()==ImageView.VISIBLE){
                      mImageView.setVisibility(ImageView.GONE);
                      setChecked(false);
                  }else{
                      mImageView.setVisibility(ImageView.VISIBLE);
                      setChecked(true);
                  }
            }
        });
    }
    /************************************
     * 函数名称: setIsShowCheck
     * 内容摘要: 判断是否是选中项
     * 输入参数:text="添加标签 73新作"
     * 返 回 值: void
     ***********************************/
    public void setIsShowCheck(String text){
        // For "添加标签 73新作" with the label "73新作", the first token misses and hides the mark, then
        // the second token matches, shows it and stops the loop.
        String[] arrText = text.split(" ");
        for(int i=0;i<arrText.length;i++){
            if(mTextView.getText().equals(arrText[i])){
                mImageView.setVisibility(ImageView.VISIBLE);
                setChecked(true);
                break;
            }
            // Each miss resets to unchecked, so the result is checked only if some token matched
            // before the loop ended.
            mImageView.setVisibility(ImageView.GONE);
            setChecked(false);
        }
    }
    /************************************
     * 函数名称: init
     * 内容摘要: 初始化显示内容
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    private void init(AttributeSet attrs,Context context){
        // Index 0 is the first attribute declared in the ItemTextWithChecked styleable; getText
        // returns null when the XML omits it, and recycle returns the array to the system.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemTextWithChecked);
        CharSequence textZan = typedArray.getText(0);
        if (textZan!=null){
            mTextView.setText(textZan);
        }
        typedArray.recycle();
    }
}
