/*
 * Shows one comic's author card, summary and chapter list, built from the 'info' object that
 * MMApi.getComicChapterList returns for the comicId extra. The request runs on create and again on
 * each restart. Every successful response rebuilds the page through loadpageAccordingApiResult and
 * is kept in dataResult. After the first success only, isOpenLastReadRecoder checks the local
 * reading record and may offer to reopen the last chapter. The header's three-dot button opens
 * sharing through ShareUtil, and activity results are forwarded to UMShareAPI.
 */
package com.cyvoto.manmi.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.BigHeadSingle;
import com.cyvoto.manmi.customControl.ComicBrifeChapter;
import com.cyvoto.manmi.customControl.ComicChapterListItem;
import com.cyvoto.manmi.customControl.GreenBtnSingle;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ComicDetailsActivity extends BaseMMActivity {  //漫画详情页面

    private TopActionBar topActionBar = null;
    private BigHeadSingle mBigHeadSingle = null;// 用户头像关注，私信
    private ComicBrifeChapter mComicBrifeChapter = null;// 漫画信息
    private LinearLayout mChapterLayout = null;//漫画章节结构
    private TextView mEndTextView = null;
    /**
     * One MMApi instance is reused for every reload.
     */
    private MMApi api = new MMApi();
    /**
     * Set from the 'comicId' extra in onCreate and used for the request, the chapter items, the
     * reading record lookup and sharing.
     */
    private String comicId = "" ;// 漫画id
    private UMShareAPI mShareAPI = null;
    /**
     * Last successful 'info' object; isOpenLastReadRecoder reads counter.hasAttention from it, and
     * onSucceed assigns it before making that call.
     */
    private JSONObject dataResult ;
    private GreenBtnSingle mGuanzhubtn = null;
    /**
     * Cleared inside isOpenLastReadRecoder, so the resume prompt can appear at most once per
     * activity instance even though data reloads on each restart.
     */
    private Boolean isFirstJoin = true ;//是否是第一次加入该页面
    Boolean hasFavorite = false ;//是否已经收藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_details);  // 加载布局

        SysApplication.getInstance().addActivity(this);
        comicId = this.getIntent().getExtras().getString("comicId") ;// 获取从另一个页面传过来的值



        // The same UMShareAPI instance is given to ShareUtil and fed activity results in
        // onActivityResult.
        mShareAPI = UMShareAPI.get( this ); // 友盟分享

        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setLeftButtonEvent(null);
        // The right button shows the three-dot drawable and opens the share window when tapped.
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String value) {
                openWeiXinShareWindow();
            }
        });

        // 用户头像，关注，私信
        mBigHeadSingle = (BigHeadSingle) findViewById(R.id.mBigHeadSingle);
        //漫画简介
        mComicBrifeChapter = (ComicBrifeChapter) findViewById(R.id.mComicBrifeChapter);
        //目录
        mChapterLayout = (LinearLayout) findViewById(R.id.mChapterLayout);
        //完结
        mEndTextView = (TextView) findViewById(R.id.mEndTextView) ;

        // First load; onRestart repeats it, so the page is rebuilt each time the user comes back
        // after the activity was stopped.
        getComicChapterList() ;// 加载页面内容
    }

    @Override
    protected void onRestart() {// 当前页面重新启动
        super.onRestart();// 父类必须调用
        //更新页面
        getComicChapterList() ; // 加载页面内容
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows return through activity results, so they are passed on to UMShareAPI.
        mShareAPI.onActivityResult(requestCode,resultCode,data) ;
    }

    public void getComicChapterList(){// 读取网络 api 加载页面内容

        // Schedulers.immediate() runs the subscription on the calling thread instead of moving it
        // to another scheduler.
        api.getComicChapterList(comicId)  // 进行网络请求 ，传入comicId漫画ID
                .subscribeOn(Schedulers.immediate()) // 网络请求的线程
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject res) {  //进行一些成功的动作
                        try {
                            // Only status "1" counts as success; any other status leaves the page
                            // unchanged and shows nothing.
                            if(res.getString("status").equals("1")){
                                JSONObject mData = res.getJSONObject("info") ;
                                //获取个人数据
                                dataResult = mData ;
                                loadpageAccordingApiResult(mData) ;
                                //对是否加入该页面做判断
                                if(isFirstJoin){
                                    // Called after the page is drawn so dataResult is set;
                                    // isFirstJoin limits it to the first successful load.
                                    isOpenLastReadRecoder() ;
                                }

                            }
                        } catch (JSONException e) {
                            // A JSON error here is only printed and the page keeps its previous
                            // content.
                            e.printStackTrace();
                        }

                    }

                    @Override// 进行一些失败的动作
                    protected void onFailed(String e) {
                        super.onFailed(e);
                    }
                });
    }


    /**
     *
     * @param mData // 返回的json数据
     */
    private void loadpageAccordingApiResult(JSONObject mData) {//进行页面内容的动态加载
        // Logged-in user id, compared below with the author id.
        String loginerId = Common.getLocalLoginData(this).userId;  // 用户ID
        //绘制界面
        try {
            //头像
            JSONObject userData = mData.getJSONObject("user") ;  //调用BigHeadSingle 完成头像界面
            // The avatar path is requested at size "150x150" through RequestHelper.getImagePath.
            this.mBigHeadSingle.setMSimpleDraweeView(RequestHelper.getImagePath(userData.getString("headFile"),"150x150"));//主要是读取图片还有设置分辨率
            this.mBigHeadSingle.setMSimpleDraweeViewEvent(userData.getString("id"),this);
            this.mBigHeadSingle.setSexImageView(userData.getString("sex"));
            this.mBigHeadSingle.setNameTextView(userData.getString("nickName"));
            this.mBigHeadSingle.setRenQiTextView(userData.getString("total_view"));
            this.mBigHeadSingle.setFenSiTextView(userData.getString("total_follower"));
            // usersign is true when the comic belongs to someone else; for one's own comic the
            // follow and message handlers are not set.
            boolean usersign =  !loginerId.equals(userData.getString("id")) ;//判断当前是否是本人

            if( usersign ){
                mGuanzhubtn = this.mBigHeadSingle.getHasguanzhu_GreenBtnSingle() ;
                // The author's current follow state is passed as the isGuanZhu string.
                mBigHeadSingle.setGuanzhuGreenBtnSingleEvent(userData.getString("id"),userData.getString("isGuanZhu"),null);// 关注那几个字设置
                mBigHeadSingle.setSixunGreenBtnSingleEvent(userData.getString("id"),mGuanzhubtn);//私信

            }

            //简介
            JSONObject comicData = mData.getJSONObject("comic") ;
            topActionBar.setCenterTextView(comicData.getString("opusName"));//标题设置为作品名
            // The whole info object goes to the summary control together with
            // counter.hasAttention.
            mComicBrifeChapter.setInitData(mData,mData.getJSONObject("counter").getString("hasAttention"));// 设置漫画信息和关注状态
            mEndTextView.setText(comicData.getString("state"));// 设置完结 连载
            //目录
            JSONArray chaptersArr = mData.getJSONArray("chapters") ;
            // Old chapter views are removed first so reloads do not duplicate them; with three
            // chapters the items get indexes 0, 1 and 2 along with their JSON and comicId.
            ComicChapterListItem[] chapterItem = new ComicChapterListItem[chaptersArr.length()];
            mChapterLayout.removeAllViews(); // 移除原有目录
            for(int i=0;i<chaptersArr.length();i++){
                chapterItem[i] = new ComicChapterListItem(this,null) ;
                chapterItem[i].setInitData(i,chaptersArr.getJSONObject(i),comicId,this);
                mChapterLayout.addView(chapterItem[i]);
            }

        } catch (JSONException e) {
            // A missing key stops drawing at that point; views already updated keep their new
            // values.
            e.printStackTrace();
        }

    }

    /**
     * 是否打开上次阅读记录
     */
    public void  isOpenLastReadRecoder(){

        // Cleared before the database lookup, so the check is not repeated even when no record
        // exists.
        isFirstJoin = false  ;//只加载一次
        // The record is a list of column values; index 2 is read as the chapter id and index 4 as
        // the user id, and an empty list means no prompt.
        List<String> lastRecord = SysApplication.getInstance().getmComicSQLiteHelper().queryItem(comicId);//从本地数据库中获取上次观看记录。如果为空便无法继续
        if(lastRecord.size()>0){
            //判断当前是否已经关注
            String isBook = dataResult.optJSONObject("counter").optString("hasAttention") ;//判断是否已关注

            final String chapterId = lastRecord.get(2) ;//chapterid
            String localUserId = Common.getLocalLoginData(this).getUserId() ;//本地用户id
            String userId = lastRecord.get(4) ;//userid 数据库内的userid字段

            // The prompt appears only if the record belongs to the logged-in user and the comic is
            // followed (hasAttention "1").
            if( localUserId.equals(userId) && isBook.equals("1")){//判断本地用户id是否等于userid，isBook关注
                new AlertDialog.Builder(this).setTitle("友情提示").setMessage("是否继续最近一次的阅读？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Opens the chapter reader for the saved chapterId on top of this
                                // page.
                                Intent intent = new Intent();
                                intent.putExtra("chapterId", chapterId);
                                intent.setClass(ComicDetailsActivity.this, DetailsComicChapterActivity.class);
                                startActivity(intent);

                            }
                        }).setNegativeButton("否",null).show();
            }
        }
    }

    /**
     * 打开分享窗口
     */
    public void openWeiXinShareWindow(){//分享按钮
        // ShareUtil receives the header view, the share API, comicId and the type string "15";
        // initShare starts the share flow.
        ShareUtil mShareUtil = new ShareUtil(this,topActionBar,mShareAPI,comicId,"15");
        mShareUtil.initShare() ;
    }
}
