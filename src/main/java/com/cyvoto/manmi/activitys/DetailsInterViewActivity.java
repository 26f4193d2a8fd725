/*
 * Shows an interview detail screen and lets the user read and post comments on it. onCreate builds
 * the top bar, header and body views, comment fragment, compact bottom bar and chat keyboard, then
 * requests the interview by the "interviewId" extra. On success, loadDataAfterPostApi fills the
 * header and image body from the response. pushViewIntoList then hands those two views and the
 * comment title to PingLunFragment as list headers, sets dataId and commits the fragment. The
 * compact bar and the chat keyboard take turns being visible. onSendBtnClick uploads the text and
 * picked images through the bottom bar and appends the returned comment to the fragment on the
 * main thread.
 */
package com.cyvoto.manmi.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.hadcn.keyboard.ChatKeyboardLayout;
import cn.hadcn.keyboard.emoticon.util.EmoticonHandler;
import cn.hadcn.keyboard.media.MediaBean;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestEmoji.AudioLib;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.AllCommentTitle;
import com.cyvoto.manmi.customControl.DetailsInterViewHeadShow;
import com.cyvoto.manmi.customControl.DetailsOpusBottomInput;
import com.cyvoto.manmi.customControl.ImageRecycleView;
import com.cyvoto.manmi.customControl.LoadLocalImageAndAddLayout;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.PingLunFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.BottomInputObjectCallBack;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 专访详情类
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
public class DetailsInterViewActivity extends BaseMMAppCompatActivity implements MediaBean.MediaListener, ChatKeyboardLayout.OnChatKeyBoardListener {
    // Matched in onActivityResult to take the picked image paths from the "selector_results"
    // extra.
    private static final int REQUEST_CODE = 732;//选图片
    // Target id sent with each comment and passed to the fragment; read from interview.dataId in
    // pushViewIntoList, so it stays null until the detail request succeeds.
    private String dataId;
    private String interviewId;
    private TopActionBar topActionBar = null;
    private DetailsInterViewHeadShow mDetailsInterViewHeadShow = null;

    private ImageRecycleView mImageRecycleView = null;
    private AllCommentTitle mAllCommentTitle = null;

    private DetailsOpusBottomInput mDetailsOpusBottomInput = null;
    // Type code passed with dataId to the comment fragment and to the comment upload.
    private String dataType = "14";//数据类型
    private UMShareAPI mShareAPI = null;
    private MMApi api = new MMApi();
    // The "info" object of the last successful detail response, read by loadDataAfterPostApi and
    // pushViewIntoList.
    private JSONObject dataResult = null;
    // Last picked image paths; onMediaClick uses a non-zero size to reuse the existing image
    // layout instead of creating a new one.
    private ArrayList<String> mResults = new ArrayList<>();
    //-------------------------以上是发表评论的数据------------------------------
    private Handler handler = new Handler();
    //-------------------------以下是 键盘的效果------------------------------
    private ChatKeyboardLayout mChatKeyboardLayout;
    // Holds one media entry with id 0, the id that onMediaClick responds to.
    private ArrayList<MediaBean> popupModels = new ArrayList<>();
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout = null;
    private PingLunFragment fragment = null;
    private Bundle extras = null;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmoticonHandler.getInstance(this).loadEmoticonsToMemory();
        extras = getIntent().getExtras();
        // The interview id drives both the detail request and sharing.
        interviewId = extras.getString("interviewId");
        mShareAPI = UMShareAPI.get(this);
        setContentView(R.layout.activity_details_opus2);
        SysApplication.getInstance().addActivity(this);
        //-------topMenuBar start-----------
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("专访");
        topActionBar.setLeftButtonEvent(null);
        // The three-point button on the right opens the share window.
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String returnStr) {
                openWeiXinShareWindow();
            }
        });
        //-------topMenuBar end-----------
        //-------------初始化部分子控件 start----------------------
        mAllCommentTitle = new AllCommentTitle(this, null);
        mImageRecycleView = new ImageRecycleView(this, null);
        mDetailsInterViewHeadShow = new DetailsInterViewHeadShow(this, null);
        //----------------初始化部分子控件 end----------------------
        fragment = PingLunFragment.newInstance();
        // When the fragment invokes this callback, the full keyboard collapses, the compact bar
        // returns and the soft keyboard is dismissed.
        fragment.setRecyclerViewScroll(new BottomInputCallback() {
            @Override
            public void FinishInput(String returnStr) {
                mDetailsOpusBottomInput.setVisibility(View.VISIBLE);
                mChatKeyboardLayout.setMContainerHide();
                HideKeyboard(mChatKeyboardLayout.getInputArea());
            }
        });
        mDetailsOpusBottomInput = (DetailsOpusBottomInput) findViewById(R.id.mDetailsOpusBottomInput);
        // First callback scrolls the comment list to the top; second swaps the compact bar for the
        // chat keyboard and focuses its input. mChatKeyboardLayout is assigned below, and these
        // callbacks read it only when they run.
        mDetailsOpusBottomInput.initEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String returnStr) {
                fragment.getToTopFuncTion();
            }
        }, new BottomInputCallback() {
            @Override
            public void FinishInput(String returnStr) {
                mChatKeyboardLayout.setMContainerShow();
                mDetailsOpusBottomInput.setVisibility(View.GONE);
                mChatKeyboardLayout.getInputArea().setFocusable(true);
                mChatKeyboardLayout.getInputArea().setFocusableInTouchMode(true);
                mChatKeyboardLayout.getInputArea().requestFocus();
            }
        });

        mChatKeyboardLayout = (ChatKeyboardLayout) findViewById(R.id.mChatKeyboardLayout);
        // The keyboard gets an emoticon page and the single image entry. It starts hidden so only
        // the compact bar shows.
        mChatKeyboardLayout.showEmoticons(1);
        popupModels.add(new MediaBean(0, R.drawable.fb_choose_image_icon, "图片", this));
        mChatKeyboardLayout.showMedias(popupModels);
        mChatKeyboardLayout.setOnKeyBoardBarListener(this);
        mChatKeyboardLayout.setMContainerHide();//初始化键盘隐藏

        // Runs last because its success path fills views created above.
        refreshReLoadingDataToApi();
    }

    // Hides the soft keyboard for v's window, but only when the input method manager reports it is
    // active.
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK first, so share callbacks complete whatever the
        // request code.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Replacing mResults also makes the next image click reuse the current layout.
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                mLoadLocalImageAndAddLayout.setMiddleLayoutData(mResults);
            }
        }
    }

    //分享专访
    public void openWeiXinShareWindow() {
        // Shares this interview under type "14".
        ShareUtil mShareUtil = new ShareUtil(DetailsInterViewActivity.this,
                topActionBar, mShareAPI, interviewId, "14");
        mShareUtil.initShare();
    }


    /**
     * 加载api请求数据，第一步：顶部访谈基本信息，第二步：访谈里面的等等 大图
     */
    public void refreshReLoadingDataToApi() {
        // With Schedulers.immediate the subscription runs on the calling thread; which thread the
        // callbacks arrive on depends on the observable MMApi returns.
        Observable<JSONObject> Observable = api.getNewInterviewDetailData(interviewId);
        Observable.subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Status "1" loads the data, and status "0" closes the screen with a toast.
                    // Any other status is ignored. A missing key is caught and only logged.
                    if (result.getString("status").equals("1")) {
                        dataResult = result.getJSONObject("info");
                        loadDataAfterPostApi();
                    } else if (result.getString("status").equals("0")) {
                        finish();
                        Toast.makeText(DetailsInterViewActivity.this, "该条数据已经被删除", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String error) {
                super.onFailed(error);
            }
        });
    }

    // pushViewIntoList runs even if parsing fails here, so the fragment can still be attached with
    // empty headers.
    public void loadDataAfterPostApi() {
        try {
            //------加载访谈基本信息------------
            JSONObject interviewObj = dataResult.getJSONObject("interview");
            mDetailsInterViewHeadShow.setInitDate(interviewObj);
            JSONArray bodyChildrenAry = interviewObj.getJSONArray("body");
            //-----加载访谈详情-------------
            mImageRecycleView.setRecycleView(bodyChildrenAry, "interview");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pushViewIntoList();
    }


    // The header, body and comment title sit at indexes 0 to 2 and share one full-width,
    // wrap-height params instance.
    public void pushViewIntoList() {
        List<View> viewList = new ArrayList<>();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDetailsInterViewHeadShow.setLayoutParams(lp);
        mImageRecycleView.setLayoutParams(lp);
        mAllCommentTitle.setLayoutParams(lp);
        viewList.add(0, mDetailsInterViewHeadShow);
        viewList.add(1, mImageRecycleView);
        viewList.add(2, mAllCommentTitle);
        fragment.isAddViewToWhere(true, viewList);
        try {
            Bundle newextras = new Bundle();
            // If "interview" or "dataId" is missing, the fragment is never placed into
            // frame_content and dataId stays null.
            dataId = dataResult.getJSONObject("interview")
                    .getString("dataId");
            newextras.putString("data_id", dataId);
            newextras.putString("data_type", dataType);
            // Arguments are set before the commit so the fragment sees data_id and data_type.
            fragment.setArguments(newextras);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.replace(R.id.frame_content, fragment);
            trans.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMediaClick(int id) {
        // On the first click, before any pick, a new layout is created with setting 3 and shown
        // with true. Once mResults is non-empty, the existing layout is shown again with false.
        if (id == 0) {//每次点击触发一次
            if (mResults.size() != 0) {
                mChatKeyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout, false);
            } else {
                mLoadLocalImageAndAddLayout = new LoadLocalImageAndAddLayout(this, null);
                mLoadLocalImageAndAddLayout.setCurrentActivity(this);
                mLoadLocalImageAndAddLayout.setmPhotoAddBtnCliclEvent(3);
                mChatKeyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout, true);
            }
        }
    }


    @Override
    public void onSendBtnClick(String msg) {
        // Takes the picked images and clears the layout so the next comment starts empty. The list
        // stays empty if no layout was ever created.
        ArrayList<String> rebackResults = new ArrayList<>();
        if (mLoadLocalImageAndAddLayout != null) {
            rebackResults = mLoadLocalImageAndAddLayout.getMiddleLayoutData();
            mLoadLocalImageAndAddLayout.clearMiddleLayoutData();
        }
        // Rejects only when both are empty; for example, empty text with two images is still sent.
        if (msg.length() == 0 && rebackResults.size() == 0) {
            Toast.makeText(this, "评论内容为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup closes and the input clears before the upload starts, so the next comment
        // starts empty.
        mChatKeyboardLayout.hideBottomPop();
        mChatKeyboardLayout.clearInputArea();
        //---------------------------------------------------
        mDetailsOpusBottomInput.fbUpLoadImagesEvent(msg, rebackResults, dataId, dataType, new BottomInputObjectCallBack() {
            @Override
            public void FinishInput(final JSONObject returnStr) {
                // The posted runnable appends this response. handler was created with the activity,
                // so the post lands on that thread's looper.
                new Thread() {
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.addNewDataToList(returnStr);//获取到的新评论数据拼接到list中
                            }
                        });
                    }
                }.start();
            }
        });
    }


    @Override
    public void onRecordingAction(ChatKeyboardLayout.RecordingAction action) {
        switch (action) {
            case COMPLETE:
                // complete() returns a time, and a negative value produces the "too short" toast.
                int time = AudioLib.getInstance().complete();
                if (time < 0)
                    Toast.makeText(this, "time is too short", Toast.LENGTH_SHORT).show();
                break;
            case CANCELED:
                AudioLib.getInstance().cancel();
                break;
            default:
                break;
        }
    }

    // Custom emoticon clicks are accepted and ignored.
    @Override
    public void onUserDefEmoticonClicked(String name, String emoticonFilePath) {

    }
}
