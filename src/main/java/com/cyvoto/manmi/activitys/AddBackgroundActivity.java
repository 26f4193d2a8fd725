/*
 * Shows no screen of its own. onCreate opens the image selector at once, and onActivityResult
 * passes the single chosen path to DealImageWithBackgroundActivity and then finishes.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.base.MMImagesSelectorActivity;

import java.util.ArrayList;

/**
 * 制作动图第一步：选择一张背景图片（相册或拍照），然后进入添加表情页面
 */
public class AddBackgroundActivity extends BaseMMActivity {
    private static final int REQUEST_CODE = 732;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = new Intent(this, MMImagesSelectorActivity.class);
        // The selector is asked for at most one image and may offer the camera. The list of
        // preselected images starts empty.
        intent.putExtra("selector_max_image_number", 1);
        intent.putExtra("selector_min_image_size", 1000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            if (results.size() > 0) {
                //背景图以文件URI传递（上传时去掉"file://"前缀）
                Intent intent = new Intent(this, DealImageWithBackgroundActivity.class);
                intent.putExtra("bacUrl", "file://" + results.get(0));
                startActivity(intent);
            }
        }
        // Runs on every result, including cancel, so backing out of the selector also closes this
        // page.
        finish();
    }
}
