/*
 * Shows one comment as a header above a pull-to-refresh list of its replies, and lets the user
 * answer it with text, emoticons or images through a chat keyboard. onCreate reads the comment and
 * post identifiers from the launch extras and wires the action bar, list and keyboard. It then
 * calls LoadingCommentDataToApi, which fills the header row from the server and adds it to the
 * list. Images for a reply move through onMediaClick, which builds the image layout, then
 * onActivityResult, which fills it, then onSendBtnClick, which reads and clears it before
 * doReplyCommentPostApi posts the text. A successful post refreshes the list and adds the new
 * reply to a layout held by the application object.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.hadcn.keyboard.ChatKeyboardLayout;
import cn.hadcn.keyboard.media.MediaBean;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestEmoji.AudioLib;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.ItemReplyNewSingle;
import com.cyvoto.manmi.customControl.ItemSmallReplyMoreLayout;
import com.cyvoto.manmi.customControl.LoadLocalImageAndAddLayout;
import com.cyvoto.manmi.customControl.ReplyCommentListViewPullToRefresh;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ReplyCommentActivity extends BaseMMAppCompatActivity implements MediaBean.MediaListener, ChatKeyboardLayout.OnChatKeyBoardListener {

    private TopActionBar topActionBar = null;

    private ReplyCommentListViewPullToRefresh mReplyCommentListViewPullToRefresh = null;

    /**
     * Together with dataType, decides whether the action bar's right button is shown; both must be
     * non-null.
     */
    private String dataId = null ;

    private String dataType = null ;

    private MMApi api = new MMApi() ;

    /**
     * Media entries offered by the keyboard; the one entry added in onCreate has id 0, which
     * onMediaClick checks.
     */
    private ArrayList<MediaBean> popupModels = new ArrayList<MediaBean>();

    /**
     * Last image paths returned to onActivityResult; a non-empty list makes onMediaClick reuse the
     * existing image layout instead of building a new one.
     */
    private ArrayList<String> mResults = new ArrayList<>() ;

    /**
     * Created on the first image click and kept afterwards, so picked images survive between
     * keyboard openings until a send clears them.
     */
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout = null;

    private ItemSmallReplyMoreLayout mItemSmallReplyMoreLayout = null ;

    /**
     * onActivityResult only handles results that come back with this request code.
     */
    private static final int REQUEST_CODE = 732;

    private ChatKeyboardLayout mChatKeyboardLayout;

    /**
     * Together with authorId, identifies the comment to load and to reply to; the list is also
     * keyed by it.
     */
    private String commentId ;

    private String authorId ;

    /**
     * Shown as the header's floor; it comes from the launch extras, not from the server reply.
     */
    private String floor ;

    private String detailUrl ;

    /**
     * Header row showing the parent comment; it is added to the list only after its data loads.
     */
    private ItemReplyNewSingle mItemReplyNewSingle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every key below is read as a string from the extras.
        Bundle bundle = getIntent().getExtras();

        commentId = bundle.getString("commentId");

        authorId = bundle.getString("authorId");

        floor = bundle.getString("floor");

        dataId = bundle.getString("dataId");

        dataType = bundle.getString("dataType");

        detailUrl = bundle.getString("detailUrl");

        setContentView(R.layout.activity_reply_comment);

        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar) this.findViewById(R.id.mTopMenuNavigator) ;

        topActionBar.setCurrentActivity(this);

        topActionBar.setLeftButtonEvent(null);

        // The right button opens the source post only when both identifiers arrived; otherwise it
        // is hidden.
        if(dataId != null && dataType != null){

            topActionBar.setRightButtonText("原贴", new BottomInputCallback() {
                @Override
                public void FinishInput(String mBottomMenuEdittext) {

                    // dataType picks the target: "16" opens the chapter screen with chapterId,
                    // "23" opens the H5 page through clickToPmetaPage using detailUrl, and any
                    // other value opens DetailsOpusActivity. Each target uses its own extra key
                    // names.
                    if (dataType.equals("16")) {

                        Intent intent = new Intent() ;

                        intent.putExtra("chapterId",dataId);

                        intent.setClass(ReplyCommentActivity.this, DetailsComicChapterActivity.class);

                        startActivity(intent);

                    }else if (dataType.equals("23")) {

                        clickToPmetaPage("",detailUrl,dataId,dataType) ;

                    }else {
                        Intent intent = new Intent() ;

                        intent.putExtra("data_id",dataId);

                        intent.putExtra("data_type",dataType);

                        intent.setClass(ReplyCommentActivity.this, DetailsOpusActivity.class);

                        startActivity(intent);

                    }

                }
            }) ;

        }else {

            topActionBar.setRightButtonHide() ;

        }

        //标题
        mItemReplyNewSingle = new ItemReplyNewSingle(this,null) ;

        mItemReplyNewSingle.hideEndLine() ;

        mReplyCommentListViewPullToRefresh = (ReplyCommentListViewPullToRefresh) this.findViewById(R.id.mReplyCommentListViewPullToRefresh) ;

        mReplyCommentListViewPullToRefresh.setCurrentActivity(this);

        // The list fetches its replies itself from this path, keyed by the comment id set next.
        mReplyCommentListViewPullToRefresh.setCurrentUrl("/common/getNewReplys.html");

        mReplyCommentListViewPullToRefresh.setCommentId(commentId);

        mReplyCommentListViewPullToRefresh.setDividerHeight(0) ;

        //回复
        mReplyCommentListViewPullToRefresh.setCb(new BottomInputCallback() {
            @Override
            public void FinishInput(String mBottomMenuEdittext) {

                // The list passes back a name to address, and the input is prefilled with it, e.g.
                // "abc" becomes "@abc " with a trailing space for the text that follows.
                mChatKeyboardLayout.setInputValue("@"+mBottomMenuEdittext+" ");

            }
        });

        mReplyCommentListViewPullToRefresh.getListViewChild().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            /**
             *
             * 滑动数据更新
             * @param absListView
             * @param firstVisibleItem 第一项参数
             * @param visibleItemCount 可见项
             * @param totalItemCount 总项
             */
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Reaching the top is only logged.
                if(firstVisibleItem == 0){

                    Log.e("log", "滑到顶部");

                }

                // The last row is visible when the first visible index plus the visible count
                // reaches the total, e.g. 10 + 5 == 15; then "0" is passed, otherwise "2".
                if (visibleItemCount + firstVisibleItem == totalItemCount) {

                    Log.e("log", "滑到底部");

                    mReplyCommentListViewPullToRefresh.setStopUpRefresh("0");

                } else {

                    mReplyCommentListViewPullToRefresh.setStopUpRefresh("2");

                }

            }
        });

        // The reply callback above reads this field only when it is invoked later, so assigning it
        // here still comes before any use.
        mChatKeyboardLayout = (ChatKeyboardLayout) this.findViewById(R.id.mChatKeyboardLayout);

        //弹出表情框
        mChatKeyboardLayout.showEmoticons(1) ;

        //弹出图片选配

        popupModels.add(new MediaBean(0, R.drawable.fb_choose_image_icon, "图片",this));

        // Only the image entry is offered, so onMediaClick only sees id 0 from it.
        mChatKeyboardLayout.showMedias(popupModels);

        mChatKeyboardLayout.setOnKeyBoardBarListener(this);

        // Touching the list closes the keyboard's bottom panel; returning false leaves the touch
        // to the list so scrolling still works.
        mReplyCommentListViewPullToRefresh.getActualListView().setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mChatKeyboardLayout.hideBottomPop() ;
                return false;
            }
        });

        // Called last because its success handler adds the header to the list found above.
        LoadingCommentDataToApi() ;

    }

    /***
     * 点击跳转帖子
     */
    public void clickToPmetaPage(String title,String url,String dataId,String dataType) {

        // Passes title, URL and post identifiers straight through, and sets the share and
        // refreshPager flags to "1" for the H5 page.
        Intent intent = new Intent() ;

        intent.putExtra("title",title) ;

        intent.putExtra("share","1") ;

        intent.putExtra("url",url);

        intent.putExtra("dataId",dataId) ;

        intent.putExtra("dataType",dataType) ;

        intent.putExtra("refreshPager","1") ;

        intent.setClass(ReplyCommentActivity.this, CommonH5PageActivity.class);

        startActivity(intent);

    }

    @Override
    public void onMediaClick(int para) {
        // 0 is the id given to the image entry in onCreate; other ids are ignored.
        if (para == 0) {

            // If images were already picked, the same layout is shown again with false; otherwise
            // a fresh layout is built, configured with the value 3 and shown with true.
            if(mResults.size() != 0){

                mChatKeyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout,false) ;

            }else {

                mLoadLocalImageAndAddLayout = new LoadLocalImageAndAddLayout(this,null) ;

                mLoadLocalImageAndAddLayout.setCurrentActivity(this);

                mLoadLocalImageAndAddLayout.setmPhotoAddBtnCliclEvent(3);

                mChatKeyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout,true) ;

            }

        }
    }

    @Override
    public void onSendBtnClick(String msg) {
        // Starts empty so the check below works before any image layout exists.
        ArrayList<String> rebackResults = new ArrayList<>() ;
        if(mLoadLocalImageAndAddLayout != null){

            rebackResults = mLoadLocalImageAndAddLayout.getMiddleLayoutData() ;

            // Cleared here so the same images are not counted again on the next send.
            mLoadLocalImageAndAddLayout.clearMiddleLayoutData() ;

        }
        // A reply needs text or at least one image; if both are missing, a toast is shown and the
        // input is left as it is.
        if (msg.length() == 0 && rebackResults.size() == 0) {

            Toast.makeText(this,"评论内容为空！",Toast.LENGTH_SHORT).show() ;

        }else {

            mChatKeyboardLayout.hideBottomPop() ;

            mChatKeyboardLayout.clearInputArea() ;
            // The input is cleared before the request, so the text is not kept if the post fails.
            doReplyCommentPostApi(msg) ;
        }
    }

    @Override
    public void onRecordingAction(ChatKeyboardLayout.RecordingAction action) {
        // CANCELED discards the recording, COMPLETE finishes it and warns when the result is
        // negative, and every other action is ignored.
        switch (action) {
            case CANCELED: {

                AudioLib.getInstance().cancel();

            }
            break;
            case COMPLETE: {

                int result = AudioLib.getInstance().complete();
                if (result < 0) {
                    Toast.makeText(this, "time is too short", Toast.LENGTH_SHORT).show();
                }

            }
            break;
            default:
            break;

        }
    }

    @Override
    public void onUserDefEmoticonClicked(String pathName, String imgUri) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for REQUEST_CODE is handled; it carries the picked paths under
        // "selector_results".
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append(String.format("Totally %d images selected:",
                        mResults.size())).append("\n");
                // Hands the returned paths to the image layout that onMediaClick created.
                mLoadLocalImageAndAddLayout.setMiddleLayoutData(mResults) ;
            }
        }

        // Called for every request code, so results meant for the base class still reach it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 回复操作
     */
    public void doReplyCommentPostApi(String mPostString) {


        // subscribeOn(Schedulers.immediate()) runs the subscription on the calling thread.
        api.doNewReply(commentId,authorId,mPostString).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {

            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Status "1" means the reply was stored; any other status is dropped without
                    // feedback, and JSON errors are only printed.
                    if (result.getString("status").equals("1")){

                        JSONObject dataObject = result.getJSONObject("info") ;

                        // Refreshing the list makes the new reply appear here, and the "info"
                        // object is also added to the reply layout held by the application object.
                        mReplyCommentListViewPullToRefresh.onRefreshPullUp() ;

                        mItemSmallReplyMoreLayout = SysApplication.getInstance().getmItemSmallReplyMoreLayout();

                        mItemSmallReplyMoreLayout.setVisibility(View.VISIBLE);

                        mItemSmallReplyMoreLayout.addItemToArray(dataObject);

                    }
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }

            @Override
            protected void onFailed(String message) {

                // Failure handling is left entirely to BaseObserver.
                super.onFailed(message);

            }
        });
    }


    public void LoadingCommentDataToApi() {

        // Loads the parent comment shown as the header; the list loads the replies separately.
        api.getNewCommentInfo(commentId,authorId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")){

                        JSONObject dataObject = result.getJSONObject("info") ;

                        // The raw headFile value is turned into a full image path by
                        // RequestHelper, and authorId goes with it.
                        mItemReplyNewSingle.setSmallHeadSrc(RequestHelper.getImagePath(dataObject.getString("headFile")),dataObject.getString("authorId"));

                        // optJSONArray returns null when "images" is missing or is not an array,
                        // so the image area is set only for comments that have images.
                        if (dataObject.optJSONArray("images") != null) {
                            mItemReplyNewSingle.setImageShow(dataObject.optJSONArray("images"));
                        }

                        mItemReplyNewSingle.setHiddenReplyBtn();

                        mItemReplyNewSingle.setAuthorName(dataObject.getString("nickName"));

                        // Keeps only the first ten characters of ctime, e.g. "abcdefghijkl"
                        // becomes "abcdefghij".
                        mItemReplyNewSingle.setDate(dataObject.getString("ctime").substring(0,10));

                        mItemReplyNewSingle.setFloorData(floor);

                        mItemReplyNewSingle.setSexIcon(dataObject.getString("sex"));

                        mItemReplyNewSingle.setDataId(dataObject.getString("commentId"));

                        mItemReplyNewSingle.setMBodyText(dataObject.getString("content"));

                        mItemReplyNewSingle.setShowFengeLine();

                        // The title becomes "回复" followed by the author's nickname.
                        topActionBar.setCenterTextView("回复"+dataObject.getString("nickName"));

                        // The header is added only after all its fields are set; a non-"1" status
                        // leaves the list without a header.
                        mReplyCommentListViewPullToRefresh.getActualListView().addHeaderView(mItemReplyNewSingle);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String message) {
                super.onFailed(message);
            }
        });
    }

}
