/*
 * Shows one video item looked up by its dataId. An Aliyun player sits inside SkinVideoLayout at
 * the top, and a PingLunFragment comment list sits below it, headed by three views: tag and body
 * text, like/comment/reward actions, and a comment title. onCreate wires the views and calls
 * refreshReLoadingDataToApi(""); a successful reply stores dataResult and runs
 * loadDataAfterPostApi, which fills the headers, sets the play source and finally attaches the
 * fragment through pushViewIntoList. Later like and comment actions repeat the request with a tag
 * so only that part is redrawn, while a reward only raises isRefreshReward so onResume refetches
 * the reward count. The bottom bar and the ChatKeyboardLayout take turns on screen, and sent
 * comments, with any picked images, are uploaded by the bottom bar and then appended to the
 * fragment on the main thread.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.hadcn.keyboard.ChatKeyboardLayout;
import cn.hadcn.keyboard.emoticon.util.EmoticonHandler;
import cn.hadcn.keyboard.media.MediaBean;

import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestEmoji.AudioLib;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.AllCommentTitle;
import com.cyvoto.manmi.customControl.DetailsOpusBottomAction;
import com.cyvoto.manmi.customControl.DetailsOpusBottomInput;
import com.cyvoto.manmi.customControl.DetailsOpustagLayout;
import com.cyvoto.manmi.customControl.LoadLocalImageAndAddLayout;
import com.cyvoto.manmi.customControl.SkinVideoLayout;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.PingLunFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.BottomInputObjectCallBack;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class DetailsVideoAliActivity extends BaseMMAppCompatActivity implements MediaBean.MediaListener, ChatKeyboardLayout.OnChatKeyBoardListener {
    private TopActionBar topActionBar = null;
    private DetailsOpustagLayout mDetailsOpustagLayout = null;
    private SkinVideoLayout mSkinVideoLayout = null;
    private DetailsOpusBottomAction mDetailsOpusBottomAction = null;
    private AllCommentTitle mAllCommentTitle = null;
    private DetailsOpusBottomInput mDetailsOpusBottomInput = null;
    private ChatKeyboardLayout mChatKeyboardLayout;
    /**
     * dataId comes from the "dataId" intent extra; dataType is fixed at "23" and is sent with the
     * reward count request, the share favourite action, the fragment arguments and comment
     * uploads.
     */
    private String dataId, dataType = "23";
    private UMShareAPI mShareAPI = null;
    private MMApi api = new MMApi();
    /**
     * Holds the "info" object of the latest successful detail reply; every refresh, tagged or not,
     * replaces it.
     */
    private JSONObject dataResult = null;
    /**
     * Passed to the share window; the only assignment in this class after construction sets it to
     * true.
     */
    Boolean hasFavorite = false;
    // 通过requestCode保证返回的照片被正确处理
    private static final int REQUEST_CODE = 0x2dc;
    /**
     * Image paths from the last picker result; whether it is empty decides in onMediaClick whether
     * the existing picker layout is reused or a new one is built.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Created while the activity is constructed, so posts run on that thread's looper;
     * onSendBtnClick uses it to reach the fragment.
     */
    private Handler handler = new Handler();
    private ArrayList<MediaBean> popupModels = new ArrayList<>();
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout = null;
    /**
     * Raised by the reward callback in loadDataAfterPostApi and consumed once by onResume.
     */
    private Boolean isRefreshReward = false;
    private PingLunFragment fragment = null;
    private Bundle extras = null;
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    /**
     * Stays 0 until the runnable posted in onCreate has measured the window, so
     * setChatKeyboardLayout applies 0 if it runs before that.
     */
    private int reduceHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EmoticonHandler.getInstance(this).loadEmoticonsToMemory();

        // Kept as a field because pushViewIntoList later adds data_id and data_type to this same
        // Bundle and hands it to the fragment.
        extras = getIntent().getExtras();
        dataId = extras.getString("dataId");
        //init
        mShareAPI = UMShareAPI.get(this);

        setContentView(R.layout.activity_details_video_ali);
        //处理activity堆栈
        SysApplication.getInstance().addActivity(this);
        // 应用可显示的高度
        final Rect rect = new Rect();
        // Posting to the decor view defers the measurement until the window has been laid out and
        // its visible frame is known. For example, a screen 1920 tall gives playerHeight 640, and
        // a status bar of 72 then gives reduceHeight 640 - 240 - 72 = 328.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // 获得窗口显示区域 rect.top状态栏高度
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                //屏幕总高度的三分之一
                int playerHeight = Common.getDeviceData(DetailsVideoAliActivity.this).height /3;
                // 然后计算出reduceHeight ，调用普通键盘时候，要减去去掉播放器的部分还有底部评论栏占用的高度
                reduceHeight = playerHeight - 240 - statusBarHeight;
            }
        });

        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("");
        topActionBar.setLeftButtonEvent(null);
        // The callback ignores msgStr and opens the share window each time the right button is
        // used.
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String msgStr) {
                //执行微信分享
                openWeiXinShareWindow();
            }
        });

        mSkinVideoLayout = (SkinVideoLayout) findViewById(R.id.mSkinVideoLayout);
        //自定义播放器控制层
        mSkinVideoLayout.initData(DetailsVideoAliActivity.this);
        mAliyunVodPlayerView = mSkinVideoLayout.getmAliyunVodPlayerView();

        mAllCommentTitle = new AllCommentTitle(this, null);
        mDetailsOpustagLayout = new DetailsOpustagLayout(this, null);
        mDetailsOpusBottomAction = new DetailsOpusBottomAction(this, null);
        //fragment的创建
        fragment = PingLunFragment.newInstance();
        //设置RecyclerView 的滚动监听事件，监听在fragment中，然后回调并执行
        fragment.setRecyclerViewScroll(new BottomInputCallback() {
            @Override
            public void FinishInput(String msgStr) {
                // 滚动时显示底部评论栏并收起键盘
                mDetailsOpusBottomInput.setVisibility(View.VISIBLE); //显示输入评论框
                mChatKeyboardLayout.setMContainerHide(); //显示完整的播放器高度
                //隐藏软键盘
                HideKeyboard(mChatKeyboardLayout.getInputArea());
            }
        });
        //底部输入框的处理
        mDetailsOpusBottomInput = (DetailsOpusBottomInput) findViewById(R.id.mDetailsOpusBottomInput);
        // 底部输入栏事件：回到顶部，弹出评论输入
        mDetailsOpusBottomInput.initEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String msgStr) {
                fragment.getToTopFuncTion();
            }
        }, new BottomInputCallback() {
            @Override
            public void FinishInput(String msgStr) {
                mChatKeyboardLayout.setMContainerShow(); //收缩播放器
                mDetailsOpusBottomInput.setVisibility(View.GONE); //隐藏底部评论输入框
                //输入框获取焦点
                mChatKeyboardLayout.getInputArea().setFocusable(true);
                mChatKeyboardLayout.getInputArea().setFocusableInTouchMode(true);
                mChatKeyboardLayout.getInputArea().requestFocus();
            }
        });


        //弹出输入框
        mChatKeyboardLayout = (ChatKeyboardLayout) findViewById(R.id.mChatKeyboardLayout);
        mChatKeyboardLayout.showEmoticons(1);
        // The id 0 given here is the one onMediaClick checks to open the image picker.
        popupModels.add(new MediaBean(0, R.drawable.fb_choose_image_icon, "图片", this));
        mChatKeyboardLayout.showMedias(popupModels);
        // 设置键盘监听
        mChatKeyboardLayout.setOnKeyBoardBarListener(this);
        //隐藏完整播放器
        mChatKeyboardLayout.setMContainerHide();
        // 开始加载数据
        refreshReLoadingDataToApi("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新一次播放器的显示模式
        if (isRefreshReward) {
            isRefreshReward = false;
            getAwardMoneyCount();
        }
        // Reapplies the player view mode against the top bar on every resume, before playback is
        // resumed.
        mSkinVideoLayout.updatePlayerViewMode(topActionBar);
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            // Paired with resume() in onResume; once onDestroy has nulled the player, both are
            // skipped.
            mAliyunVodPlayerView.stop();
        }
    }

    /**
     * 设置键盘的属性
     * 主要是设置键盘
     */
    public void setChatKeyboardLayout() {
        // The cast requires the keyboard layout's parent to be a LinearLayout; the height is the
        // reduceHeight computed in onCreate and is not recalculated here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mChatKeyboardLayout.getLayoutParams();
        linearParams.height =  reduceHeight;
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mChatKeyboardLayout.setLayoutParams(linearParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the player mode first, then resizes the keyboard area with the stored
        // reduceHeight.
        mSkinVideoLayout.updatePlayerViewMode(topActionBar);//横竖屏处理
        setChatKeyboardLayout();
    }

    /**
     * 这次界面不在使用的时候，记得释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.destroy();
            // Nulling the field makes the null checks in onResume, onStop and onKeyDown skip the
            // destroyed player.
            mAliyunVodPlayerView = null;
        }
        //注销屏幕状态广播监听
        mSkinVideoLayout.mScreenStatusController.stopListen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This local boolean shadows the Handler field of the same name.
        boolean handler = false;
        if (mAliyunVodPlayerView != null) {
            // In full screen any key only requests portrait and returns false; neither the player
            // nor the superclass sees the key.
            if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {
                //将屏幕的横竖屏切换改成单方向的。
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return handler;
            }
            // If the player reports the key unhandled, false is returned at once and the
            // superclass never sees it; only a handled key is also passed to super.
            handler = mAliyunVodPlayerView.onKeyDown(keyCode, event);
            if (!handler) {
                return handler;
            }
        }
        handler = super.onKeyDown(keyCode, event);
        return handler;
    }

    /**
     * 隐藏键盘的方法
     *
     * @param v
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // The hide request is only made when the input method is active for this context.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every result first, whatever the request code, so its own
        // callbacks complete.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        //获取调用android 图片后的返回处理
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // "selector_results" carries the picked image paths; passing them on relies on
                // mLoadLocalImageAndAddLayout already having been created by onMediaClick.
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                mLoadLocalImageAndAddLayout.setMiddleLayoutData(mResults);
            }
        }
    }

    /**
     * 发起微信分享
     */
    public void openWeiXinShareWindow() {
        // A new ShareUtil is built on every tap, with the current hasFavorite value.
        ShareUtil mShareUtil = new ShareUtil(DetailsVideoAliActivity.this, topActionBar, mShareAPI, dataId, "23");
        mShareUtil.initShare();
        mShareUtil.initSecondAction(hasFavorite, dataId, dataType,
                new BottomInputCallback() {
                    @Override
                    public void FinishInput(String msgStr) {
                        // Any message other than "true" leaves the flag unchanged.
                        if (msgStr.equals("true")) {
                            hasFavorite = true;
                        }
                    }
                });
    }


    /**
     * 更新赏金排名人数
     *
     */
    public void getAwardMoneyCount() {
        // Only a reply with status "1" updates the reward count from its "info" fields; other
        // statuses, JSON errors and failures leave the view as it was.
        api.getAwardMoneyCount(dataId, dataType).subscribeOn(Schedulers.immediate()).
                subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONObject item = result.getJSONObject("info");
                                mDetailsOpusBottomAction.setRewardPeopleNumber(item.getString("awardMoney"), item.getString("dataId"), item.getString("dataType"));
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);
                    }
                });
    }


    /**
     * 刷新数据
     *
     * @param tag
     */
    public void refreshReLoadingDataToApi(final String tag) {
        // The tag picks the redraw: "commend" refreshes only comments, "zan" only likes, and any
        // other value, such as the "" from onCreate, runs the full load.
        api.getDetailsVideoData(dataId).subscribeOn(Schedulers.immediate()).
                subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if (result.getString("status").equals("1")) {
                                dataResult = result.getJSONObject("info");
                                if (tag.equals("commend")) {
                                    //更新评论内容
                                    mDetailsOpusBottomAction.getCommendDataShow(dataResult);
                                } else if (tag.equals("zan")) {
                                    mDetailsOpusBottomAction.getZanNewLayout(dataResult);
                                } else {
                                    //加载数据
                                    loadDataAfterPostApi();
                                }

                            } else if (result.getString("status").equals("0")) {
                                // Status "0" closes the screen with a deleted notice; any other
                                // status besides "1" is ignored.
                                finish();
                                Toast.makeText(DetailsVideoAliActivity.this, "该条数据已经被删除", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);
                    }
                });
    }

    /**
     * post api success ,then load data
     */
    public void loadDataAfterPostApi() {
        // Stays null if the "usertgs" lookup throws, and is still passed to initData after the
        // catch.
        String usertgsArray = null;

        try {
            // getString throws when a key is missing, which skips the rest of this block; initData
            // and pushViewIntoList after the catch still run.
            usertgsArray = dataResult.getString("usertgs");


            // Body and title are only applied when non-empty, so empty strings leave the views
            // untouched.
            if (!dataResult.getString("body").equals("")) {
                mDetailsOpustagLayout.setBodyText(dataResult.getString("body"));

            }
            if (!dataResult.getString("title").equals("")) {
                mDetailsOpustagLayout.setTitleText(dataResult.getString("title"));
            }

            mSkinVideoLayout.setPlaySource(dataResult.getString("videoId"), dataResult.getString("playAuth"), "authInfo");
            //赞列表数据处理
            mDetailsOpusBottomAction.getZanNewLayout(dataResult);
            //评论列表数据处理
            mDetailsOpusBottomAction.getCommendDataShow(dataResult);
            //赏列表数据处理
            mDetailsOpusBottomAction.setRewardPeopleNumber(dataResult.getJSONObject("counter").getString("awardMoney"), dataResult.getString("dataId"), dataResult.getString("dataType"));
            //赞和评论和赏的事件处理
            //赞
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "zan", new BottomInputCallback() {
                @Override
                public void FinishInput(String msgStr) {
                    // A like refetches the details and redraws only the like area.
                    refreshReLoadingDataToApi("zan");
                }
            });
            //评论
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "comment", new BottomInputCallback() {
                @Override
                public void FinishInput(String msgStr) {
                    // The tag is spelled "commend" so that it matches the check in
                    // refreshReLoadingDataToApi.
                    refreshReLoadingDataToApi("commend");
                }
            });
            //赏
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "reward", new BottomInputCallback() {
                @Override
                public void FinishInput(String msgStr) {
                    // A reward makes no request here; onResume fetches the new count when the user
                    // returns.
                    isRefreshReward = true;
                }
            });
            //topActionBar
            String myTitle = dataResult.optString("title");
            // optString yields "" for a missing title, so the bar keeps the empty text set in
            // onCreate.
            if (!myTitle.equals("")) {
                topActionBar.setCenterTextView(myTitle);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        mDetailsOpustagLayout.initData(usertgsArray);
        pushViewIntoList();
    }

    /**
     * pushViewIntoList
     */
    public void pushViewIntoList() {
        // The indexes 0, 1 and 2 fix the header order in the fragment; all three views share one
        // LayoutParams instance.
        List<View> viewList = new ArrayList<View>();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDetailsOpustagLayout.setLayoutParams(lp);
        mDetailsOpusBottomAction.setLayoutParams(lp);
        mAllCommentTitle.setLayoutParams(lp);
        viewList.add(0, mDetailsOpustagLayout);
        viewList.add(1, mDetailsOpusBottomAction);
        viewList.add(2, mAllCommentTitle);
        fragment.isAddViewToWhere(true, viewList);
        // These keys are written into the intent's own extras, so the fragment's arguments also
        // carry the original "dataId".
        extras.putString("data_id", dataId);
        extras.putString("data_type", dataType);
        fragment.setArguments(extras);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // The fragment is attached here, only after a full load, which is why its header views are
        // already filled.
        trans.replace(R.id.frame_content, fragment);
        trans.commit();
    }


    /*ChatKeyboardLayout 所需方法*/
    @Override
    public void onMediaClick(int id) {
        // 弹出图片选择插件
        if (id == 0) {
            // mResults is only filled by a picker result, so a non-empty list means the earlier
            // layout exists and can be shown again without being reset.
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
    public void onUserDefEmoticonClicked(String categoryId, String id) {

    }

    @Override
    public void onSendBtnClick(final String msg) {
        //上传图片，表情的处理
        ArrayList<String> rebackResults = new ArrayList<String>();
        // With no picker layout the image list stays empty; clearing the thumbnails right after
        // reading them readies the layout for the next comment.
        if (mLoadLocalImageAndAddLayout != null) {
            rebackResults = mLoadLocalImageAndAddLayout.getMiddleLayoutData();
            //执行清空缩略图的动作
            mLoadLocalImageAndAddLayout.clearMiddleLayoutData();
        }
        // A comment with neither text nor images is refused with a notice and nothing is uploaded.
        if (msg.length() == 0 && rebackResults.size() == 0) {
            Toast.makeText(DetailsVideoAliActivity.this, "评论内容为空！", Toast.LENGTH_SHORT).show();
        } else {
            mChatKeyboardLayout.hideBottomPop();
            //清空输入框
            mChatKeyboardLayout.clearInputArea();
            //上传评论内容和图片
            mDetailsOpusBottomInput.fbUpLoadImagesEvent(msg, rebackResults, dataId, dataType, new BottomInputObjectCallBack() {
                @Override
                public void FinishInput(final JSONObject object) {
                    // 执行
                    new Thread() {
                        public void run() {
                            // The new thread only posts back through handler, so addNewDataToList
                            // runs on the thread that built the activity.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.addNewDataToList(object);
                                }
                            });
                        }
                    }.start();
                }
            });
        }

    }

    @Override
    public void onRecordingAction(ChatKeyboardLayout.RecordingAction action) {
        switch (action) {
            case CANCELED:
                AudioLib.getInstance().cancel();
                break;
            case COMPLETE:
                int length = AudioLib.getInstance().complete();
                // A negative length from complete() only shows a too-short notice; nothing else is
                // done with the recording here.
                if (length < 0) {
                    Toast.makeText(this, "time is too short", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
