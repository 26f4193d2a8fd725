/*
 * Full-screen preview of an image with the current time and date drawn over it, using one of two
 * overlay layouts chosen by the "kind" extra. Tapping the visible overlay closes the screen.
 * onCreate reads the extras and looks up the views, then initData fills in the clock text and
 * loads the image through Fresco.
 */
package com.cyvoto.manmi.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;

public class LookBzActivity extends com.cyvoto.manmi.base.BaseMMActivity {

    private SimpleDraweeView mContainerBackImage = null;

    private LinearLayout mSpLinerLayout = null;

    private TextView mTimeText = null;

    private TextView mWeekText = null;

    private LinearLayout mBzLinerLayout = null;

    private TextView mbzTimeText = null;

    private TextView mBzWeekText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Both extras are expected: initData calls kind.equals and builds the image URI from
        // imageUrl.
        String imageUrl = bundle.getString("imageUrl");
        String kind = bundle.getString("kind");
        setContentView(R.layout.activity_look_bz);
        mContainerBackImage = (SimpleDraweeView) findViewById(R.id.mContainerBackImage);
        mSpLinerLayout = (LinearLayout) findViewById(R.id.mSpLinerLayout);
        mTimeText = (TextView) findViewById(R.id.mTimeText);
        mWeekText = (TextView) findViewById(R.id.mWeekText);
        mBzLinerLayout = (LinearLayout) findViewById(R.id.mBzLinerLayout);
        mbzTimeText = (TextView) findViewById(R.id.mbzTimeText);
        mBzWeekText = (TextView) findViewById(R.id.mBzWeekText);
        initData(imageUrl, kind);
    }


    private void initData(String imageUrl, String kind) {

        //获取当前时间
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        // Time.month counts from 0, so the date text adds 1 to it.
        int month = t.month;
        int date = t.monthDay;
        int weekDay = t.weekDay;
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // weekDay runs from 0 for Sunday to 6, matching the order of this array.
        String weekStr = weekDays[weekDay];

        // Only "1" selects the first overlay; any other value, including an empty string, shows
        // the second one.
        if (kind.equals("1")) {
            mSpLinerLayout.setVisibility(View.VISIBLE);
            mBzLinerLayout.setVisibility(View.GONE);

            // %H:%M gives 24-hour time with two-digit fields, for example 09:05.
            mTimeText.setText(t.format("%H:%M"));
            // month + 1 is added as ints before the string is joined, because + evaluates left to
            // right; month 0 and monthDay 7 give 1月7日 followed by the weekday.
            mWeekText.setText(month + 1 + "月" + date + "日 " + weekStr);
            mSpLinerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LookBzActivity.this.finish();

                }
            });
        } else {
            mSpLinerLayout.setVisibility(View.GONE);
            mBzLinerLayout.setVisibility(View.VISIBLE);

            mbzTimeText.setText(t.format("%H:%M"));
            mBzWeekText.setText(month + 1 + "月" + date + "日 " + weekStr);

            // Both layouts close the screen on tap; only the visible one can receive it.
            mBzLinerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LookBzActivity.this.finish();
                }
            });

        }

        // The stored value goes through RequestHelper.getImagePath before it is parsed as a URI.
        Uri uri = Uri.parse(RequestHelper.getImagePath(imageUrl));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mContainerBackImage.getController())
                .build();
        mContainerBackImage.setController(draweeController);
    }
}
