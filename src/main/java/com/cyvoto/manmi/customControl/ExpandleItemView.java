/*
 * Builds a scrollable column of option rows from the given strings. Each row shows the text before
 * the first "%", and the row whose text before "(" equals currentLabel is marked. The labels and
 * tag are stored for ExpandableView to read. Tapping a row passes the full original string to
 * whichever callback was set last; taps before one is set are ignored. The item starts open or
 * closed according to isOpen.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.List;

/**
 * 筛选栏的一项：标题显示当前选择，展开后是可选项列表（由ExpandableView摆放和开合）
 * 每个选项形如"文字%..."，"%"前的文字显示在列表里，点选后整串交给回调
 */
public class ExpandleItemView extends LinearLayout {
    //最多同时显示的选项行数，多出的滚动显示
    private static final int MAX_SHOW_ROWS = 6;

    private String currentLabel;//标题上显示的当前选择
    private String defaultLabel;//未筛选时的标题
    private String itemTag;//筛选类别，如kind、price、areas
    private BottomInputCallback mChooseCallback;

    /**
     * isOpen：筛选栏建好时是否展开；paramT是调用方当前的筛选参数，列表里与currentLabel相同的选项标为已选
     */
    public ExpandleItemView(String currentLabel, Context context, List<String> items, boolean isOpen,
                            String defaultLabel, String tag, String paramT) {
        super(context);
        setOrientation(VERTICAL);
        this.currentLabel = currentLabel;
        this.defaultLabel = defaultLabel;
        this.itemTag = tag;
        float density = context.getResources().getDisplayMetrics().density;
        // One row is 40dp: 80 px at density 2.
        int rowHeight = (int) (40 * density);

        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setOrientation(VERTICAL);
        for (final String item : items) {
            TextView row = new TextView(context);
            // Example: "Red%x" shows "Red"; a string with no "%" shows whole.
            String label = item.split("%")[0];
            row.setText(label);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setTextSize(14);
            // 与当前选择相同的选项用主题色标出
            boolean isChecked = label.split("\\(")[0].equals(currentLabel);
            row.setTextColor(getResources().getColor(isChecked ? R.color.colorTheme : R.color.colorbody));
            row.setClickable(true);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps made before ExpandableView sets a callback do nothing.
                    if (mChooseCallback != null) {
                        mChooseCallback.FinishInput(item);
                    }
                }
            });
            listLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(getResources().getColor(R.color.colorWiter));
        scrollView.addView(listLayout);
        // Height is min(count, 6) rows. With 10 options at density 2 it is 6 × 80 = 480 px and the
        // rest scroll; with 2 options it is 160 px; with no options it is 0.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.min(items.size(), MAX_SHOW_ROWS) * rowHeight));
        setVisibility(isOpen ? VISIBLE : GONE);
    }

    public String getCurrentLabel() {
        return currentLabel;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public String getItemTag() {
        return itemTag;
    }

    /**
     * 选项被点选时的回调，由ExpandableView设置
     */
    public void setChooseCallback(BottomInputCallback cb) {
        this.mChooseCallback = cb;
    }
}
