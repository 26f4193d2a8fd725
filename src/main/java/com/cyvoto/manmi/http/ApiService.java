package com.cyvoto.manmi.http;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @desc : 接口管理类
 */

public interface ApiService {

    /************************************ 关注的漫画列表必须******************************/
    @FormUrlEncoded
    @POST("/account/addAttention.html")
    Observable<JSONObject> addAttentionComic(
            @Field("data_id") String data_id, @Field("data_type") String type);
    /**
     * 添加角色到圈子
     */
    @FormUrlEncoded
    @POST("/campaign/getCampaignDetail.html")
    Observable<JSONObject> addRoleToQuan(
            @Field("title") String angelsName,
            @Field("headFile") String angelsImgUrl,
            @Field("brife") String angelsMsg, @Field("id") String angelsId);
    /**
     * 登录在post请求添加参数
     * account	账号
     * password	密码
     */
    @FormUrlEncoded
    @POST("/account/login.html")
    Observable<JSONObject> doLogin(@Field("account") String account, @Field("password") String password);

    /**
     * 第三方登录接口
     * 	accessToken	access_token
     * 	openId	open_id
     * 	pfId	平台ID(1-QQ, 2-WX, 3-SINA)
     * 	expire	过期时间
     * 	refreshToken	刷新id
     */
    @FormUrlEncoded
    @POST("/account/thirdLogin.html")
    Observable<JSONObject> doThirdLogin(@Field("accessToken") String accessToken,
                                        @Field("openId") String openId, @Field("pfId") String pfId,
                                        @Field("expire") String expire, @Field("refreshToken") String refreshToken);

    /**
     * 获取验证码
     * type	验证码类型
     */
    @FormUrlEncoded
    @POST("/common/sendMsg.html")
    Observable<JSONObject> getMobileYzm(@Field("type") String type);

    /**
     * usePush	-true关闭 false开启公用消息推送，默认关闭
     * privatePush	-true关闭 false开启用户胡定红包，默认关闭
     */
    @FormUrlEncoded
    @POST("/account/doUserPushSetting.html")
    Observable<JSONObject> doUserPushSetting(@Field("forbidPublicPush") String usePush, @Field("forbidPrivatePush") String privatePush);

    /**
     * @param pf
     * 获取APP最新版本数据
     */
    @FormUrlEncoded
    @POST("/help/getAppLastVersion.html")
    Observable<JSONObject> getAppLastVersion(@Field("plateform") String pf);

    /**
     * 获取搜索热词数据
     */
    @FormUrlEncoded
    @POST("/search/getSearchHotTags.html")
    Observable<JSONObject> getHotWord(@Field("type") String type);

    /**
     * ==============这块搜索相关
     * 搜索 index  search 俩个模块
     * 第一个接口的搜索
     */
    @FormUrlEncoded
    @POST("/search/index.html")
    Observable<JSONObject> searchFristStep(@Field("key") String key);

    /**
     * 搜索 value  type:
     meta([漫作品]),pmeta([用户内容]),active([活动]),user([用户]),tag([话题标签]),data([综合])
     */
    @FormUrlEncoded
    @POST("/search/search.html")
    Observable<JSONObject> searchResultOfType(@Field("key") String key, @Field("type") String type,
                                              @Field("demarcate") String markId);



    /**
     * 跟据tag标签 获取数据
     */
    @FormUrlEncoded
    @POST("/search/searchByTag.html")
    Observable<JSONObject> searchResultOfTags(@Field("key") String key, @Field("demarcate") String markId);

    /**
     * 从圈子搜索用户
     */
    @FormUrlEncoded
    @POST("/search/searchQuan.html")
    Observable<JSONObject> searchQuanFb(@Field("key") String key);

    /**
     * 获取发现tab中的新数据
     * index  发现
     */
    @POST("/quan/getFinderTabs.html")
    Observable<JSONObject> getFxFinderTabs();

    /**
     * 获取发现中的推荐用户
     * index  发现
     */
    @FormUrlEncoded
    @POST("/quan/getFinderRecommendUser.html")
    Observable<JSONObject> getFinderRecommendUser(@Field("type") String markId);

    /**
     * 获取发现中的类型数据 index  发现
     */
    @POST("/quan/getFinderIconData.html")
    Observable<JSONObject> getFinderIconData();

    /**
     * 获取发现中的类型数据 index  发现
     * markId	标识最新数据，老接口使用/使用时间戳
     * getType	new:最新,old:更多
     *
     * metaType	==meta,推荐
     * ==pmeta，用户上传分的类别
     * ===index  发现 =====
     */
    @FormUrlEncoded
    @POST("/quan/getFinderNewFeeds.html")
    Observable<JSONObject> getFinderItemNewFeeds(@Field("type") String type,
                                                 @Field("markId") String markId,
                                                 @Field("getType") String getType,
                                                 @Field("metaType") String metaType,
                                                 @Field("dataType") String dsataType);
    /**
     * 获取漫圈中的链接地址 index  发现
     */
    @POST("/quan/getFinderBanner.html")
    Observable<JSONObject> getFinderBanner();

    /*
    * 获取漫圈中的数据 index  发现
    * 大的图片形式
    */
    @POST("/quan/getFinderLargeStaticGDan.html")
    Observable<JSONObject> getFinderLargeStaticGDan();


    /*
   * 获取漫圈中的数据 index  发现
   * 小的正方形图片
   */
    @POST("/quan/getFinderSimpleStaticGDan.html")
    Observable<JSONObject> getFinderSimpleStaticGDan();

    /**
     * 获取新发现的广场数据
     */
    @POST("/quan/getFinderData.html")
    Observable<JSONObject> getNewFinderGdanList();

    /**
     * shop
     * index
     * 获取用户选择的产品数据 	------商店首页顶部数据
     */

    @POST("/shop/getShopFinderData.html")
    Observable<JSONObject> getShopFinderData();

    /**
     * shop
     * index
     * 商店index中的轮播数据
     */
    @POST("/shop/getShopFinderBanner.html")
    Observable<JSONObject> getShopFinderBanner();

    /**
     * shop
     * goods
     * 商店中的商品数据
     * p页码，从1开始
     * 	admintgs	后台标签
     * 针对精选页面中的 ：销量
     * systgs	系统标签["美妆","个护","服饰","鞋包","数码","家居","运动","户外","母婴"]
     * minPrice	最低价格
     * maxPrice	最高价格
     * 	0,50,120,250,450,950,2000				商品价格区间
     */
    @FormUrlEncoded
    @POST("/shop/getProducts.html")
    Observable<JSONObject> getAllGoods(@Field("page") String type,
                                       @Field("systgs") String v1,
                                       @Field("admintgs") String v2,
                                       @Field("minPrice") String v3,
                                       @Field("maxPrice") String v4);


    /**
     * shop
     * goods
     * 上新
     */
    @POST("/shop/getSaleProducts.html")
    Observable<JSONObject> getSaleProducts();
    /**
     * shop
     * goods
     * 降价
     * p页码，从1开始
     *
     */
    @FormUrlEncoded
    @POST("/shop/getDepreciateProducts.html")
    Observable<JSONObject> getDepreciateProducts(@Field("page") String type);

    /**
     * 获取商品标签 获取价格区间    ----商品规格
     * systgs	系统标签["美妆","个护","服饰","鞋包","数码","家居","运动","户外","母婴"]
     */
    @FormUrlEncoded
    @POST("/shop/getProductTagsAndPriceSection.html")
    Observable<JSONObject> getProductTagsAndPriceSection(@Field("systgs") String level1type);

    /**----商店物流	101
     * 快递公司列表
     */
    @POST("/shop/getShipComs.html")
    Observable<JSONObject> getExpressCompany();

    /**
     * 上传快递信息
     * shiper	快递公司
     * shipNumber	快递单号
     * orderId	订单ID
     */
    @FormUrlEncoded
    @POST("/shop/updateShiper.html")
    Observable<JSONObject> postExpressInfoData(@Field("shiper") String shiper,
                                               @Field("shipNumber") String shipNumber,
                                               @Field("orderId") String orderId);

    /**----商店物流	102
     * shop
     * 拒绝商品加入
     *	mid	商品ID
     */
    @FormUrlEncoded
    @POST("/shop/refuseProductInQuan.html")
    Observable<JSONObject> refuseProductInQuan(@Field("mid") String pId);


    /**
     * 获取应用配置
     */
    @POST("/Common/getAppConf.html")
    Observable<JSONObject> getLocalAssetsJsonData();

    /**
     * 获取圈子信息
     * 圈子ID ,用于获取圈子的封面
     */
    @FormUrlEncoded
    @POST("/quan/getQuanInfo.html")
    Observable<JSONObject> getQuanInfo(@Field("qId") String quanId);

    /**
     * quan
     * getQuanIpMemberList
     * 获取IP圈子成员列表
     *
     */
    @FormUrlEncoded
    @POST("/quan/getQuanIpMemberList.html")
    Observable<JSONObject> getQuanIpMemberList(@Field("quanId") String angelsListQuanIdApi);

    /**
     * 广场分类标签
     */
    @POST("/quan/getHomeRecommendTags.html")
    Observable<JSONObject> getHomeRecommendTags();

    /**
     * 广场获取数据
     * 	  第一个是都所有人   第二个 是广场类型  ps: ",KESI001" 专门指定 kesi001 活动
     *
     * 	 * markId  表示获取的数据 当前的时间戳
     * 	 * getType 是否为最新 new： 最新 ，old：历史
     * 	 * tags  要提取的tag数组
     * 	 * 获取首页发现数据
     * 	 * META  :  manmi; PMETA  ：   user; ACTIVE ： active;
     */
    @FormUrlEncoded
    @POST("/quan/getThemeSquareFeeds.html")
    Observable<JSONObject> getThemeSquareFeeds(@Field("markId") String markId,
                                               @Field("getType") String getType,
                                               @Field("tags") String tags);

    /**
     * 广场分类标签
     */
    @POST("/quan/getQuanSqureThemeList.html")
    Observable<JSONObject> getQuanSqureThemeList();

    /**
     * 获取最热标签
     */
    @POST("/quan/getHotTags.html")
    Observable<JSONObject> getHotTags();

    /**
     * 获取全部圈子
     */
    @FormUrlEncoded
    @POST("/quan/getAllQuans.html")
    Observable<JSONObject> getAllQuans(@Field("markId") String markId,
                                       @Field("getType") String getType);

    /**
     *42.通过广场主题标签 获取 获取编辑推荐 数据界面
     *
     * 	 * markId  表示获取的数据 当前的时间戳
     * 	 * getType 是否为最新 new： 最新 ，old：历史
     * 	 * gdanId  歌单ID
     */
    @FormUrlEncoded
    @POST("/quan/getGDanFeeds.html")
    Observable<JSONObject> getGdanListFeeds(@Field("markId") String markId,
                                            @Field("getType") String getType,
                                            @Field("gdanId") String id);


    /**
     *39.圈子详情
     * 就是广场圈子
     * id  圈子id
     */
    @FormUrlEncoded
    @POST("/quan/getQuanSquareThemeInfo.html")
    Observable<JSONObject> getQuanSquareThemeInfo(@Field("id") String id);

    /**
     * 36.获取精选推荐中的系列界面 做【广场】这里的信息
     */
    @FormUrlEncoded
    @POST("/quan/getQuanSqureGdanList.html")
    Observable<JSONObject> getQuanSqureGdanList(@Field("id")String id);

    /*
     * 3.9 获取评论奖励数据
     * 需要验证用户账号
     * */
    @FormUrlEncoded
    @POST("/common/getAwardItem.html")
    Observable<JSONObject> getAwardItemData(@Field("score") String social,
                                            @Field("getType") String metaType,
                                            @Field("data_id") String data_id,
                                            @Field("data_type") String data_type);

    /*
     * 3.10 获取赏粮总数
     * 需要验证用户账号
     * */
    @FormUrlEncoded
    @POST("/common/getAwardMoneyCount.html")
    Observable<JSONObject> getAwardMoneyCount(@Field("data_id") String comicId,
                                              @Field("data_type") String comicTag);

    /*
  * 3.11 获取控制零钱参数 ============
  * 需要验证用户账号
  * */
    @POST("/account/getManbiAndDailyManbi.html")
    Observable<JSONObject> getManbiAndDailyManbiData();

    /*
  * 3.11 读取支付宝账号  ============
  * 需要验证用户账号
  * */
    @POST("/account/getZfb.html")
    Observable<JSONObject> getLookZfbAccountInfo();

    /**
     * 3.10 获取话题
     */
    @POST("/quan/getFinderTouTiaoFeeds.html")
    Observable<JSONObject> getFinderTouTiaoFeedsDataApi();

    /**
     * 3.10 获赞数据
     */
    @FormUrlEncoded
    @POST("/common/getZanUser.html")
    Observable<JSONObject> getOpusAllZanList(@Field("score") String social,
                                             @Field("getType") String type,
                                             @Field("data_id") String postId, @Field("data_type") String cmtTag);

    /**
     * 3.10 投票数据
     */
    @FormUrlEncoded
    @POST("/common/getVoteUser.html")
    Observable<JSONObject> getVoteUserList(@Field("score") String social,
                                           @Field("getType") String type,
                                           @Field("data_id") String postId, @Field("data_type") String cmtTag);
    /*
     * 3.8 高阶评论
     * */
    @FormUrlEncoded
    @POST("/common/getNewComments.html")
    Observable<JSONObject> getNewCommendApi(@Field("data_id") String postId,
                                            @Field("data_type") String cmtTag,
                                            @Field("demarcate") String endCmtId);

    /**
     * 3.11 获取用户头像
     */
    @POST("/account/getUserFace.html")
    Observable<JSONObject> getUserFace();
    /**
     * 获取首页banner
     */
    @POST("/quan/getDailyBanner.html")
    Observable<JSONObject> getRcHeadApiData();

    /**
     * 获取角色信息
     * roleId	角色ID
     */
    @FormUrlEncoded
    @POST("/enjoy/getComicChapterList.html")
    Observable<JSONObject> getRoleInfoFromId(@Field("roleId") String id);


    /**
     * 获取用户勋章仓库
     */
    @FormUrlEncoded
    @POST("/account/getUserItems.html")
    Observable<JSONObject> getMedalWareHouseData(@Field("type") String type);

    /**
     * 活动列表
     */
    @FormUrlEncoded
    @POST("/campaign/getActivityList.html")
    Observable<JSONObject> getActivityListData(@Field("markId") String markId,@Field("getType") String getType);


    /**
     * 访谈列表
     */
    @FormUrlEncoded
    @POST("/campaign/getNewInterviewList.html")
    Observable<JSONObject> getIntervListData(@Field("markId") String interviewId, @Field("getType") String id);

    /**
     * 访谈详情
     */
    @FormUrlEncoded
    @POST("/campaign/getNewInterviewDetail.html")
    Observable<JSONObject> getNewInterviewDetailData(@Field("interviewId") String interviewId);

    /**
     *  获取小姐姐界面的详情信息数据
     */
    @FormUrlEncoded
    @POST("/campaign/getLitterContestDetail.html")
    Observable<JSONObject> getLitterContestDetail(@Field("id") String id);


    /**
     * 活动作品列表
     */
    @FormUrlEncoded
    @POST("/campaign/getActivtyMetas185.html")
    Observable<JSONObject> getActivtyMetas(@Field("markId") String markId, @Field("getType") String getType, @Field("activityId") String activityId);

    /**
     *  获取小姐姐界面的排行榜
     */
    @FormUrlEncoded
    @POST("/campaign/getActivtyRankMetas.html")
    Observable<JSONObject> getActivtyRankMetas(@Field("markId") String markId, @Field("getType") String getType, @Field("activityId") String activityId);

    /**
     * 记录参加活动的用户
     */
    @FormUrlEncoded
    @POST("/campaign/getExpoActivityUsers.html")
    Observable<JSONObject> getAllJoinHdList(@Field("markId") String markId,
                                                     @Field("getType") String getType,
                                                     @Field("activityId") String activityId);

    /**
     *  活动赛事的详情界面
     */
    @FormUrlEncoded
    @POST("/campaign/getCampaignDetail.html")
    Observable<JSONObject> getCampaignDetail(@Field("activityId") String activityId);

    /**
     *  专辑漫画列表
     */
    @FormUrlEncoded
    @POST("/enjoy/getComicChapterList.html")
    Observable<JSONObject> getComicChapterList(@Field("comicId") String comicId);


    /**
     *  专辑漫画页面数据
     */
    @FormUrlEncoded
    @POST("/enjoy/getComicChapterDetail.html")
    Observable<JSONObject> getDetailsComicChapterData(@Field("chapterId") String chapterId);


    /**
     *  专辑漫画页面数据
     */
    @FormUrlEncoded
    @POST("/enjoy/getSimpleComicChapterList.html")
    Observable<JSONObject> getSimpleComicChapterIdList(@Field("comicId") String comicId);


    /**
     *  专辑漫画页面数据
     */
    @FormUrlEncoded
    @POST("/enjoy/getSimpleComicChapterDetail.html")
    Observable<JSONObject> getSimpleComicChapterDetail(@Field("chapterId") String comicId);

    /**
     *  获取本人专辑
     */
    @FormUrlEncoded
    @POST("/account/getCollectionComicList.html")
    Observable<JSONObject> getMyBookComicFeeds(@Field("markId") String newMarkId, @Field("getType") String newType);




    /**
     * 新版展会  展示列表
     */
    @FormUrlEncoded
    @POST("/campaign/expoList.html")
    Observable<JSONObject> getExpoListData(@Field("markId") String markId, @Field("t") String getType);


    /**
     * 新版赛事  展示列表
     */
    @FormUrlEncoded
    @POST("/campaign/contestList.html")
    Observable<JSONObject> getMatchistData(@Field("markId") String markId, @Field("t") String getType);



    /**
     * 新版更多连载漫画列表
     * markId	表示数据的ID
     */
    @FormUrlEncoded
    @POST("/comics/comicList.html")
    Observable<JSONObject> getMoreComicListData(@Field("markId") String markId, @Field("t") String getType);

    /**
     * 获取视频加密链接地址
     */
    @POST("/video/getVideoPlayAuth.html")
    Observable<JSONObject> getVideoUrlParams();

    /**
     * 上传头像卡片
     */
    @FormUrlEncoded
    @POST("/enjoy/getComicChapterList.html")
    Observable<JSONObject> uploadRoleImage(@Field("imageSrc") String imgSrc);

    /**
     * 获取用户创建的圈子
     */
    @FormUrlEncoded
    @POST("/quan/getUserOwnQuans.html")
    Observable<JSONObject> getUserOwnQuans(@Field("userId") String toId,
                                           @Field("size") String newMarkId);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("/common/doNewReply.html")
    Observable<JSONObject> doNewReply(@Field("commentId") String commentId,
                                      @Field("authorId") String userId,
                                      @Field("content") String msg);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/common/doNewRemoveCommend.html")
    Observable<JSONObject> doNewRemoveCommend(@Field("data_id") String postId,
                                              @Field("data_type") String cmtTag,
                                              @Field("comment_id") String commentId,
                                              @Field("author_id") String authorId);

    /**
     * 普通消息
     */
    @FormUrlEncoded
    @POST("/account/newNotifyList.html")
    Observable<JSONObject> getMyNotifyData(@Field("demarcate") String markId,
                                           @Field("flowUp") String getType);


    /**
     * Fetches one comment by posting commentId and authorId to the comment-info endpoint. The Java
     * parameter userId goes out under the form key authorId, because the Field annotation sets the
     * key. doNewReply sends the same two keys, so a caller holding the ids of a reply target can
     * pass them here unchanged. If either argument is null, Retrofit drops that field from the
     * body rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("/common/getNewCommentInfo.html")
    Observable<JSONObject> getNewCommentInfo(@Field("commentId") String commentId,
                                             @Field("authorId") String userId);

    /**
     * 系统消息接口
     */
    @FormUrlEncoded
    @POST("/account/getSystemMessage.html")
    Observable<JSONObject> getSystemMessage(@Field("msgId") String markId,
                                            @Field("flowUp") String getType);

    /**
     * 其他+用户 ---- 用户的贴子
     * getType new:最新,old:更多
     */
    @FormUrlEncoded
    @POST("/quan/getMyFeeds.html")
    Observable<JSONObject> getMyFeeds(@Field("markId") String markId,
                                      @Field("getType") String getType);

    /**
     * 用户喜欢的帖子
     * getType new:最新,old:更多
     */
    @FormUrlEncoded
    @POST("/quan/getFavouriteFeeds.html")
    Observable<JSONObject> getFavouriteFeeds(@Field("markId") String markId,
                                             @Field("getType") String getType,
                                             @Field("dataType") String dataType);

    /**
     * 我的黑名单
     * getType new:最新,old:更多
     */
    @FormUrlEncoded
    @POST("/account/getBlackList.html")
    Observable<JSONObject> getMyBlankNameList(@Field("demarcate") String markId,
                                              @Field("flowUp") String getType);

    /**
     * 我创建的 圈子
     */
    @POST("/quan/getMyOwnQuans.html")
    Observable<JSONObject> getMyOwnQuans();

    /**
     * 我的 圈子
     */
    @POST("/quan/getMyQuans.html")
    Observable<JSONObject> getMyQuans();

    /**
     * 推荐圈子列表
     */
    @POST("/quan/getRecommendQuanList189.html")
    Observable<JSONObject> getManmiQuanInData();

    /**
     * 最新圈子
     */
    @POST("/quan/getNewQuans.html")
    Observable<JSONObject> getNewCommunityDataApi();

    /**
     * 圈子成员列表
     * getType new:最新,old:更多
     */
    @FormUrlEncoded
    @POST("/quan/getQuanMembers.html")
    Observable<JSONObject> getQuanMembersList(@Field("markId") String markId,
                                              @Field("getType") String getType,
                                              @Field("quanId") String quanId);


    /**
     *
     * 作品详情
     */
    @FormUrlEncoded
    @POST("/meta/getMeta.html")
    Observable<JSONObject> getDetailsOpusData(@Field("data_id") String postId, @Field("data_type") String cmtTag);


    /**
     *
     * 用户作品详情
     */
    @FormUrlEncoded
    @POST("/quan/getPMeta.html")
    Observable<JSONObject> getDetailsVideoData(@Field("data_id") String postId);


    /**
     * 取消关注动漫接口
     * data_id	漫作品id
     * data_type	漫作品类型:comic
     */
    @FormUrlEncoded
    @POST("/account/removeAttention.html")
    Observable<JSONObject> removeAttentionComic(@Field("data_id") String comicId,
                                                @Field("data_type") String comicType);


    /**
     * 喜欢接口
     * data_id	漫作品id
     * data_type	漫作品类型:comic
     */
    @FormUrlEncoded
    @POST("/account/addFavourite.html")
    Observable<JSONObject> getAddFavouriteData(@Field("data_id") String comicId,
                                               @Field("data_type") String comicType);

    /**
     * 取消喜欢接口
     * data_id	漫作品id
     * data_type	漫作品类型:comic
     */
    @FormUrlEncoded
    @POST("/account/removeFavourite.html")
    Observable<JSONObject> cancleAddFavouriteData(@Field("data_id") String comicId,
                                                  @Field("data_type") String comicType);


    /**
     * 点赞
     * data_id	动漫标识id
     * data_type	动漫标识type
     */
    @FormUrlEncoded
    @POST("/account/addZan.html")
    Observable<JSONObject> doDianZan(@Field("data_id") String postId,
                                            @Field("data_type") String cmtTag);

    /**
     * 3.1
     * 获取动漫 ------ 获取用户个人的漫作品和视频作品
     *	getType 	new ： 寻找最新的，old ： 寻找旧的，
     *	userId	帖子发布人
     */
    @FormUrlEncoded
    @POST("/quan/getNewPersonFeeds.html")
    Observable<JSONObject> getPersonFeeds(@Field("markId") String newMarkId,
                                          @Field("getType") String getType,
                                          @Field("userId") String userID);


    /**
     * 3.1
     * 签到获取信息
     */
    @POST("/act/signIn.html")
    Observable<JSONObject> getSignInData();


    /**
     * 3.2
     * 新圈子 ---- 新圈子中的详情部分
     * 	getType 	new ： 寻找最新的，old ： 寻找旧的，
     * 	markId	标识最新数据，老接口使用/使用时间戳
     * 	getType	new:最新,old:更多
     * 	quanId
     */
    @FormUrlEncoded
    @POST("/quan/getQuanFeeds.html")
    Observable<JSONObject> getQuanFeeds(@Field("markId") String markId,
                                        @Field("getType") String getType,
                                        @Field("quanId") String quanId, @Field("tag") String bannerTag, @Field("dataType") String sort);

    /**
     * 3.2
     * 获取新消息数量
     */

    @POST("/account/getNewMsgCounter.html")
    Observable<JSONObject> getNewMsgCounter();


    /**
     *  重置新消息数量
     *  type  meta  pmeta  impmeta  active
     */
    @FormUrlEncoded
    @POST("/account/resetNewMsgCounter.html")
    Observable<JSONObject> resetNewMsgCounter(@Field("type") String type);

    /**
     *3.4
     * 新圈子 ---- 获取用户加入的圈子
     * userId	要获取的用户ID
     * size	获取记录数
     */
    @FormUrlEncoded
    @POST("/quan/getMyQuans.html")
    Observable<JSONObject> getMyAttentionQuanZi(@Field("userId") String toId,
                                                @Field("size") String newMarkId);


    /**
     *3.5 歌单详情中的相关信息
     * gdanId	歌单ID
     */
    @FormUrlEncoded
    @POST("/quan/getGDanInfo.html")
    Observable<JSONObject> getGdanHeadInfo(@Field("gdanId") String gdanId);


    /**
     *3.6 获取首页的顶部banner轮播数据
     * 显示和隐藏数据
     * */
    @POST("/quan/getFinderRecommendGdanAndBanner.html")
    Observable<JSONObject> getTopLunboDataApi();


    /**
     *3.7 获取分享数据
     *
     * */
    @FormUrlEncoded
    @POST("/common/getWxShareData.html")
    Observable<JSONObject> goToShareGetData(@Field("dataId") String imgId,
                                            @Field("dataType") String imgType);


    /**
     *3.8 参与圈子
     * 加入讨论接口
     * quanId	圈子ID
     * */
    @FormUrlEncoded
    @POST("/quan/joinQuan.html")
    Observable<JSONObject> doJoinQuan(@Field("quanId") String quanId);


    /**
     *3.9 取消圈子
     * 退出圈子
     * quanId	圈子ID
     * */
    @FormUrlEncoded
    @POST("/quan/backOutQuan.html")
    Observable<JSONObject> backOutQuan(@Field("quanId") String quanId);


    /**
     *3.10 从圈子中删除数据
     *  dataType 根据圈子中的
     *  dataId
     * 	quanId
     * */
    @FormUrlEncoded
    @POST("/quan/deleteFeedFromQuan.html")
    Observable<JSONObject> deleteFeedFromQuan(@Field("dataId") String postId,
                                              @Field("dataType") String cmtTag,
                                              @Field("quanId") String siQunId);

    /**
     *3.11 获取是否加入了黑名单
     *  圈子事件不能发生
     * 	quanId	圈子ID
     * 	block	用户是否被拉黑 0或者1 , 如果不存在这个字段，表示没有被黑
     * */
    @FormUrlEncoded
    @POST("/quan/checkQuanBlack.html")
    Observable<JSONObject> checkQuanBlack(@Field("quanId") String quanId);

    /**
     *3.12 拉黑名单
     * quanId	圈子ID
     * userId	被黑的用户id
     * black q:拉黑，pc:拉白
     * */
    @FormUrlEncoded
    @POST("/quan/pullBlackQuanMember.html")
    Observable<JSONObject> pullBlackQuanMember(@Field("quanId") String quanId,
                                              @Field("userId") String userId,
                                              @Field("black") String blackType);
    /**
     * 3.13 从用户的投稿及喜欢的帖子列表中删除
     * dataId	帖子参数id
     * dataType	帖子参数的type
     * */
    @FormUrlEncoded
    @POST("/quan/deleteFeed.html")
    Observable<JSONObject> deletePersonFeeds(@Field("dataId") String dataId,
                                              @Field("dataType") String dataType);

    /**
     *3.12 获取用户上传的帖子类别 -- 今日上新
     * markId	标识最新数据
     * getType	new:最新,old:更多
     */
    @FormUrlEncoded
    @POST("/quan/getDailyFeeds.html")
    Observable<JSONObject> getDailyFeeds(@Field("markId") String postId,
                                              @Field("getType") String dataType);


    /**
     * 3.13 获取用户上传的帖子类别 -- 连续动漫
     */
    @FormUrlEncoded
    @POST("/enjoy/getNewComicList.html")
    Observable<JSONObject> getMoreComicFeeds(@Field("markId") String postId, @Field("getType") String dataType);



    /**
     * 3.14 获取tab上面的数据
     *
     */
    @POST("/quan/getFinderStaticGDan.html")
    Observable<JSONObject> getFinderStaticGDanDataApi();
    /**
     * 3.14 获取tab下面的数据----分类 推荐动漫
     *  type dataType dataTag   7
     */
    @FormUrlEncoded
    @POST("/quan/getFinderFeeds.html")
    Observable<JSONObject> getFinderItemFeeds(@Field("markId") String markId,
                                              @Field("getType") String getType,
                                              @Field("metaType") String metaType,
                                              @Field("dataType") String dataType);

    /**
     * 根据标签获取发现中的数据
     */
    @FormUrlEncoded
    @POST("/quan/getFinderFeedsByTag.html")
    Observable<JSONObject> getFinderFeedsByTag(@Field("tag") String tag,
                                               @Field("markId") String markId,
                                               @Field("getType") String getType);

    /**
     * 3.17
     * 注册个推clientId
     */
    @FormUrlEncoded
    @POST("/account/registerGetui.html")
    Observable<JSONObject> registerGetuiCid(@Field("clientId") String cid, @Field("token") String token, @Field("clientOS") String clientOS, @Field("clientVersion") String clientVersion, @Field("appVersion") String dapkr);

    /**
     * 3.17
     * 分享后获取积分
     */
    @FormUrlEncoded
    @POST("/act/share.html")
    Observable<JSONObject> getScoreAfterShare(@Field("pfId") String siQunId);


    /**
     * 3.17
     * 发送私信
     */
    @FormUrlEncoded
    @POST("/account/doSendMsg.html")
    Observable<JSONObject> setSiXunEvent(@Field("toId") String toId,
                                         @Field("msg") String msg);


    /**
     * 3.18
     * 添加关注
     */
    @FormUrlEncoded
    @POST("/account/addGuanZhu.html")
    Observable<JSONObject> setAddAttention(@Field("gzId") String toId);


    /**
     * 3.18
     * 移出黑名单
     */
    @FormUrlEncoded
    @POST("/account/removeBlackList.html")
    Observable<JSONObject> removeBlanck(@Field("blId") String toId);


    /**
     * boolean forbidPublicPush -true关闭 false开启公用消息推送，默认关闭
     * boolean forbidPrivatePush -true关闭 false开启用户胡定红包，默认关闭
     */
    @POST("account/getUserPushSetting.html")
    Observable<JSONObject> getUserPushSetting();


    /**
     * 3.18
     * 添加投票
     */
    @FormUrlEncoded
    @POST("/account/addVote.html")
    Observable<JSONObject> addVote(@Field("data_id") String data_id,
                                   @Field("data_type") String data_type,
                                   @Field("activityId") String activityId,
                                   @Field("user_id") String user_id);



    /*
     * 赠送道具给作者
     * 需要验证用户账号
     * */
    @FormUrlEncoded
    @POST("/common/awardItem.html")
    Observable<JSONObject> sendModalToAuthorData(@Field("data_id") String data_id,
                                                 @Field("data_type") String data_type, @Field("item_id") String meterialTag);



}
