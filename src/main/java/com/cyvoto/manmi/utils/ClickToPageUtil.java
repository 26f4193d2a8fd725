/*
 * Opens the screen that matches a content type code. The constructor stores the calling activity
 * along with the type, id, title and link. initToPageUtil maps the type string to an activity
 * class and its extras, falls back to the in-app web page for unknown types, and starts the
 * activity from the stored one. isZhuanPanHtml decides whether web pages get the refreshPager
 * flag.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.content.Intent;

import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.ContestDetailH5PageActivity;
import com.cyvoto.manmi.activitys.DetailSportActivity;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.activitys.DetailsInterViewActivity;
import com.cyvoto.manmi.activitys.DetailsManShowActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.DetailsVideoAliActivity;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.activitys.InterViewListActivity;
import com.cyvoto.manmi.activitys.MoreComicListActivity;
import com.cyvoto.manmi.activitys.MoreExpoListActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.activitys.ThemeSquareNewDetailsActivity;
import com.cyvoto.manmi.data.http.Urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ClickToPageUtil {
    /**
     * Serves both as the intent's context and as the caller of startActivity.
     */
    private Activity currentActivity;
    private String type;
    private String pageId;
    private String title;
    private String link;

    public ClickToPageUtil(Activity activity,String type,String pageId, String title, String link){

        this.currentActivity = activity;
        this.type = type;
        this.pageId = pageId;
        this.title = title;
        this.link = link;

    }

    /**
     * Exactly one case runs, so the intent gets one target class and only that case's extras
     * before it is started.
     */
    public void initToPageUtil(){

        Intent intent = new Intent();

        switch (type){

            case "7":
                intent.putExtra("activityId",pageId);
                intent.setClass(currentActivity, DetailsManShowActivity.class);
                break;

            case "8":
                intent.putExtra("activityId",pageId);
                intent.setClass(currentActivity, DetailSportActivity.class);
                break;

            case "14":
                intent.putExtra("interviewId",pageId);
                intent.setClass(currentActivity, DetailsInterViewActivity.class);
                break;

            case "15":
                intent.putExtra("comicId",pageId);
                intent.setClass(currentActivity, ComicDetailsActivity.class);

                break;
            case "16":
                intent.putExtra("chapterId",pageId);
                intent.setClass(currentActivity, DetailsComicChapterActivity.class);
                break;

            case "19":
                intent.putExtra("data_id",pageId);
                intent.putExtra("data_type","19");
                intent.setClass(currentActivity, DetailsOpusActivity.class);
                break;

            case "20":
                intent.putExtra("title",title);
                intent.putExtra("share","1");
                intent.putExtra("dataId",pageId);
                intent.putExtra("dataType","20");

                //拼接分享地址
                String orignalUrl;
                // The link is URL-encoded so that its own ? and & stay inside the redirectUrl
                // value instead of splitting the outer query. For example, "a b?c=1" becomes
                // "a+b%3Fc%3D1", giving jump.html?redirectUrl=a+b%3Fc%3D1&dataType=20.
                try {
                    orignalUrl = URLEncoder.encode(link, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a standard charset on every Java platform, so this fallback to the
                    // raw link exists only to satisfy the checked exception.
                    orignalUrl = link;
                }
                String shareUrl = Urls.WEBHOMESERVER + "/share/jump.html?redirectUrl=" + orignalUrl + "&dataType=20";


                intent.putExtra("url",shareUrl);

                // Every web page gets refreshPager "1" except the turntable page detected by
                // isZhuanPanHtml.
                if(!isZhuanPanHtml(link)){
                    intent.putExtra("refreshPager","1");
                }
                intent.setClass(currentActivity, CommonH5PageActivity.class);

                break;

            case "21":
                intent.putExtra("gdanId",pageId);
                intent.setClass(currentActivity, GdanAgainListActivity.class);
                break;

            case "9":
                intent.putExtra("userId",pageId);
                intent.setClass(currentActivity, PersonHomePageNewActivity.class);
                break;

            case "18":
                intent.putExtra("quanId",pageId);
                intent.setClass(currentActivity, QuanNewActivity.class);
                break;

            case "22":
                intent.putExtra("dataId",pageId);
                intent.putExtra("dataType","22");
                intent.putExtra("title",title);
                intent.putExtra("share","1");
                // Unlike type "20", the link is passed through as-is, with no share wrapper.
                intent.putExtra("url",link);

                if(!isZhuanPanHtml(link)){
                    intent.putExtra("refreshPager","1");
                }

                intent.setClass(currentActivity, CommonH5PageActivity.class);

                break;

            case "23":

                // A non-empty link shows the video as a web page with refreshPager always set;
                // otherwise the native video page opens with only dataId.
                if(link.length() > 0){

                    intent.putExtra("dataId",pageId);
                    intent.putExtra("dataType","23");
                    intent.putExtra("title",title);
                    intent.putExtra("share","1");
                    intent.putExtra("url",link);
                    intent.putExtra("refreshPager","1");
                    intent.setClass(currentActivity, CommonH5PageActivity.class);

                }else{
                    intent.putExtra("dataId",pageId);
                    intent.setClass(currentActivity, DetailsVideoAliActivity.class);
                }

                break;

            case "24":
                intent.putExtra("themeId",pageId);
                intent.setClass(currentActivity, ThemeSquareNewDetailsActivity.class);
                break;

            // The contest page gets contestId plus the web page extras, and refreshPager "1" is
            // always set.
            case "25":
                intent.putExtra("contestId",pageId);
                intent.putExtra("dataType","25");
                intent.putExtra("title",title);
                intent.putExtra("share","1");
                intent.putExtra("url",link);
                intent.putExtra("refreshPager","1");
                intent.setClass(currentActivity, ContestDetailH5PageActivity.class);
                break;
            case "26":
                // Types "26" to "29" pass the title as the label for a list page; "27" and "28"
                // open the same expo list.
                intent.putExtra("label",title);
                intent.setClass(currentActivity,MoreComicListActivity.class);
                break;
            case "27":
                intent.putExtra("label",title);
                intent.setClass(currentActivity,MoreExpoListActivity.class);
                break;
            case "28":
                intent.putExtra("label",title);
                intent.setClass(currentActivity,MoreExpoListActivity.class);
                break;
            case "29":
                intent.putExtra("label",title);
                intent.setClass(currentActivity,InterViewListActivity.class);
                break;

            // Any type not listed opens the link in the generic web page, without dataId or
            // dataType.
            default:

                intent.putExtra("title",title);
                intent.putExtra("share","1");
                intent.putExtra("url",link);

                if(!isZhuanPanHtml(link)){
                    intent.putExtra("refreshPager","1");
                }

                intent.setClass(currentActivity, CommonH5PageActivity.class);
                break;
        }

        currentActivity.startActivity(intent);

    }

    /*
     *验证是否是活动转盘页 boolean
     */
    public Boolean isZhuanPanHtml(String url){
        // Splits the url on the marker path and counts two or more pieces as a match. The marker
        // is used as a regex, so each '.' matches any character. split drops trailing empty
        // pieces, so "x/active/afterNewYear.html?a=1" gives two pieces and true, while a url
        // ending exactly at the marker gives one piece and false.
        Boolean res = false;
        String[] arr = url.split("active/afterNewYear.html");

        if(arr.length >= 2){
            res = true;
        }
        return res;
    }
}
