/*
 * Builds a vertical bar with a 40dp header row above a content frame. initViews makes one
 * equal-width header per ExpandleItemView and stacks all the item views in that one frame. A
 * header tap toggles its item and closes the others. Picking an option hides the item and passes
 * the option string to the one callback given to initViews. Header text and colour are fixed when
 * initViews runs, so a new choice shows only when initViews is called again with updated items.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.List;

/**
 * 下拉筛选栏：一行标题（每个ExpandleItemView一个），点标题展开或收起它的选项，
 * 点选项后收起并把选项交给initViews传入的回调
 */
public class ExpandableView extends LinearLayout {
    private LinearLayout mHeadLayout;//标题行
    private FrameLayout mContentLayout;//展开的选项列表
    private AppBarLayout mAppBarLayout = null;
    private List<ExpandleItemView> mItemViews;

    public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeadLayout = new LinearLayout(context);
        mHeadLayout.setOrientation(HORIZONTAL);
        mHeadLayout.setBackgroundColor(getResources().getColor(R.color.colorWiter));
        // 40dp in pixels: at density 3 the header row is 120 px tall.
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density)));
        mContentLayout = new FrameLayout(context);
        addView(mContentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 展开选项时把所在的AppBarLayout也展开，保证选项可见
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.mAppBarLayout = appBarLayout;
    }

    public void initViews(List<ExpandleItemView> itemViews, final BottomInputCallback cb) {
        mItemViews = itemViews;
        // Clearing first lets initViews be called again without leaving old headers or item views
        // behind.
        mHeadLayout.removeAllViews();
        mContentLayout.removeAllViews();
        for (final ExpandleItemView itemView : itemViews) {
            TextView head = new TextView(getContext());
            head.setText(itemView.getCurrentLabel() + " ▾");
            head.setGravity(Gravity.CENTER);
            head.setTextSize(14);
            // 已筛选的类别标题用主题色
            boolean isFiltered = !itemView.getCurrentLabel().equals(itemView.getDefaultLabel());
            head.setTextColor(getResources().getColor(isFiltered ? R.color.colorTheme : R.color.colorbody));
            head.setClickable(true);
            head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleItemView(itemView);
                }
            });
            // Zero width with weight 1 gives each header an equal share: three items get a third
            // each.
            mHeadLayout.addView(head, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            itemView.setChooseCallback(new BottomInputCallback() {
                @Override
                public void FinishInput(String item) {
                    // The item is hidden before the callback runs, so the list is already closed
                    // when the caller reacts.
                    itemView.setVisibility(GONE);
                    cb.FinishInput(item);
                }
            });
            // All items share one FrameLayout and overlap there; visibility decides which one is
            // seen.
            mContentLayout.addView(itemView);
        }
    }

    /**
     * 同一时间只展开一项
     */
    private void toggleItemView(ExpandleItemView itemView) {
        // The state is read before everything is closed, so tapping an open item's header closes
        // it, and tapping another header switches to that item.
        boolean open = itemView.getVisibility() != VISIBLE;
        for (ExpandleItemView item : mItemViews) {
            item.setVisibility(GONE);
        }
        if (open) {
            itemView.setVisibility(VISIBLE);
            if (mAppBarLayout != null) {
                // Expands the app bar so the opened options are not scrolled out of view.
                mAppBarLayout.setExpanded(true);
            }
        }
    }
}
