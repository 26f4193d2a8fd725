/*
 * Lets the user compose a post from a title, body text and locally picked images, then hands them
 * to ChooseCommunityActivity as Bundle extras. onCreate reads the optional quanId and activityId
 * extras, which choose the header text and are forwarded unchanged. The image strip belongs to
 * LoadLocalImageAndAddLayout. Its current paths are read from it whenever the next or reorder
 * button is pressed, and lists coming back through onActivityResult are loaded into it. Leaving
 * through the header's back button or the hardware back key always goes through a confirmation
 * dialog.
 */
package com.cyvoto.manmi.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.LoadLocalImageAndAddLayout;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;

/**
 * 发布页面 选择图片
 */

public class ChoosePhotoActivity extends BaseMMAppCompatActivity {

    /**
     * Request code checked in onActivityResult for image selector results carrying a
     * 'selector_results' list; no startActivityForResult call in this class uses it.
     */
    private static final int REQUEST_CODE = 732 ;
    /**
     * Request code used when launching DragImageActivity, so its reordered list can be told apart
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_DRAG_IMAGE = 11 ;
    /**
     * Latest path list received in onActivityResult; each result replaces it rather than adding to
     * it.
     */
    private ArrayList<String> mResults = new ArrayList<>() ;
    private TopActionBar topActionBar = null ;
    private EditText choosePhotoEditText = null ;
    private EditText choosePhotoEditTitle = null ;
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout = null ;
    private TextView mRightButton = null ;
    private ImageView mFbChooseImageIcon = null ;
    private LinearLayout mHorizontalScrollView = null ;
    private ImageView mDrageImageIcon = null ;
    /**
     * True while the preview strip is hidden; only the mFbChooseImageIcon click handler changes
     * it, and since it starts false the first click hides the strip.
     */
    private Boolean HidePhotoslayout = false ;//控制照片预览

    public Boolean getHidePhotoslayout() {
        return HidePhotoslayout;
    }

    public void setHidePhotoslayout(Boolean hidePhotoslayout) {
        HidePhotoslayout = hidePhotoslayout;
    }

    /**
     * Header text; keeps this default unless activityId's type segment is "7" or "25".
     */
    private String titleHead = "发布" ;
    private String quanId = null ;
    private String activityId = null ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras may be missing altogether, so every read checks bundle for null first.
        Bundle bundle = this.getIntent().getExtras() ;
        if(bundle!=null && bundle.getString("quanId")!= null){
            this.quanId = bundle.getString("quanId") ;
        }
        if( bundle!=null && bundle.getString("activityId")!=null ){
            this.activityId = bundle.getString("activityId") ;
            // activityId is split on '&' and the second piece picks the title, e.g. "12&7" gives
            // type "7"; the whole unsplit string is what gets forwarded later.
            String type = this.activityId.split("&")[1] ;
            if(type.equals("7")){
                this.titleHead = "发图片" ;
            }else if(type.equals("25")){
                this.titleHead = "作品投稿" ;
            }
        }
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.choose_photo_activity);
        SysApplication.getInstance().addActivity(this) ;
        topActionBar = (TopActionBar) findViewById(R.id.mTopActionBar) ;
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView(titleHead);
        // The right button is hidden and labelled here; its click listener is attached below
        // through getMRightTextView.
        topActionBar.setRightButtonHide();
        topActionBar.setRightButtonText("下一步");
        // The header back button uses the same discard confirmation as the hardware back key.
        topActionBar.setLeftButtonEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String value) {
                showDialogEvent();
            }
        });
        mRightButton = topActionBar.getMRightTextView() ;
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are read at click time, so choosePhotoEditText and choosePhotoEditTitle,
                // which are assigned further down in onCreate, are already set.
                String bodyText = choosePhotoEditText.getText().toString().trim();
                String titleText = choosePhotoEditTitle.getText().toString().trim();
                // Validation order: empty text with no images is rejected first; when activityId
                // is set, at least one image is needed even if there is text; text only without
                // activityId passes.
                ArrayList<String> imageSrc = mLoadLocalImageAndAddLayout.getMiddleLayoutDataAndText();
                //判断是否发图片
                if (bodyText.equals("") && imageSrc.size() == 0) {
                    Toast.makeText(ChoosePhotoActivity.this, "请输入发布的内容，文字或图片", Toast.LENGTH_SHORT).show();
                } else if ( activityId!=null && imageSrc.size() == 0) {
                    Toast.makeText(ChoosePhotoActivity.this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The title may be empty and is passed as is; quanId and activityId are put in
                    // only when present, so the next screen finds them absent rather than null.
                    Intent intent = new Intent(ChoosePhotoActivity.this, ChooseCommunityActivity.class);
                    Bundle bundle_image = new Bundle();
                    bundle_image.putStringArrayList("imageSrcArray", imageSrc);
                    bundle_image.putString("bodyText", bodyText);
                    bundle_image.putString("title", titleText);
                    if(quanId!=null){
                        bundle_image.putString("quanId",quanId);
                    }
                    if(activityId!=null){
                        bundle_image.putString("activityId",activityId);
                    }
                    intent.putExtras(bundle_image);
                    ChoosePhotoActivity.this.startActivity(intent);
                }
            }
        });

        //输入框
        choosePhotoEditTitle = (EditText) findViewById(R.id.choosePhotoEditTitle) ;
        choosePhotoEditText = (EditText) findViewById(R.id.choosePhotoEditText);
        //添加图片按钮
        mLoadLocalImageAndAddLayout = (LoadLocalImageAndAddLayout) findViewById(R.id.mLoadLocalImageAndAddLayout);
        // The layout gets this activity and then wires its own add-photo button.
        mLoadLocalImageAndAddLayout.setCurrentActivity(this);
        mLoadLocalImageAndAddLayout.setmPhotoAddBtnCliclEvent() ;
        mHorizontalScrollView = (LinearLayout) findViewById(R.id.mHorizontalScrollView) ;
        mFbChooseImageIcon = (ImageView)findViewById(R.id.mFbChooseImageIcon) ;
        mFbChooseImageIcon.setClickable(true);
        //图片显示控制
        mFbChooseImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the flag and the strip together: flag true means GONE, false
                // means VISIBLE.
                if(getHidePhotoslayout()){
                    setHidePhotoslayout(false);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                }else{
                    setHidePhotoslayout(true);
                    mHorizontalScrollView.setVisibility(View.GONE);
                }
            }
        });

        //拖拽图片控制
        mDrageImageIcon = (ImageView)findViewById(R.id.mDrageImageIcon);
        mDrageImageIcon.setClickable(true);
        mDrageImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reordering needs at least one image; the list goes out under 'ImageResults', the
                // same key read back in onActivityResult.
                ArrayList<String> photoNum = mLoadLocalImageAndAddLayout.getMiddleLayoutDataAndText() ;
                if(photoNum.size()==0){
                    Toast.makeText(ChoosePhotoActivity.this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("ImageResults", photoNum);
                    intent.putExtras(bundle);
                    intent.setClass(ChoosePhotoActivity.this, DragImageActivity.class);
                    ChoosePhotoActivity.this.startActivityForResult(intent,REQUEST_CODE_DRAG_IMAGE);

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of back is consumed, so the dialog decides whether to finish; other
        // keys get default handling.
        if(keyCode == event.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN){
            showDialogEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示对话框
     */
    public void showDialogEvent(){
        // "Yes" finishes the activity and drops what was typed; "No" has no listener, so the
        // dialog just closes.
        new AlertDialog.Builder(ChoosePhotoActivity.this).setTitle("友情提示").setMessage("确定放弃本次编辑吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("否",null).show();
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Selector results are applied only on RESULT_OK, and unlike the drag branch the layout is
        // not cleared first.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                 mResults = data.getStringArrayListExtra("selector_results") ;
                 assert mResults != null;
                 StringBuilder sb = new StringBuilder();
                 sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                 //载入到目标布局中
                 mLoadLocalImageAndAddLayout.setMiddleLayoutDataAndText(mResults);

            }

        }else if(requestCode == REQUEST_CODE_DRAG_IMAGE ){
            // Drag results are applied whenever data is present, without a resultCode check; the
            // layout is cleared first so the returned order replaces the old strip.
            if(data != null){
                mResults = data.getExtras().getStringArrayList("ImageResults");
                 mLoadLocalImageAndAddLayout.clearMiddleLayoutData() ;
                //载入到目标布局中
                mLoadLocalImageAndAddLayout.setMiddleLayoutDataAndText(mResults);
            }
        }
        // The superclass is called after the local handling of both request codes.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
