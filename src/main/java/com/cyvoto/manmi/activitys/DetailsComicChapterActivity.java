/*
 * Shows one comic chapter, identified by the "chapterId" extra, and lets the user comment on it
 * with text and images. onCreate builds the header, image list, chapter switcher, action bar and
 * comment-title views in code, wires the bottom input bar to the emoticon keyboard, then requests
 * the chapter. When the chapter arrives, loadDataAfterPostApi records the read in a local SQLite
 * table and fills the views. pushViewIntoList then hands those views to the comment fragment as
 * its top views before attaching it. Like and comment actions re-fetch the chapter with a tag that
 * limits what is redrawn, while a reward only sets a flag that triggers a reward-count request on
 * the next onResume.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.database.Cursor;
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
import com.cyvoto.manmi.customControl.ComicChapterChangeBtn;
import com.cyvoto.manmi.customControl.ComicHeadDetails;
import com.cyvoto.manmi.customControl.DetailsOpusBottomAction;
import com.cyvoto.manmi.customControl.DetailsOpusBottomInput;
import com.cyvoto.manmi.customControl.ImageRecycleView;
import com.cyvoto.manmi.customControl.LoadLocalImageAndAddLayout;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.PingLunFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.BottomInputObjectCallBack;
import com.cyvoto.manmi.utils.ComicSQLiteHelper;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class DetailsComicChapterActivity extends BaseMMAppCompatActivity implements MediaBean.MediaListener, ChatKeyboardLayout.OnChatKeyBoardListener {
    /**
     * Only results returned under this request code are read as image selections in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 732;
    private TopActionBar topActionBar = null;
    private ImageRecycleView mImageRecycleView = null;
    private ChatKeyboardLayout mChatKeyboardLayout;
    private DetailsOpusBottomAction mDetailsOpusBottomAction = null;
    private ComicHeadDetails mComicHeadDetails = null;
    private AllCommentTitle mAllCommentTitle = null;
    private DetailsOpusBottomInput mDetailsOpusBottomInput = null;
    private ComicChapterChangeBtn mComicChapterChangeBtn = null;
    private UMShareAPI mShareAPI = null;
    private MMApi api = new MMApi();
    /**
     * Holds the "info" object of the last successful chapter response and stays null until then.
     * Every method that reads it is reached only from a successful response.
     */
    private JSONObject dataResult = null;
    private String chapterId;
    Boolean hasFavorite = false;
    /**
     * Paths of the last picked images. onMediaClick uses whether this list is empty to decide
     * between reusing and rebuilding the picker layout.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Built during construction on the main thread, so runnables posted to it run on the main
     * thread.
     */
    private Handler handler = new Handler();
    private ArrayList<MediaBean> popupModels = new ArrayList<>();
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout = null;
    /**
     * Set by the reward callback and cleared in onResume, which refreshes the reward count once.
     */
    private Boolean isRefreshReward = false;
    private PingLunFragment fragment = null;
    private Bundle extras = null;
    /**
     * dataId and dataType stay null until pushViewIntoList sets them. Reward counts and comment
     * uploads both send them.
     */
    private String dataId;
    private String dataType;
    private ComicSQLiteHelper mComicSQLiteHelper = SysApplication.getInstance().getmComicSQLiteHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emoticons are loaded into memory before the layout holding the emoticon keyboard is
        // inflated.
        EmoticonHandler.getInstance(this).loadEmoticonsToMemory();
        extras = getIntent().getExtras();
        chapterId = extras.getString("chapterId");
        mShareAPI = UMShareAPI.get(this);
        setContentView(R.layout.activity_details_opus2);
        SysApplication.getInstance().addActivity(this);


        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String data) {
                openWeiXinShareWindow();
            }
        });


        mComicHeadDetails = new ComicHeadDetails(this, null);
        mAllCommentTitle = new AllCommentTitle(this, null);
        mImageRecycleView = new ImageRecycleView(this, null);
        mDetailsOpusBottomAction = new DetailsOpusBottomAction(this, null);
        mComicChapterChangeBtn = new ComicChapterChangeBtn(this, null);

        fragment = PingLunFragment.newInstance();
        // When the comment list scrolls, the keyboard panel closes, the soft keyboard hides and
        // the plain input bar returns. The two views this callback uses are assigned further down,
        // before any scroll can happen.
        fragment.setRecyclerViewScroll(new BottomInputCallback() {
            @Override
            public void FinishInput(String data) {
                mDetailsOpusBottomInput.setVisibility(View.VISIBLE);
                mChatKeyboardLayout.setMContainerHide();
                HideKeyboard(mChatKeyboardLayout.getInputArea());
            }
        });

        mDetailsOpusBottomInput = (DetailsOpusBottomInput) findViewById(R.id.mDetailsOpusBottomInput);

        // The first callback scrolls the comment list back to its top. The second swaps the input
        // bar for the keyboard panel and focuses its text field, so only one of the two is visible
        // at a time.
        mDetailsOpusBottomInput.initEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String data) {
                fragment.getToTopFuncTion();
            }
        }, new BottomInputCallback() {
            @Override
            public void FinishInput(String data) {
                mChatKeyboardLayout.setMContainerShow();
                mDetailsOpusBottomInput.setVisibility(View.GONE);
                mChatKeyboardLayout.getInputArea().setFocusable(true);
                mChatKeyboardLayout.getInputArea().setFocusableInTouchMode(true);
                mChatKeyboardLayout.getInputArea().requestFocus();
            }
        });

        mChatKeyboardLayout = (ChatKeyboardLayout) findViewById(R.id.mChatKeyboardLayout);

        mChatKeyboardLayout.showEmoticons(1);

        // Media id 0 is the image entry, and onMediaClick reacts only to this id.
        popupModels.add(new MediaBean(0, R.drawable.fb_choose_image_icon, "图片", this));

        mChatKeyboardLayout.showMedias(popupModels);

        mChatKeyboardLayout.setOnKeyBoardBarListener(this);

        mChatKeyboardLayout.setMContainerHide(); //首先是隐藏的

        // An empty tag makes a successful response take the full first-load path.
        refreshReLoadingDataToApi("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request so that later resumes skip the refresh until
        // another reward is made.
        if (isRefreshReward) {
            isRefreshReward = false;
            getAwardMoneyCount();
        }
    }

    /**
     * The view supplies both the context for the input method service and the window token.
     * Nothing is hidden when the input method reports itself inactive.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share API gets every result first; only the image-picker code is handled further.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The picked paths replace any earlier selection and are shown in the picker
                    // layout.
                    mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("Totally %d images selected:", mResults.size()))
                            .append("\n");
                    mLoadLocalImageAndAddLayout.setMiddleLayoutData(mResults);
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onUserDefEmoticonClicked(String userDefMarker, String path) {

    }

    public void openWeiXinShareWindow() {
        // Shares this chapter by its id with type code "16".
        ShareUtil mShareUtil = new ShareUtil(this, topActionBar, mShareAPI, chapterId, "16");
        mShareUtil.initShare();
    }

    public void getAwardMoneyCount() {
        // Sends the dataId and dataType set in pushViewIntoList. On status "1", only the reward
        // amount in the action bar is redrawn from the returned "info".
        api.getAwardMoneyCount(dataId, dataType).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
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

    /**
     * The tag selects what a successful response redraws. "commend" redraws only the comment
     * display, "zan" only the like layout, and any other tag the whole page through
     * loadDataAfterPostApi. Status "0" closes the page with a deleted-item notice.
     */
    public void refreshReLoadingDataToApi(final String tag) {
        api.getDetailsComicChapterData(chapterId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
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
                        Toast.makeText(DetailsComicChapterActivity.this, "该条数据已经被删除", Toast.LENGTH_SHORT).show();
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

    public void addReadCodeToSql() {
        // opt getters return empty strings for missing fields, so the record is still written when
        // a name or title is absent.
        String comicId = dataResult.optString("dataId");
        String comicName = dataResult.optString("opusName");
        String chapterName = dataResult.optString("title");
        String isBook = dataResult.optJSONObject("counter").optString("hasAttention");
        String userId = Common.getLocalLoginData(this).getUserId();

        // The comic id is wrapped in % characters before it goes to the helper's query: id 12
        // becomes "%12%".
        String[] args = {"%" + comicId + "%"};
        Cursor mm = mComicSQLiteHelper.rawQuery(args);
        // The cursor is only used for its row count and is closed at once. Any match updates the
        // stored record; no match inserts a new one.
        int count = mm.getCount();
        mm.close();
        if (count > 0) {
            mComicSQLiteHelper.update(comicId, comicName, chapterId, chapterName, userId, isBook);
        } else {
            mComicSQLiteHelper.insert(comicId, comicName, chapterId, chapterName, userId, isBook);
        }

    }

    public void loadDataAfterPostApi() {
        // The read record is written before any view is filled. A missing field in the block below
        // is caught and logged, and pushViewIntoList still runs after the catch.
        addReadCodeToSql();
        try {
            topActionBar.setCenterTextView(dataResult.getString("opusName"));
            mImageRecycleView.setRecycleView(dataResult.getJSONArray("contents"), "comic");
            mComicChapterChangeBtn.setInitData(dataResult, this);
            mComicHeadDetails.setInitData(dataResult);
            mDetailsOpusBottomAction.getZanNewLayout(dataResult);
            mDetailsOpusBottomAction.getCommendDataShow(dataResult);

            mDetailsOpusBottomAction.setRewardPeopleNumber(dataResult.getJSONObject("counter").getString("awardMoney"), dataResult.getString("dataId"), dataResult.getString("dataType"));
            // Like and comment register callbacks that reload the chapter with the matching tag.
            // The reward callback only raises the flag read in onResume.
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "zan", new BottomInputCallback() {
                @Override
                public void FinishInput(String data) {
                    refreshReLoadingDataToApi("zan");
                }
            });
            mDetailsOpusBottomAction.initZanAndComment(dataResult, "comment", new BottomInputCallback() {
                @Override
                public void FinishInput(String data) {
                    refreshReLoadingDataToApi("commend");
                }
            });

            mDetailsOpusBottomAction.initZanAndComment(dataResult, "reward", new BottomInputCallback() {
                @Override
                public void FinishInput(String data) {
                    isRefreshReward = true;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        pushViewIntoList();
    }

    public void pushViewIntoList() {
        List<View> viewList = new ArrayList<View>();
        // One LayoutParams instance is shared by all five views, giving each the full width and
        // its own content height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mImageRecycleView.setLayoutParams(lp);
        mDetailsOpusBottomAction.setLayoutParams(lp);
        mAllCommentTitle.setLayoutParams(lp);
        mComicHeadDetails.setLayoutParams(lp);
        mComicChapterChangeBtn.setLayoutParams(lp);
        viewList.add(0, mComicHeadDetails);
        viewList.add(1, mImageRecycleView);
        viewList.add(2, mComicChapterChangeBtn);
        viewList.add(3, mDetailsOpusBottomAction);
        viewList.add(4, mAllCommentTitle);

        // The views are handed over before the transaction below attaches the fragment.
        fragment.isAddViewToWhere(true, viewList);

        try {
            Bundle newextras = new Bundle();
            // dataId comes from the response, while dataType is fixed at "15". Both reach the
            // fragment as "data_id" and "data_type" and stay in fields for reward counts and
            // comment uploads.
            dataId = dataResult.getString("dataId");
            dataType = "15";
            newextras.putString("data_id", dataId);
            newextras.putString("data_type", dataType);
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
        // With images already picked, the existing picker layout is shown again. Otherwise a new
        // layout is built and shown, with true passed instead of false.
        if (id == 0) {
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
    public void onSendBtnClick(final String msg) {

        // Starts empty so a text-only comment can be sent when the picker was never opened.
        ArrayList<String> rebackResults = new ArrayList<>();

        if (mLoadLocalImageAndAddLayout != null) {
            // The picked images are taken and then cleared from the picker, so each selection is
            // sent with one comment only.
            rebackResults = mLoadLocalImageAndAddLayout.getMiddleLayoutData();
            mLoadLocalImageAndAddLayout.clearMiddleLayoutData();
        }


        // A comment needs text, at least one image, or both. With neither, a toast is shown and
        // nothing is sent.
        if (msg.length() == 0 && rebackResults.size() == 0) {
            Toast.makeText(this, "评论内容为空！", Toast.LENGTH_SHORT).show();
        } else {
            //修改数据源
            mChatKeyboardLayout.hideBottomPop();
            // The keyboard popup is closed and the input cleared before the upload starts, so the
            // typed text is gone even if the upload later fails.
            mChatKeyboardLayout.clearInputArea();
            mDetailsOpusBottomInput.setChapterId(chapterId);
            mDetailsOpusBottomInput.fbUpLoadImagesEvent(msg, rebackResults, dataId, dataType, new BottomInputObjectCallBack() {
                @Override
                public void FinishInput(final JSONObject newMessages) {
                    // The handler was created on the main thread, so posting through it adds the
                    // new comment there.
                    new Thread() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.addNewDataToList(newMessages);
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
        // Only cancel and complete are handled. A negative value from complete is reported to the
        // user as a recording that was too short.
        switch (action) {
            case CANCELED:
                AudioLib.getInstance().cancel();
                break;
            case COMPLETE:
                if (AudioLib.getInstance().complete() < 0) {
                    Toast.makeText(this, "time is too short", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
