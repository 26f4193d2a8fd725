/*
 * A top-menu text item that inflates one TextView, takes its first label from a styleable
 * attribute and, when tapped, asks its parent navigator to reset the other items before recoloring
 * itself. setTopMenuNavigator must be called before any tap, because the click handler uses that
 * field directly. Each tap is reported to a BottomInputCallback as a "metaType:…;dataType:…;num:…"
 * string. That string is built from the values stored by setTopMenuNavigatorItemEvent and from
 * numCount as it is at click time.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

//通用导航栏事件
public class TopMenuNavigatorItem extends LinearLayout {
    private TextView topMenuNavigatorItem;
    public TopMenuNavigator topMenuNavigator;
    /**
     * Read when the item is clicked, not when the listener is installed, so a later setNumCount
     * changes the "num:" value that the callback receives.
     */
    private int numCount;

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    /**
     * This constructor inflates nothing, so topMenuNavigatorItem stays null and every text, color
     * or event setter would throw on an item built this way.
     */
    public TopMenuNavigatorItem(Context context) {
        super(context);
    }

    public TopMenuNavigator getTopMenuNavigator() {
        return topMenuNavigator;
    }

    public void setTopMenuNavigator(TopMenuNavigator topMenuNavigator) {
        this.topMenuNavigator = topMenuNavigator;
    }

    public TopMenuNavigatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the returned view is this layout itself, so the lookup
        // below searches the newly inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.top_menu_navigator_item, this, true);

        topMenuNavigatorItem = (TextView) view.findViewById(R.id.topMenuNavigatorItemText);
        init(attrs, context);
    }

    public void setTopMenuNavigatorItemText(String text) {
        this.topMenuNavigatorItem.setText(text);
    }

    public void setTopMenuNavigatorItemColor(String color) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color, and throws
        // IllegalArgumentException for anything else.
        this.topMenuNavigatorItem.setTextColor(Color.parseColor(color));
    }

    public void setTopMenuNavigatorItemTextSize(float num) {
        // TextView.setTextSize(float) reads the value in sp units.
        this.topMenuNavigatorItem.setTextSize(num);
    }

    /**
     * 用于区分需要特殊颜色效果
     */
    public void setTopMenuNavigatorItemEvent(String metaType, String dataType, Activity activity, String tags, BottomInputCallback cb) {
        this.topMenuNavigatorItem.setClickable(true);
        // The listener reads the four values back from the view tag by position, so the order here
        // must match the indexes and casts in onClick.
        Object[] tagObjects = {metaType, dataType, activity, tags};
        this.topMenuNavigatorItem.setTag(tagObjects);
        this.topMenuNavigatorItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] params = (Object[]) v.getTag();
                String metaType = (String) params[0];
                String dataType = (String) params[1];
                Activity clickActivity = (Activity) params[2];
                String findQuanZi = (String) params[3];
                // With tags "quanziNavigator", the navigator runs setTopMenuDefaultColor and this
                // item turns red (#df3620). Any other value, including null, runs
                // setTopMenuDefaultStyle and makes this item white.
                if ("quanziNavigator".equals(findQuanZi)) {
                    topMenuNavigator.setTopMenuDefaultColor();
                    topMenuNavigatorItem.setTextColor(Color.parseColor("#df3620"));

                } else {
                    topMenuNavigator.setTopMenuDefaultStyle();
                    topMenuNavigatorItem.setTextColor(Color.parseColor("#ffffff"));
                }
                // The callback runs after the restyling, so its receiver already sees the new
                // selection colors.
                cb.FinishInput("metaType:" + metaType + ";dataType:" + dataType + ";num:" + getNumCount());
            }
        });
    }

    public void setItemChooseStyle() {
        topMenuNavigatorItem.setTextColor(Color.parseColor("#ffffff"));
    }

    public void setItemDefaultStyle() {
        topMenuNavigatorItem.setTextColor(Color.parseColor("#000000"));
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TopMenuNavigatorItem);
        // Index 0 is the first attribute of the TopMenuNavigatorItem styleable. When the XML
        // leaves it unset, the text from the inflated layout stays.
        CharSequence s = a.getText(0);
        if (s != null) {
            topMenuNavigatorItem.setText(s);
        }
        // recycle returns the TypedArray to the framework pool, so it must not be read after this
        // line.
        a.recycle();
    }


}
