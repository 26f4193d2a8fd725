/*
 * Three icon buttons for a header bar: notice, home page and message. The attribute constructor
 * inflates the layout, finds the three ImageViews, then lets init apply any icons given in XML.
 * The set…Src methods change the icons later from code. Each set…Event method stores an id and an
 * activity in its button's tag, and that button's listener reads them back on click and shows the
 * id as a short toast.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvoto.manmi.R;

/**
 * 漫友头部消息右方按钮
 * mess页－(通告，留言，消息)图标按钮
 */
public class MessTopBtnAction extends LinearLayout {

    private ImageView btnNotice;
    private ImageView btnHomePage;
    private ImageView btnMess;

    public MessTopBtnAction(Context con) {
        super(con);
    }

    /**
     * The child lookups must come before init, because init writes into the three buttons.
     */
    public MessTopBtnAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        View content = LayoutInflater.from(context).inflate(R.layout.mess_top_btn_action, this, true);
        btnNotice = (ImageView) content.findViewById(R.id.noticeIcon);
        btnHomePage = (ImageView) content.findViewById(R.id.homePage);
        btnMess = (ImageView) content.findViewById(R.id.messIcon);
        init(attrs, context);
    }

    /**
     * 设置漫头条的通告按钮图标
     *
     * @param intId 图标id
     */
    public void setNoticeBtnSrc(int intId) {
        btnNotice.setImageResource(intId);
    }

    /**
     * 设置漫头条的user图标按钮
     *
     * @param intId 图标id
     */
    public void setHomePageBtnSrc(int intId) {
        btnHomePage.setImageResource(intId);
    }

    /**
     * 设置漫头条的消息图标按钮
     *
     * @param intId 图标id
     */
    public void setMessBtnSrc(int intId) {
        btnMess.setImageResource(intId);
    }

    /**
     * 设置通告按钮触发事件
     *
     * @param noticeId,currentActivity
     */
    public void setbtnNoticeEvent(String noticeId, Activity currentActivity) {
        btnNotice.setClickable(true);
        // Keeping the id and activity in the tag means the listener reads whatever the last call
        // stored; calling again replaces both the tag and the listener.
        btnNotice.setTag(new Object[]{noticeId, currentActivity});
        btnNotice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 0 is the id and element 1 is the activity, matching the array built
                // above.
                Object[] obj = (Object[]) v.getTag();
                String id = (String) obj[0];
                Activity context = (Activity) obj[1];
                Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置我的图标按钮触发事件
     *
     * @param homePageId
     * @param currentActivity
     */
    public void setbtnHomePageEvent(String homePageId, Activity currentActivity) {
        btnHomePage.setClickable(true);
        // Same tag pattern as the notice button: index 0 holds the id and index 1 the activity.
        btnHomePage.setTag(new Object[]{homePageId, currentActivity});
        btnHomePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] obj = (Object[]) v.getTag();
                String id = (String) obj[0];
                Activity context = (Activity) obj[1];
                Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置消息按钮触发事件
     *
     * @param messId,currentActivity
     */
    public void setbtnMessEvent(String messId, Activity currentActivity) {
        btnMess.setClickable(true);
        // Same tag pattern again for the message button.
        btnMess.setTag(new Object[]{messId, currentActivity});
        btnMess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] obj = (Object[]) v.getTag();
                String id = (String) obj[0];
                Activity context = (Activity) obj[1];
                Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init(AttributeSet attrs, Context con) {
        TypedArray a = con.obtainStyledAttributes(attrs, R.styleable.MessTopBtnAction);//获取自定义属性
        // 自定义属性下标：0 通告，1 我的，2 消息
        Drawable drawNotice = a.getDrawable(0);
        // A missing attribute gives null, so the layout's default icon stays; the same holds for
        // the other two buttons.
        if (drawNotice != null) {
            this.btnNotice.setImageDrawable(drawNotice);
        }

        Drawable drawHomePage = a.getDrawable(1);
        if (drawHomePage != null) {
            this.btnHomePage.setImageDrawable(drawHomePage);
        }

        Drawable drawMess = a.getDrawable(2);
        if (drawMess != null) {
            this.btnMess.setImageDrawable(drawMess);
        }
        // Recycled only after all three reads, since the TypedArray can't be read once recycled.
        a.recycle();
    }

}
