/*
 * Lets the user rearrange a list of image paths passed in the "ImageResults" extra, shown in a
 * three-column grid where long-press drags reorder and side swipes delete. Both listeners change
 * mStrings in place and then tell mMenuAdapter about the change. The confirm button returns a copy
 * of mStrings under the same key with result code 11 and closes through SysApplication, while the
 * back key closes without setting a result.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.adapter.MenuAdapter;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.utils.ListViewDecoration;
import com.cyvoto.manmi.utils.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

public class DragImageActivity extends BaseMMAppCompatActivity {
    private TopActionBar topActionBar = null;
    private List<String> mStrings;
    private SwipeMenuRecyclerView swipeMenuRecyclerView = null;
    private MenuAdapter mMenuAdapter;

    private TextView mRightButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize Data
        mStrings = getIntent().getExtras().getStringArrayList("ImageResults");

        setContentView(R.layout.drag_image_activity);


        SysApplication.getInstance().addActivity(DragImageActivity.this);
        //top bar
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("图片编辑");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonText("确定");
        mRightButton = topActionBar.getMRightTextView();
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // 保存数据
                bundle.putStringArrayList("ImageResults", new ArrayList<String>(mStrings));
                intent.putExtras(bundle);
                setResult(11, intent);
                SysApplication.getInstance().exitTopActivity();
            }
        });

        swipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);

        swipeMenuRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));// 布局管理器。
        swipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        swipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        swipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。

        // recyclerview数据管理
        mMenuAdapter = new MenuAdapter(mStrings);
        mMenuAdapter.setOnItemClickListener(onItemClickListener);
        swipeMenuRecyclerView.setAdapter(mMenuAdapter);

        //设置支持长按拖拽
        swipeMenuRecyclerView.setLongPressDragEnabled(true);
        // 设置支持侧滑删除。
        swipeMenuRecyclerView.setItemViewSwipeEnabled(true);
        swipeMenuRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。

    }


    /**
     * Drags move one entry and shift the ones between by a single place, in both directions.
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // 当Item被拖拽的时候。
            if (fromPosition > toPosition) {
                // Moving up shifts entries down. For [A,B,C,D] moved from 3 to 1, D is saved,
                // slots 3 and 2 take C and B, and slot 1 takes D, giving [A,D,B,C].
                String WordsString = mStrings.get(fromPosition);
                for (int i = fromPosition; i >= toPosition + 1; i--) {
                    mStrings.set(i, mStrings.get(i - 1));
                }
                mStrings.set(toPosition, WordsString);
            } else {
                // Moving down shifts entries up. For [A,B,C,D] moved from 0 to 2, A is saved,
                // slots 0 and 1 take B and C, and slot 2 takes A, giving [B,C,A,D]; equal
                // positions leave the list unchanged.
                String WordsString = mStrings.get(fromPosition);
                for (int i = fromPosition; i <= toPosition - 1; i++) {
                    mStrings.set(i, mStrings.get(i + 1));
                }
                mStrings.set(toPosition, WordsString);
            }
            mMenuAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(int position) {
            // 当Item滑动删除。
            mStrings.remove(position);
            mMenuAdapter.notifyItemRemoved(position);
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            //点击列表事件
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnHandler = true;
        // Back is only handled on key-down, and it closes without calling setResult, so the caller
        // gets no "ImageResults" from this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SysApplication.getInstance().exitTopActivity();
        } else {
            returnHandler = super.onKeyDown(keyCode, event);
        }
        return returnHandler;
    }


}
