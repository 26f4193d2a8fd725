/*
 * Lets the user place up to five image stickers over a background image, then sends their
 * placement to the server to produce a GIF. The background link comes from the bacUrl extra. The
 * bottom container supplies the chosen image ids, and each one becomes a sticker whose loaded
 * width is stored in faceSize. resulrStickers and resultFid are parallel lists kept in step by the
 * sticker add and delete events, and fbGifImageEvent walks them by index. The next button uploads
 * only when a sticker exists, every width is known and no upload is running, then opens
 * LookBehaviorShowActivity with the returned path.
 */
package com.cyvoto.manmi.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.base.MMDrawableSticker;
import com.cyvoto.manmi.base.MMStickerView;
import com.cyvoto.manmi.customControl.BottomBehaviorContainer;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加表情页面
public class DealImageWithBackgroundActivity extends BaseMMActivity {
	@BindView(R.id.mTopActionBar)
    TopActionBar mTopActionBar;
    @BindView(R.id.mSimpleDraweeView)
    SimpleDraweeView mSimpleDraweeView;
    @BindView(R.id.mStickerView)
    MMStickerView mStickerView;
    @BindView(R.id.mBottomBehaviorContainer)
    BottomBehaviorContainer mBottomBehaviorContainer;
    private Uri backgroundUri=null;
    /**
     * Maps each image id to the pixel width of its loaded image; an id added twice shares one
     * entry.
     */
    private Map<String,Integer> faceSize=new HashMap<String,Integer>();
    /**
     * Stickers in the order they were added; index i here matches index i in resultFid.
     */
    private List<Sticker> resulrStickers=new ArrayList<Sticker>();
    private List<String> resultFid=new ArrayList<String>();
	public ProgressDialog myDialog = null;
    /**
     * False while an upload is running; the next button will not start another until Success,
     * Failure or a thrown exception sets it back to true.
     */
    private Boolean fbIsReturn=true;//防止多次循环发布

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // Expects extras holding a bacUrl string; the same Uri later supplies the background link
        // for the upload.
        backgroundUri=Uri.parse(bundle.getString("bacUrl"));
		setContentView(R.layout.activity_deal_image_with_background);
        SysApplication.getInstance().addActivity(this);
        // Binding follows setContentView so that the four annotated views exist to be found.
        ButterKnife.bind(this);

        mTopActionBar.setCurrentActivity(this);
        mTopActionBar.setCenterTextView("添加表情");
        // The left button and the Back key both go through showDialogEvent, so leaving always asks
        // for confirmation first.
        mTopActionBar.setLeftButtonEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String str) {
                showDialogEvent();
            }
        });
        mTopActionBar.setRightButtonText("下一步", new BottomInputCallback() {
            @Override
            public void FinishInput(String str) {
                if(resultFid.size()==0){
                    Toast.makeText(DealImageWithBackgroundActivity.this,"至少选择一张表情",Toast.LENGTH_SHORT).show();
                }else{
                    if(!fbIsReturn){
                        Toast.makeText(DealImageWithBackgroundActivity.this,"生成中，请稍后...",Toast.LENGTH_SHORT).show();
                    }else if(!faceSize.keySet().containsAll(resultFid)){
                        // Each sticker's scale needs its image's width, known once the image has loaded.
                        Toast.makeText(DealImageWithBackgroundActivity.this,"表情加载中，请稍后...",Toast.LENGTH_SHORT).show();
                    }else{
                        // Cleared before the request starts, so a second tap gets the in-progress
                        // toast.
                        fbIsReturn=false;
                        fbGifImageEvent(new BottomInputCallback() {
                            @Override
                            public void FinishInput(String str) {
                                // The returned path is passed as gifAdress to the preview screen.
                                Intent intent=new Intent();
                                intent.putExtra("gifAdress",str);
                                intent.setClass(DealImageWithBackgroundActivity.this,LookBehaviorShowActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
        mSimpleDraweeView.setImageURI(backgroundUri);
        initBottomContainer();
        loadStickerEvent();
    }

    private void initBottomContainer(){
        ContextCompat.getDrawable(this, R.drawable.yx_tx_look_icon);
        mBottomBehaviorContainer.setInitData(this,new BottomInputCallback(){
            @Override
            @SuppressLint("WrongCall")
            public void FinishInput(final String str) {
                // The count comes from the sticker view, so deleting a sticker frees a slot; a
                // sixth attempt only shows a toast.
                if(mStickerView.getStickerCount()>=5){
                    Toast.makeText(DealImageWithBackgroundActivity.this,"最多只能添加5个",Toast.LENGTH_SHORT).show();
                }else{
                    SimpleDraweeView newSimp=new SimpleDraweeView(getBaseContext());
                    // Loads a 150x150 version first, then the full image; once the final image is
                    // set, its width is recorded under the id, which lets the next button proceed
                    // for that sticker.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setLowResImageRequest(ImageRequest.fromUri(RequestHelper.getImagePath(str, "150x150")))
                            .setImageRequest(ImageRequest.fromUri(RequestHelper.getImagePath(str)))
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    faceSize.put(str,imageInfo.getWidth());
                                }
                            }).build();
                    newSimp.setController(controller);
                    MMDrawableSticker sticker = new MMDrawableSticker(newSimp);
                    mStickerView.addSticker(sticker);
                    // The id is appended right after the sticker, so it gets the same index as
                    // that sticker in resulrStickers.
                    resultFid.add(str);
                }
            }
        });
    }


    /**
     * Sets the sticker view's corner icons and its listener; the listener's add and delete events
     * keep resulrStickers and resultFid aligned.
     */
    public void loadStickerEvent() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        // Delete sits at the top-left corner and scale at the bottom-right corner of each sticker.
        mStickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));
        mStickerView.setLocked(false);
        mStickerView.setConstrained(true);
        mStickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                resulrStickers.add(sticker);
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A tapped text sticker is recolored red and redrawn; image stickers are left
                // unchanged.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);
                    mStickerView.replace(sticker);
                    mStickerView.invalidate();
                }
            }
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // The deleted sticker's position in resulrStickers is used to remove the matching
                // id, so both lists stay aligned.
                int tempIndex=resulrStickers.indexOf(sticker);
                resulrStickers.remove(tempIndex);
                resultFid.remove(tempIndex);
            }
            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
    }

    private void loadSticker(){

    }
    public void showDialogEvent(){
        new AlertDialog.Builder(this)
                .setTitle("友情提示").setMessage("确定放弃本次编辑吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is intercepted, so Back gets the same confirmation as the left
        // button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            showDialogEvent();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Shows a progress dialog, turns each sticker into fid, position, rotate and scale values in
     * the server's frame, and posts them; cb receives the path only on success.
     */
    public void fbGifImageEvent(final BottomInputCallback cb){
        myDialog = ProgressDialog.show(DealImageWithBackgroundActivity.this, "请稍等片刻","正在生成中...");
        // On a density of 2 this gives 600/650, about 0.923.
        final float originalScale=300*Common.getDeviceData(this).density/650;//当前手机与宽度650px图片的精度比率
        // 图片postion rotate scale fid
        JSONArray paramsArr = new JSONArray();
        for(int i=0;i<resulrStickers.size();i++){
            JSONObject object = new JSONObject();
            JSONArray positionArray=new JSONArray();
            try {
                Sticker sticker=resulrStickers.get(i);
                PointF mappedCenter=sticker.getMappedCenterPoint();
                // View coordinates are divided by the ratio, so with 0.923 a center x of 300
                // becomes about 325.
                float realTx=mappedCenter.x/originalScale;
                float realTy=mappedCenter.y/originalScale;
                String fid=resultFid.get(i);
                // The width must be present here; the next button checks that faceSize holds every
                // id before calling this method.
                Integer sizei=faceSize.get(fid);
                // Divides by both the ratio and the image width: a scale of 1, a ratio of 0.923
                // and a width of 200 give about 0.0054.
                float realScale=(sticker.getCurrentScale()/originalScale)/sizei;
                // The angle is offset by 180, so an unrotated sticker is sent as 180.
                float realAngle=sticker.getCurrentAngle()+180;
                positionArray.put(0,realTx);
                positionArray.put(1,realTy);
                object.put("fid", fid);
                object.put("position", positionArray);
                object.put("rotate", realAngle);
                object.put("scale",realScale);
                paramsArr.put(i, object);
            } catch (JSONException e) {
                // A JSONException only logs and skips building that sticker's entry.
                e.printStackTrace();
            }
        }
        try {
            // Posts the background link together with the sticker array; the dialog stays up until
            // a callback closes it.
            RequestHelper.doPostGifFile("/account/getGifs.html", backgroundUri.toString(), paramsArr, new RequestCallback() {
                @Override
                public void Success(String path) {
                    // Success closes the dialog, re-enables the next button and passes the path to
                    // the caller's callback.
                    myDialog.dismiss();
                    fbIsReturn=true;
                    cb.FinishInput(path);
                }

                @Override
                public void Failure(final String strMsg) {
                    // Failure runs its UI work on the UI thread: it closes the dialog, shows the
                    // message and re-enables the next button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myDialog.dismiss();
                            Toast.makeText(DealImageWithBackgroundActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                            fbIsReturn=true;
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Resets the flag when the request throws, so the next button can start another
            // attempt.
            fbIsReturn=true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets up the bottom container again on each resume, in addition to the setup already done
        // in onCreate.
        initBottomContainer();
    }

}
