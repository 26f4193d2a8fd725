/*
 * Holds the server roots and the relative endpoint paths the app calls. The four roots (cookie
 * domain, image host, mobile API and web site) are chosen once, when the class initializes, from
 * SysApplication.isDebug(), and can then be redirected by the "manmi.server" system property.
 * RequestHelper appends path constants to WEBHOMESERVER and builds image links from
 * IMAGE_HOME_SERVER, so changing a root moves every request that uses it.
 */
package com.cyvoto.manmi.data.http;

import android.net.Uri;

import com.cyvoto.manmi.SysApplication;

public class Urls {
    /**
     * Endpoint paths are relative and start with "/" because callers concatenate them onto a root
     * with no separator. As compile-time constants they are inlined, so reading one does not run
     * the static block; only the non-final fields trigger it.
     */
    public static final String ADD_BLACK_LIST = "/account/addBlackList.html";
    public static final String ADD_FAVOURITE = "/account/addFavourite.html";
    public static final String ADD_GUAN_ZHU = "/account/addGuanZhu.html";
    public static final String BACK_OUT_QUAN = "/quan/backOutQuan.html";
    public static final String BIND_MOBILE = "/account/bindMobile.html";
    public static final String BIND_PHONE_SEND_MSG = "/common/sendMsg.html";
    public static final String BIND_ZFB = "/account/bindZfb.html";
    /**
     * The four roots are non-final and start as null; they hold usable values only after the
     * static block has run.
     */
    public static String COOKIE_HOST = null;
    public static final String CHANGE_PWD = "/account/changePwd.html";
    public static final String DELETE_PERSON_FEED = "/quan/deleteFeed.html";
    public static final String DELETE_SIXIN = "/account/deleteSixin.html";
    public static final String DO_BASE_INFO = "/account/doBaseInfo.html";
    public static final String DO_COMMENTS = "/common/doComment.html";
    public static final String DO_FEED_BACK = "/help/doFeedback.html";
    public static final String DO_QUAN = "/quan/doQuan.html";
    public static final String DO_SEND_MSG = "/account/doSendMsg.html";
    public static final String FB_OPUS_NEW_URLS = "/meta/doNewPublish.html";
    public static final String FB_OPUS_URLS = "/meta/doPublish.html";
    public static final String FB_UP_IMAGESINGLE_URLS = "/upload/uploadMetaImage.html";
    public static final String FOR_COMIC_NEW_COMMEND = "/common/doNewComicComment.html";
    public static final String FOR_OPUS_NEW_COMMEND = "/common/doNewComment.html";
    public static final String FRIST_PAGE_FEED_DATA = "/quan/getMyFeeds.html";
    public static final String GET_ALL_QUANS = "/quan/getAllQuans.html";
    public static final String GET_BASE_INFO = "/account/getBaseInfo.html";
    public static final String GET_BLACK_LIST = "/account/getBlackList.html";
    public static final String GET_COMMENTS_LIST = "/common/getComments.html";
    public static final String GET_COMMENTS_NEW_LIST = "/common/getNewComments.html";
    public static final String GET_COMMENTS_NEW_REPLY_LIST = "/common/getNewReplys.html";
    public static final String GET_DAILY_FEEDS = "/quan/getDailyFeeds.html";
    public static final String GET_FAVOURITE_FEEDS = "/quan/getFavouriteFeeds.html";
    public static final String GET_FINDER_FEEDS = "/quan/getFinderFeeds.html";
    public static final String GET_FINDER_RECOMMEND_GDAN = "/quan/getFinderRecommendGdanAndBanner.html";
    public static final String GET_FINDER_STATIC_GDAN = "/quan/getFinderStaticGDan.html";
    public static final String GET_FINDER_TABS = "/quan/getFinderTabs.html";
    public static final String GET_FINDER_TOU_TIAO_GEEDS = "/quan/getFinderTouTiaoFeeds.html";
    public static final String GET_FOLLOWERS_LIST = "/account/getFollowers.html";
    public static final String GET_FOLLOWINGS_LIST = "/account/getFollowings.html";
    public static final String GET_GDAN_FEEDS = "/quan/getGDanFeeds.html";
    public static final String GET_GDAN_INFO = "/quan/getGDanInfo.html";
    public static final String GET_GIFS_ADDRESS = "/account/getGifs.html";
    public static final String GET_HOT_TAGS = "/quan/getHotTags.html";
    public static final String GET_META_DETAILS_DATA = "/meta/getMeta.html";
    public static final String GET_MY_COMMUNITY_DATA = "/quan/getMyQuans.html";
    public static final String GET_NEW_COMMUNITY_DATA = "/quan/getNewQuans.html";
    public static final String GET_PERSON_FEEDS = "/quan/getPersonFeeds.html";
    public static final String GET_QUAN_FEEDS = "/quan/getQuanFeeds.html";
    public static final String GET_QUAN_INFO = "/quan/getQuanInfo.html";
    public static final String GET_SHARE_WEIXIN = "/share/jump.html";
    public static final String GET_SHARE_WEIXIN_ACTIVITYMANSHOWINFO = "/share/activityManShow.html";
    public static final String GET_SHARE_WEIXIN_ACTIVITYMATCHINFO = "/share/activityMatch.html";
    public static final String GET_SHARE_WEIXIN_COMIC_CHAPTER = "/html5/cartoomDetails.html";
    public static final String GET_SHARE_WEIXIN_COMIC_LIST = "/html5/cartoomChapter.html";
    public static final String GET_SHARE_WEIXIN_INTERVIEW = "/campaign/intervDetail.html";
    public static final String GET_SHARE_WEIXIN_OFPERSONINFO = "/share/profile.html";
    public static final String GET_SHARE_WEIXIN_OFQUANZIINFO = "/share/quanShare.html";
    public static final String GET_SINXIN_DIALOGS = "/account/getSixinDialogs.html";
    public static final String GET_SIXIN_LIST = "/account/getSixinList.html";
    public static final String GET_USER_ACCOUNT = "/account/getUserAccount.html";
    public static final String GET_USER_INFO = "/account/getUserInfo.html";
    public static final String GET_USER_PUBLIC_INFO = "/account/getUserInfoForAndroid.html";
    public static final String GET_USER_QUAN_INFO = "/quan/getUserQuanInfo.html";
    public static final String GET_ZAN_USER = "/common/getZanUser.html";
    /**
     * Segment case varies between paths (/Shop, /Member, /Help, /Upload beside lowercase /help and
     * /upload); each is sent exactly as written.
     */
    public static final String GOODS_GET_MONEY = "/Shop/earnings.html";
    public static final String HOW_GET_MANBI = "/Member/getManbi.html";
    public static final String HOW_GET_MEDEL = "/Member/rules.html";
    /**
     * Root for the image links RequestHelper.getImagePath builds as IMAGE_HOME_SERVER + "/n/" +
     * fid.
     */
    public static String IMAGE_HOME_SERVER = null;
    public static final String JOIN_QUAN = "/quan/joinQuan.html";
    public static final String MANMI_ABOUT = "/Help/about.html";
    public static final String MANMI_PROTOCOL = "/Help/protocol.html";
    public static String PC_WEB_SERVER = null;
    public static final String REGISTER_ACCOUNT = "/account/registerAccount.html";
    public static final String REMOVE_BLACK_LIST = "/account/removeBlackList.html";
    public static final String REMOVE_GUAN_ZHU = "/account/removeGuanZhu.html";
    public static final String REPEAT_ACTIVATE_EMAIL = "/account/repeatActivateEmail.html";
    public static final String RESET_EMAIL = "/account/resetEmail.html";
    public static final String RESET_PASSWORD_BY_MOBILE = "/account/resetPasswordByMobile.html";
    public static final String SEND_OPEN_MSG = "/common/sendOpenMsg.html";
    public static final String SET_ADD_ZAN = "/account/addZan.html";
    public static final String UPDATE_NICK_NAME = "/account/updateNickName.html";
    public static final String UP_LOADHEAD_IMAGE = "/Upload/uploadHeadImage.html";
    public static final String USER_LOGIN = "/account/login.html";
    public static final String USER_LOGOUT = "/account/logout.html";
    /**
     * Root that RequestHelper prepends to each path constant for every POST, so it must not end
     * with a slash.
     */
    public static String WEBHOMESERVER = null;
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";
    public static final int TIME_NOTIFY = 10000;
    /** The shop page TranspantBarWebViewActivity shows. */
    public static String SHOP_DETAIL_URL = "http://m.shop.example/shop/detail.html?mid=40";

    static {
        // Runs once, when the class is initialized, after the field initializers above it, so its
        // assignments replace the null and default SHOP_DETAIL_URL values; placed above those
        // declarations, it would have its choices overwritten by them. isDebug() is read only
        // here, so its value at that moment fixes the roots.
        if (SysApplication.isDebug()) {
            COOKIE_HOST = ".devhost.example";
            IMAGE_HOME_SERVER = "http://img.devhost.example";
            WEBHOMESERVER = "http://mobile.devhost.example";
            PC_WEB_SERVER = "http://www.devhost.example";
        } else {
            // Release roots use https and debug roots use http; COOKIE_HOST keeps a leading dot so
            // a cookie scoped to it covers subdomains.
            COOKIE_HOST = ".apphost.example";
            IMAGE_HOME_SERVER = "https://img.apphost.example";
            WEBHOMESERVER = "https://mobile.apphost.example";
            PC_WEB_SERVER = "https://www.apphost.example";
        }
        // The system property "manmi.server" (e.g. "http://127.0.0.1:8080") points all four roots
        // at a local backend, as the tests and the README's start command do.
        String localServer = System.getProperty("manmi.server");
        // The override works only if the property is set before Urls initializes, since the block
        // never runs again, and it replaces both the debug and release choices.
        if (localServer != null) {
            COOKIE_HOST = Uri.parse(localServer).getHost();
            // The property text is used unchanged for all three URL roots, so a trailing slash
            // would double the slash before each path.
            IMAGE_HOME_SERVER = localServer;
            WEBHOMESERVER = localServer;
            PC_WEB_SERVER = localServer;
            // Rebuilt on the same root with the same query as its default, so the shop page
            // follows the override.
            SHOP_DETAIL_URL = localServer + "/shop/detail.html?mid=40";
        }
    }
}
