/*
 * Shows the detail page of one posted work and lets the viewer comment on it. onCreate reads
 * data_id and data_type from the launch extras, builds the header views in code, wires the
 * ChatKeyboardLayout comment input, and calls refreshReLoadingDataToApi(""). That first response
 * goes through loadDataAfterPostApi, which fills the header views, and pushViewIntoList then hands
 * them and the extras to a PingLunFragment placed in frame_content. The bottom action bar's
 * callbacks re-fetch the details with a tag so only one part is redrawn, while the reward callback
 * only sets a flag that onResume consumes. Sent comments go through DetailsOpusBottomInput, and
 * the returned JSON is appended to the fragment on the main thread.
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
import com.cyvoto.manmi.customControl.BigHeadSingle;
import com.cyvoto.manmi.customControl.DetailsOpusBottomAction;
import com.cyvoto.manmi.customControl.DetailsOpusBottomInput;
import com.cyvoto.manmi.customControl.DetailsOpustagLayout;
import com.cyvoto.manmi.customControl.GoToActivityBtn;
import com.cyvoto.manmi.customControl.GreenBtnSingle;
import com.cyvoto.manmi.customControl.ImageRecycleView;
import com.cyvoto.manmi.customControl.LoadLocalImageAndAddLayout;
import com.cyvoto.manmi.customControl.OpusBrifeShowImage124Background;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.fragment.PingLunFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.BottomInputObjectCallBack;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class DetailsOpusActivity extends BaseMMAppCompatActivity implements MediaBean.MediaListener,
        ChatKeyboardLayout.OnChatKeyBoardListener {
    /**
     * Only results with this request code are read as image selections in onActivityResult;
     * results with other codes are still forwarded to the share API first.
     */
    private static final int REQUEST_CODE = 732;
    /**
     * dataId and dataType identify the shown work and are passed unchanged to every details,
     * award-count, share and comment request.
     */
    private String dataId;
    private String dataType;
    private ChatKeyboardLayout mChatKeyboardLayout;

    private TopActionBar topActionBar = null;//顶部栏自定义控件

    private BigHeadSingle mBigHeadSingle = null;      //标题图标的布局自定义控件

    private DetailsOpustagLayout mDetailsOpustagLayout = null;   //用于显示标题内容和用户的标签群的自定义控件

    private ImageRecycleView mImageRecycleView = null;  //显示图片的自定义控件

    private OpusBrifeShowImage124Background mOpusBrifeShowImage124Background = null; //作品转发显示的一张图片背景

    private GoToActivityBtn mGoToActivityBtn = null; //活动报名终极战场入口自定义控件

    private DetailsOpusBottomAction mDetailsOpusBottomAction = null;  //底部序列赞评转等的自定义控件

    private AllCommentTitle mAllCommentTitle = null;    //全部评论标题自定义控件

    private DetailsOpusBottomInput mDetailsOpusBottomInput = null;//底部评论点赞打赏框

    private UMShareAPI mShareAPI = null;
    private MMApi api = new MMApi();

    /**
     * Holds the "info" object of the latest details response with status "1"; it stays null until
     * the first response and is replaced on every refresh.
     */
    private JSONObject dataResult = null;
    private GreenBtnSingle mGuanzhubtn = null;
    /**
     * Passed into each new share window so its favourite action starts from the last reported
     * state; it starts false on every launch and is changed only by the share window's callback.
     */
    Boolean hasFavorite = false;//标记当前用户是否已经收藏

    /**
     * Paths from the last image selection; onMediaClick treats a non-empty list as meaning the
     * image layout already exists and can be reused.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, which is the main thread for activities.
     */
    private Handler handler = new Handler();    //用于在主线程更新界面
    /**
     * Holds a single entry whose id 0 is the case handled in onMediaClick.
     */
    private ArrayList<MediaBean> popupModels = new ArrayList<>();
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout = null;
    private Boolean isRefreshReward = false;//是否要刷新打赏人数
    /**
     * Created once in onCreate and reused by every later full reload; all header views and the
     * reply preview are handed to it.
     */
    private PingLunFragment fragment = null;
    /**
     * Kept so pushViewIntoList can pass the same launch extras to the fragment as its arguments.
     */
    private Bundle extras = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //========表情数据从ApP加载至内存
        EmoticonHandler.getInstance(this).loadEmoticonsToMemory();

        //接收传递过来的值
        extras = getIntent().getExtras();
        // The launch intent must carry extras; data_id and data_type are read without checks, and
        // every later request uses them.
        dataId = extras.getString("data_id");
        dataType = extras.getString("data_type");
        //-----------------------自定义初始化分享合创建分享对象---------------------
        mShareAPI = UMShareAPI.get(this);
        this.setContentView(R.layout.activity_details_opus2);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("");
        topActionBar.setLeftButtonEvent(null);
        // The callback's string argument is ignored; any tap on the right button opens a fresh
        // share window.
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String cacheFilePathName) {
                openWeiXinShareWindow();
            }
        });

        //初始化所有将要用到的自定义View，然后进行添加到RecycleView或者直接添加在布局中
        mAllCommentTitle = new AllCommentTitle(this, null);
        mBigHeadSingle = new BigHeadSingle(this, null);
        mDetailsOpustagLayout = new DetailsOpustagLayout(this, null);
        mImageRecycleView = new ImageRecycleView(this, null);
        mOpusBrifeShowImage124Background = new OpusBrifeShowImage124Background(this, null);
        // It becomes visible only in setOpusSingleImageSrc, which runs when the details contain a
        // "reply" object.
        mOpusBrifeShowImage124Background.setVisibility(View.GONE);  //初始化隐藏转动的作品
        mDetailsOpusBottomAction = new DetailsOpusBottomAction(this, null);
        mGoToActivityBtn = new GoToActivityBtn(this, null);
        fragment = PingLunFragment.newInstance();
        // Called by the fragment when its list scrolls: the bottom bar comes back and both the
        // emoticon panel and the soft keyboard are hidden.
        fragment.setRecyclerViewScroll(new BottomInputCallback() {
            @Override
            public void FinishInput(String result) {
                mDetailsOpusBottomInput.setVisibility(View.VISIBLE);
                //每当用户滑动评论ListView的时候，同时隐藏表情面板和键盘
                mChatKeyboardLayout.setMContainerHide();
                HideKeyboard(mChatKeyboardLayout.getInputArea());
            }
        });


        //底部点赞评论发表表情输入框
        mDetailsOpusBottomInput = (DetailsOpusBottomInput) findViewById(R.id.mDetailsOpusBottomInput);
        // The first callback scrolls the fragment's list to the top. The second swaps the bottom
        // bar for the keyboard layout and focuses its input. Both dereference mChatKeyboardLayout,
        // which is assigned a few lines later, so they must not run during initEvent itself.
        mDetailsOpusBottomInput.initEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String result) {
                fragment.getToTopFuncTion();
            }
        }, new BottomInputCallback() {
            @Override
            public void FinishInput(String result) {
                mChatKeyboardLayout.setMContainerShow();
                mDetailsOpusBottomInput.setVisibility(View.GONE);
                mChatKeyboardLayout.getInputArea().setFocusable(true);
                mChatKeyboardLayout.getInputArea().setFocusableInTouchMode(true);
                mChatKeyboardLayout.getInputArea().requestFocus();
            }
        });
        //----------------------表情输入功能实现---------------------
        mChatKeyboardLayout = (ChatKeyboardLayout) this.findViewById(R.id.mChatKeyboardLayout);
        mChatKeyboardLayout.showEmoticons(1);
        // Id 0 here must match the case in onMediaClick, and this activity receives the click as
        // the MediaListener.
        popupModels.add(new MediaBean(0, R.drawable.fb_choose_image_icon, "图片", this));
        mChatKeyboardLayout.showMedias(popupModels);
        mChatKeyboardLayout.setOnKeyBoardBarListener(this);
        // Starts with the panel hidden so only the bottom input bar shows until the user asks to
        // type.
        mChatKeyboardLayout.setMContainerHide();

        // An empty tag selects the full-load branch in refreshReLoadingDataToApi.
        refreshReLoadingDataToApi("");  //加载数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshReward) {
            // The flag is cleared before the request, so one return from the reward flow triggers
            // exactly one award-count query.
            isRefreshReward = false;
            getAwardMoneyCount();
        }
    }

    //---------------表情输入方面方法--------------
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result before this activity checks for its own request code.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {  //相册结果返回
            if (resultCode == RESULT_OK) {
                // Assumes a RESULT_OK result always carries data with a "selector_results" list.
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                // Hands the selected paths to the image layout that onMediaClick created for the
                // keyboard panel.
                mLoadLocalImageAndAddLayout.setMiddleLayoutData(mResults);
            }
        }
    }

    public void openWeiXinShareWindow() {
        // Builds a new ShareUtil on every call, so the favourite state comes only from hasFavorite
        // and not from an earlier window.
        ShareUtil mShareUtil = new ShareUtil(this, topActionBar, mShareAPI, dataId, "19");
        mShareUtil.initShare();
        mShareUtil.initSecondAction(hasFavorite, dataId, dataType, new BottomInputCallback() {
            //当点击收藏的时候返回当前的收藏的状态
            @Override
            public void FinishInput(String result) {
                // A "true" result marks the work favourited. Any other value clears the flag.
                hasFavorite = result.equals("true");
            }
        });
    }

    /*
    API获取打赏人数方法
     */
    public void getAwardMoneyCount() {
        // Subscribes on the calling thread. Only a status of "1" updates the reward count, using
        // the awardMoney, dataId and dataType fields of "info". Any other status is ignored, and
        // JSON errors are only printed.
        api.getAwardMoneyCount(dataId, dataType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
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
                    protected void onFailed(String msg) {

                        super.onFailed(msg);
                    }
                });
    }

    /*
    重置修改数据后 API获取数据方法
     */
    public void refreshReLoadingDataToApi(final String tag) {
        //调用API获取作品详情的第一个
        api.getDetailsOpusData(dataId, dataType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if (result.getString("status").equals("1")) {
                                dataResult = result.getJSONObject("info");
                                if (tag.equals("commend")) {
                                    mDetailsOpusBottomAction.getCommendDataShow(dataResult);
                                } else if (tag.equals("zan")) {
                                    mDetailsOpusBottomAction.getZanNewLayout(dataResult);
                                } else {
                                    loadDataAfterPostApi();
                                }
                            } else if (result.getString("status").equals("0")) {
                                finish();
                                Toast.makeText(DetailsOpusActivity.this, "该条数据已经被删除", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                    }
                });
    }

    /*
    API获取数据处理方法
     */
    public void loadDataAfterPostApi() {
        // Everything inside the try shares one catch, so a missing key stops the rest of the
        // setup. initData and pushViewIntoList below still run, and usertgsArray stays null if the
        // failure came before it was read.
        JSONArray arrayData;
        String loginerId = Common.getLocalLoginData(this).userId;
        String usertgsArray = null;
        try {
            //------------设置标题自定义View-------------
            mBigHeadSingle.setMSimpleDraweeView(RequestHelper.getImagePath(dataResult.getJSONObject("user").getString("headFile"), "150x150"));
            mBigHeadSingle.setMSimpleDraweeViewEvent(dataResult.getJSONObject("user").getString("id"), this);
            mBigHeadSingle.setSexImageView(dataResult.getJSONObject("user").getString("sex"));
            mBigHeadSingle.setNameTextView(dataResult.getJSONObject("user").getString("nickName"));
            mBigHeadSingle.setRenQiTextView(dataResult.getJSONObject("user").getString("total_view"));
            mBigHeadSingle.setFenSiTextView(dataResult.getJSONObject("user").getString("total_follower"));
            // The follow and message buttons are wired only when the logged-in user is not the
            // author.
            if (!loginerId.equals(dataResult.getJSONObject("user").getString("id"))) {
                //设置显示或隐藏已关注GreenBtnSingle
                mGuanzhubtn = mBigHeadSingle.getHasguanzhu_GreenBtnSingle();
                mBigHeadSingle.setGuanzhuGreenBtnSingleEvent(dataResult.getJSONObject("user").getString("id"), dataResult.getJSONObject("user").getString("isGuanZhu"), null);
                mBigHeadSingle.setSixunGreenBtnSingleEvent(dataResult.getJSONObject("user").getString("id"), mGuanzhubtn);
            }
            //---------------初始化作品标题和标签流式布局
            usertgsArray = dataResult.getString("usertgs");
            //设置作品的正文文本
            if (!dataResult.getString("body").equals("")) {
                mDetailsOpustagLayout.setBodyText(dataResult.getString("body"));
            }
            //设置作品的标题文本
            if (!dataResult.getString("title").equals("")) {
                mDetailsOpustagLayout.setTitleText(dataResult.getString("title"));
            }
            //----------初始化设置RecyCleview图列表中图片列表数据
            JSONArray contentsArray = dataResult.getJSONArray("contents");//动态创建RecycleView并初始化数据
            mImageRecycleView.setRecycleView(contentsArray, "opus");

            //------转发的作品---------
            JSONObject replyObj = dataResult.optJSONObject("reply");
            if (replyObj != null) {
                ArrayList<String> dataImages = new ArrayList<>();
                arrayData = replyObj.getJSONArray("thumbs");
                // Each thumbnail entry is turned into a string with String.valueOf, whatever its
                // JSON type.
                for (int m = 0; m < arrayData.length(); m++) {
                    dataImages.add(String.valueOf(arrayData.get(m)));
                }
                setOpusSingleImageSrc(dataImages, replyObj.getString("dataId"), replyObj.getString("dataType"),
                        replyObj.getJSONObject("user").getString("nickName"), replyObj.getString("text"));
                fragment.isAddViewToWhere(true, mOpusBrifeShowImage124Background);
            }
            //---------------------活动入口初始化---------------------
            mGoToActivityBtn.setInitData(dataResult.optString("activityId"), dataResult.optString("activityType"), DetailsOpusActivity.this);
            if (!dataResult.optString("contestId").equals("") && !dataResult.optString("contestId").equals("0")) {
                mGoToActivityBtn.setInitData(dataResult.optString("contestId"), "25", DetailsOpusActivity.this);
            }
            //---------------初始化设置赞评发转底部公用自定义导航栏----------------------
            mDetailsOpusBottomAction.getZanNewLayout(dataResult);
            mDetailsOpusBottomAction.getCommendDataShow(dataResult);
            // The first award count comes from the details' "counter" object; later updates come
            // from getAwardMoneyCount.
            mDetailsOpusBottomAction.setRewardPeopleNumber(dataResult.getJSONObject("counter").getString("awardMoney"), dataResult.getString("dataId"), dataResult.getString("dataType"));
            //----------------------给底部的点赞 转发 评论这些注册监听器事件（当点击他们时刷新数据）重新调用API-----------------------------
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "zan", new BottomInputCallback() {
                @Override
                public void FinishInput(String result) {
                    refreshReLoadingDataToApi("zan");
                }
            });
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "comment", new BottomInputCallback() {
                @Override
                public void FinishInput(String result) {
                    refreshReLoadingDataToApi("commend");
                }
            });
            // This callback does not fetch anything itself; the count is re-queried the next time
            // onResume runs.
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "reward", new BottomInputCallback() {
                @Override
                public void FinishInput(String result) {
                    isRefreshReward = true;
                }
            });
            String title = dataResult.optString("title");
            // An empty title leaves the centre text as the "" set in onCreate.
            if (!title.equals("")) {
                topActionBar.setCenterTextView(title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed outside the try so the tags and the fragment are set up even if parsing failed
        // part way.
        mDetailsOpustagLayout.initData(usertgsArray);
        pushViewIntoList();
    }

    @Override
    public void onUserDefEmoticonClicked(String tag, String uri) {

    }


    /**
     * 作品转发
     *
     * @param imageSrc 作品图片Array
     * @param dataId   作品ID
     * @param dataType 作品类型
     */
    public void setOpusSingleImageSrc(ArrayList<String> imageSrc, String dataId, String dataType, String origeName, String text) {
        mOpusBrifeShowImage124Background.setVisibility(View.VISIBLE);
        if (imageSrc.size() == 1) {
            mOpusBrifeShowImage124Background.setOneImageEvent(imageSrc, dataId, dataType, origeName, text);
        } else if (imageSrc.size() == 2) {
            mOpusBrifeShowImage124Background.setTwoImageEvent(imageSrc, dataId, dataType, origeName, text);
        } else {
            mOpusBrifeShowImage124Background.setFourImageEvent(imageSrc, dataId, dataType, origeName, text);
        }
    }

    /**
     * 添加View到RecycleView中
     */
    public void pushViewIntoList() {
        final List<View> viewList = new ArrayList<>();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBigHeadSingle.setLayoutParams(lp);
        mDetailsOpustagLayout.setLayoutParams(lp);
        mImageRecycleView.setLayoutParams(lp);
        mGoToActivityBtn.setLayoutParams(lp);
        mDetailsOpusBottomAction.setLayoutParams(lp);
        mAllCommentTitle.setLayoutParams(lp);

        viewList.add(0, mBigHeadSingle);
        viewList.add(1, mDetailsOpustagLayout);
        viewList.add(2, mImageRecycleView);
        viewList.add(3, mGoToActivityBtn);
        viewList.add(4, mDetailsOpusBottomAction);
        viewList.add(5, mAllCommentTitle);

        fragment.isAddViewToWhere(true, viewList);
        fragment.setArguments(extras);
        FragmentManager manager;
        FragmentTransaction trans;
        manager = getSupportFragmentManager();
        //开启事务
        trans = manager.beginTransaction();
        //添加
        trans.replace(R.id.frame_content, fragment);
        trans.commit();
    }

    //----------------ChatKeyboardLayout表情相册初始化加载等事件
    @Override
    public void onMediaClick(int id) {
        switch (id) {
            case 0:
                if (mResults.size() != 0) {
                    mChatKeyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout,false);
                } else {
                    mLoadLocalImageAndAddLayout = new LoadLocalImageAndAddLayout(DetailsOpusActivity.this, null);
                    mLoadLocalImageAndAddLayout.setCurrentActivity(DetailsOpusActivity.this);
                    mLoadLocalImageAndAddLayout.setmPhotoAddBtnCliclEvent(3);//表情选择图片
                    mChatKeyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout,true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendBtnClick(String msgText) {
        ArrayList<String> rebackResults = new ArrayList<>();
        if (mLoadLocalImageAndAddLayout != null) {
            rebackResults = mLoadLocalImageAndAddLayout.getMiddleLayoutData();
            mLoadLocalImageAndAddLayout.clearMiddleLayoutData();
        }
        if (msgText.length() != 0 || rebackResults.size() != 0) {
            //如何本来是显示表情面板的话，发送成功后，应该隐藏调用的表情选项页面
            mChatKeyboardLayout.hideBottomPop();
            mChatKeyboardLayout.clearInputArea();
            mDetailsOpusBottomInput.fbUpLoadImagesEvent(msgText, rebackResults, dataId, dataType, new BottomInputObjectCallBack() {
                @Override
                public void FinishInput(final JSONObject result) {
                    //接收评论之后更新列表
                    new Thread(){
                        @Override
                        public void run(){
                            // 在runnable中更新界面
                            handler.post(new Runnable(){
                                @Override
                                public void run() {
                                    fragment.addNewDataToList(result);
                                }
                            });
                        }
                    }.start();

                }
            });
        } else {
            Toast.makeText(DetailsOpusActivity.this,"评论内容为空！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRecordingAction(ChatKeyboardLayout.RecordingAction action) {
        switch (action) {
            case CANCELED:
                AudioLib.getInstance().cancel();
                break;
            case COMPLETE:
                if (AudioLib.getInstance().complete() < 0) {
                    Toast.makeText(DetailsOpusActivity.this, "time is too short", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
