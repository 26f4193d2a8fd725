/*
 * Forwards every ApiService call, with its arguments unchanged and in the same order, to the
 * same-named method on the object that RetrofitUtil.getApi returns for Urls.WEBHOMESERVER, then
 * adds the same two RxJava schedulers to the resulting Observable. subscribeOn(Schedulers.io())
 * moves the upstream subscription onto RxJava's I/O thread pool.
 * observeOn(AndroidSchedulers.mainThread()) hands each onNext, onError and onCompleted back to the
 * Android main thread. The class has no fields, so instances share no state and calls need no
 * particular order. Each call asks getApi again rather than keeping a reference, and the scheduler
 * operators only take effect once a caller subscribes.
 */
package com.cyvoto.manmi.http;

import com.cyvoto.manmi.data.http.Urls;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Final and field-free, so one instance or many behave the same and no subclass can change the
 * scheduler pairing; a new ApiService method keeps callers' expectations only if it repeats the
 * same getApi, subscribeOn, observeOn shape.
 */
public final class MMApi implements ApiService {
    /**
     * 圈子
     */
    @Override
    public Observable<JSONObject> getQuanFeeds(String markId, String getType, String
            quanId, String metaType, String dataType) {
        // The five strings go through positionally in declaration order, so swapping quanId and
        // metaType at a call site would compile yet hand each value to the other parameter's slot.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getQuanFeeds(markId, getType, quanId, metaType, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 主题广场fiids
     *
     * @param markId
     * @param getType
     * @return
     */
    @Override
    public Observable<JSONObject> getThemeSquareFeeds(String markId, String getType, String
            tags) {
        // Each argument, null included, reaches the getApi method untouched; no check or trimming
        // happens here, so tags is passed on exactly as the caller built it.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getThemeSquareFeeds(markId, getType, tags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取收藏列表（分类）
     *
     * @return
     */
    @Override
    public Observable<JSONObject> getFavouriteFeeds(String markId, String getType,
                                                    String dataType) {
        // In RxJava the subscribeOn nearest the source wins, so a caller adding its own
        // subscribeOn after this method returns cannot move this request off the io pool.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFavouriteFeeds(markId, getType, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取黑名单列表
     *
     * @param markId
     * @param getType
     * @return
     */
    @Override
    public Observable<JSONObject> getMyBlankNameList(String markId, String getType) {
        // observeOn is the last operator, so anything a caller chains after the return, such as a
        // map over the JSONObject, runs on the main thread, where heavy parsing would stall the
        // UI.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMyBlankNameList(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取点赞人的列表
     *
     * @param markId
     * @param getType
     * @param dataId
     * @param dataType
     * @return
     */
    @Override
    public Observable<JSONObject> getOpusAllZanList(String markId, String getType,
                                                    String dataId, String dataType) {
        // Failures are not caught here; they travel down the chain to the subscriber's onError on
        // the main thread, and in RxJava 1 a subscribe call without an onError action turns them
        // into OnErrorNotImplementedException.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getOpusAllZanList(markId, getType, dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取投票人的列表
     *
     * @return
     */
    @Override
    public Observable<JSONObject> getVoteUserList(String markId, String getType,
                                                  String dataId, String dataType) {
        // Shares the exact parameter list of getOpusAllZanList and differs only in which getApi
        // method it invokes, so the compiler cannot catch a call site that uses the wrong one.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getVoteUserList(markId, getType, dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取某个活动的参与列表
     *
     * @param markId
     * @param getType
     * @param activityId
     * @return
     */
    @Override
    public Observable<JSONObject> getAllJoinHdList(String markId, String getType,
                                                   String activityId) {
        // markId and getType lead, as in getQuanMembersList and the other list calls, and
        // activityId goes last.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getAllJoinHdList(markId, getType, activityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取圈子成员信息
     *
     * @param markId
     * @param getType
     * @param quanId
     * @return
     */
    @Override
    public Observable<JSONObject> getQuanMembersList(String markId, String getType, String quanId) {
        // Example: getQuanMembersList("0", "1", "42") becomes
        // getApi(Urls.WEBHOMESERVER).getQuanMembersList("0", "1", "42"); the ids stay strings and
        // are never parsed as numbers on this side.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getQuanMembersList(markId, getType, quanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除一条作品
     *
     * @param dataId
     * @param dataType
     * @return
     */
    @Override
    public Observable<JSONObject> deletePersonFeeds(String dataId, String dataType) {
        // Although this is a write, it uses the same io-then-main threading as the reads, so the
        // JSONObject reply reaches onNext on the main thread, where a caller can update its views
        // directly.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .deletePersonFeeds(dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param dataId
     * @param dataType
     * @return
     */
    @Override
    public Observable<JSONObject> deleteFeedFromQuan(String dataId, String dataType, String
            quanId) {
        // quanId is added as a third argument after the dataId and dataType pair that
        // deletePersonFeeds takes on its own.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .deleteFeedFromQuan(dataId, dataType, quanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 否全了用户投票次数情况
     *
     * @param dataId
     * @param dataType
     * @param activityId
     * @param userId
     * @return
     */
    @Override
    public Observable<JSONObject> addVote(String dataId, String dataType, String activityId,
                                          String userId) {
        // All four strings, userId included, must come from the caller; this class keeps no
        // session or user state to fill any of them in.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .addVote(dataId, dataType, activityId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param blId
     * @return
     */
    @Override
    public Observable<JSONObject> removeBlanck(String blId) {
        // Every subscription to the returned chain subscribes upstream again on the io pool, so
        // subscribing twice asks the getApi method twice.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .removeBlanck(blId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * black is a String, so the caller must format whatever flag value is needed; nothing is
     * converted here.
     */
    @Override
    public Observable<JSONObject> pullBlackQuanMember(String quanId, String userId, String
            black) {
        // The argument order quanId, userId, black matches the parameter order, so all three pass
        // through positionally.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .pullBlackQuanMember(quanId, userId, black)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 发现搜索的那种类型的结果
     *
     * @param keyword
     * @param type
     * @param demarcate
     * @return
     */
    @Override
    public Observable<JSONObject> searchResultOfType(String keyword, String type, String
            demarcate) {
        // demarcate is forwarded without being read; this class keeps nothing between calls, so
        // the caller must supply it again on each request.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .searchResultOfType(keyword, type, demarcate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 搜索标签的结果
     *
     * @return
     */
    @Override
    public Observable<JSONObject> searchResultOfTags(String keyword, String demarcate) {
        // The same keyword and demarcate pair as searchResultOfType, without the type argument,
        // forwarded in that order.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .searchResultOfTags(keyword, demarcate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 搜索下面的圈子顶贴
     *
     * @param keyword
     * @return
     */
    @Override
    public Observable<JSONObject> searchQuanFb(String keyword) {
        // keyword is not trimmed or escaped here, so any encoding it needs depends entirely on the
        // getApi method.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .searchQuanFb(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes only quanId and emits whatever JSONObject the getApi method produces, with no parsing
     * or field checks in this class.
     */
    @Override
    public Observable<JSONObject> checkQuanBlack(String quanId) {
        // The reply reaches the subscriber on the main thread, as with every method in this class.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .checkQuanBlack(quanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 退出圈子
     *
     * @param quanId
     * @return
     */
    @Override
    public Observable<JSONObject> backOutQuan(String quanId) {
        // Every method here calls AndroidSchedulers.mainThread(), which relies on Android's main
        // Looper, so running these methods outside an Android runtime needs that scheduler
        // overridden through RxAndroid's plugin hooks.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .backOutQuan(quanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我的漫币和每日的慢币
     *
     * @return
     */
    @Override
    public Observable<JSONObject> getManbiAndDailyManbiData() {
        // Takes no arguments, so anything identifying the caller has to be added outside this
        // class, by the getApi method or its setup.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getManbiAndDailyManbiData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A no-argument read that builds a new chain on every call and caches no earlier result.
     */
    @Override
    public Observable<JSONObject> getHotTags() {
        // The scheduler pair is applied after the getApi call, so the Observable it returns is
        // wrapped rather than replaced.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getHotTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取我的圈子列表称为了下拉进行选择的列表
     *
     * @return
     */
    @Override
    public Observable<JSONObject> getMyQuans() {
        // The raw JSONObject is emitted as is; building any selection list from it is left to the
        // subscriber.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMyQuans()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The markId and getType pair is forwarded in that order, the same pair that
     * getMyBookComicFeeds, getMoreComicFeeds and getMyFeeds below take.
     */
    @Override
    public Observable<JSONObject> getDailyFeeds(String markId, String getType) {
        // Only the called getApi method changes between this and the next few feed methods; the
        // threading is identical.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getDailyFeeds(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Two strings in, one JSONObject stream out, with the same positional forwarding as
     * getDailyFeeds.
     */
    @Override
    public Observable<JSONObject> getMyBookComicFeeds(String markId, String getType) {
        // Nothing is subscribed here; the caller's subscribe call starts the chain.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMyBookComicFeeds(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same two-argument shape as getMyBookComicFeeds; only the getApi method differs.
     */
    @Override
    public Observable<JSONObject> getMoreComicFeeds(String markId, String getType) {
        // As in the rest of the class, getApi is looked up on every call instead of being stored
        // in a field.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMoreComicFeeds(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * markId and getType pass straight through, with no default filled in for either when it is
     * null.
     */
    @Override
    public Observable<JSONObject> getMyFeeds(String markId, String getType) {
        // The subscriber receives results on the main thread, whichever thread called getMyFeeds.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMyFeeds(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * userId is appended after the markId and getType pair, so this is getMyFeeds' argument list
     * plus one target id.
     */
    @Override
    public Observable<JSONObject> getPersonFeeds(String markId, String getType, String userId) {
        // Example: getPersonFeeds("0", "1", "7") forwards "0", "1", "7" in that order.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getPersonFeeds(markId, getType, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The first value is named score here, where the feed methods use markId, but it still goes
     * through as the first argument, followed by getType, dataId and dataType.
     */
    @Override
    public Observable<JSONObject> getAwardItemData(String score, String getType, String
            dataId, String dataType) {
        // All four strings reach getAwardItemData in declaration order.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getAwardItemData(score, getType, dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Has the same three-string signature as getActivtyRankMetas below; only the invoked getApi
     * method tells them apart.
     */
    @Override
    public Observable<JSONObject> getActivtyMetas(String score, String getType, String
            activityId) {
        // score, getType and activityId are forwarded in that order, unchanged.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getActivtyMetas(score, getType, activityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A caller that swaps this method with getActivtyMetas still compiles, because the parameter
     * lists match.
     */
    @Override
    public Observable<JSONObject> getActivtyRankMetas(String score, String getType, String
            activityId) {
        // The returned chain has the usual io subscription and main-thread delivery.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getActivtyRankMetas(score, getType, activityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * markId and getType are forwarded positionally to getActivityListData.
     */
    @Override
    public Observable<JSONObject> getActivityListData(String markId, String getType) {
        // No result is held here; a second call builds a new chain.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getActivityListData(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The second value is named param rather than getType, yet it still goes through as the second
     * argument unchanged.
     */
    @Override
    public Observable<JSONObject> getExpoListData(String markId, String param) {
        // Both strings reach getExpoListData in the order received.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getExpoListData(markId, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same markId and param shape as getExpoListData and getMatchistData; only the target method
     * differs.
     */
    @Override
    public Observable<JSONObject> getMoreComicListData(String markId, String param) {
        // Threading is the same io-then-main pair as every other method here.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMoreComicListData(markId, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * markId and param are forwarded unchanged in that order.
     */
    @Override
    public Observable<JSONObject> getMatchistData(String markId, String param) {
        // Errors reach onError on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMatchistData(markId, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes only markId, which is passed as the single argument of getLitterContestDetail.
     */
    @Override
    public Observable<JSONObject> getLitterContestDetail(String markId) {
        // Nothing in this method reads or checks markId.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getLitterContestDetail(markId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * markId and getType are forwarded as given.
     */
    @Override
    public Observable<JSONObject> getIntervListData(String markId, String getType) {
        // The reply is delivered on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getIntervListData(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The four strings go through in order: markId, getType, metaType, dataType.
     */
    @Override
    public Observable<JSONObject> getFinderItemFeeds(String markId, String getType, String
            metaType, String dataType) {
        // Nothing is filtered by metaType or dataType on this side; both are passed on as text.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderItemFeeds(markId, getType, metaType, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type comes first, ahead of markId, unlike getFinderItemFeeds, so code moving between the two
     * must shift every argument by one position.
     */
    @Override
    public Observable<JSONObject> getFinderItemNewFeeds(String type, String markId, String
            getType, String metaType, String dataType) {
        // The five values are forwarded in the new order, with type leading.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderItemNewFeeds(type, markId, getType, metaType, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * tag leads here, followed by markId and getType, which again differs from the markId-first
     * order of most feed calls in this class.
     */
    @Override
    public Observable<JSONObject> getFinderFeedsByTag(String tag, String markId, String
            getType) {
        // tag is forwarded as is, with no normalising of case or whitespace.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderFeedsByTag(tag, markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * demarcate and flowUp are passed as strings; getSystemMessage uses the same flowUp slot, with
     * msgId in demarcate's place.
     */
    @Override
    public Observable<JSONObject> getMyNotifyData(String demarcate, String flowUp) {
        // Both values reach getMyNotifyData in that order.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMyNotifyData(demarcate, flowUp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * dataId and dataType identify the item, and demarcate follows as the third argument,
     * forwarded unchanged.
     */
    @Override
    public Observable<JSONObject> getNewCommendApi(String dataId, String dataType, String demarcate) {
        // Three strings in declaration order.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getNewCommendApi(dataId, dataType, demarcate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * markId and getType are passed through positionally.
     */
    @Override
    public Observable<JSONObject> getAllQuans(String markId, String getType) {
        // No caching; each call builds a fresh chain.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getAllQuans(markId, getType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Example: getAllGoods("1", s, a, "10", "100") forwards all five strings as given, so minPrice
     * and maxPrice stay text and no range check happens here.
     */
    @Override
    public Observable<JSONObject> getAllGoods(String page, String systgs, String admintgs,
                                              String minPrice, String maxPrice) {
        // page, systgs, admintgs, minPrice and maxPrice keep the order of the parameter list.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getAllGoods(page, systgs, admintgs, minPrice, maxPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * msgId takes the place that demarcate holds in getMyNotifyData, with flowUp second.
     */
    @Override
    public Observable<JSONObject> getSystemMessage(String msgId, String flowUp) {
        // Both strings reach getSystemMessage unchanged.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getSystemMessage(msgId, flowUp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The single id is forwarded as the only argument.
     */
    @Override
    public Observable<JSONObject> getQuanSqureGdanList(String id) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getQuanSqureGdanList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * gdanId follows the markId and getType pair, the same shape as getPersonFeeds with a
     * different third id.
     */
    @Override
    public Observable<JSONObject> getGdanListFeeds(String markId, String getType, String gdanId) {
        // The three values keep their order.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getGdanListFeeds(markId, getType, gdanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes only qId, with no check that it is non-empty.
     */
    @Override
    public Observable<JSONObject> getQuanInfo(String qId) {
        // Forwarded as the single argument of getQuanInfo.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getQuanInfo(qId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * themeId is passed straight through.
     */
    @Override
    public Observable<JSONObject> getQuanSquareThemeInfo(String themeId) {
        // Same io and main-thread pairing as everywhere else.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getQuanSquareThemeInfo(themeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * qId is forwarded unchanged, as in getQuanInfo.
     */
    @Override
    public Observable<JSONObject> getQuanIpMemberList(String qId) {
        // The subscriber gets the JSONObject on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getQuanIpMemberList(qId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加入圈子
     *
     * @param qId
     * @return
     */
    @Override
    public Observable<JSONObject> doJoinQuan(String qId) {
        // Joining is a write, but the reply still comes back as a raw JSONObject; this class does
        // not check whether the join succeeded.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .doJoinQuan(qId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * dataId and dataType are the same pair that cancleAddFavouriteData and getAddFavouriteData
     * take, here forwarded to doDianZan.
     */
    @Override
    public Observable<JSONObject> doDianZan(String dataId, String dataType) {
        // Each subscription subscribes upstream again.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .doDianZan(dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 拒绝产品申请
     *
     * @param mid
     * @return
     */
    @Override
    public Observable<JSONObject> refuseProductInQuan(String mid) {
        // mid is forwarded as the only argument of refuseProductInQuan.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .refuseProductInQuan(mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * userId and message are passed through, so message text goes on without length checks or
     * escaping.
     */
    @Override
    public Observable<JSONObject> setSiXunEvent(String userId, String message) {
        // Forwarded in the order userId, message.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .setSiXunEvent(userId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 搜索的第一步
     */
    @Override
    public Observable<JSONObject> searchFristStep(String text) {
        // text is handed over without trimming.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .searchFristStep(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据type获取热词数据
     *
     * @return
     */
    @Override
    public Observable<JSONObject> getHotWord(String type) {
        // type is forwarded as the single argument.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getHotWord(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type is the only value passed on, as a string.
     */
    @Override
    public Observable<JSONObject> getMobileYzm(String type) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMobileYzm(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * userId and size are both strings; size is not parsed or bounded here.
     */
    @Override
    public Observable<JSONObject> getUserOwnQuans(String userId, String size) {
        // Forwarded in the order userId, size.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getUserOwnQuans(userId, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments, unlike getUserOwnQuans, which names the user and a size.
     */
    @Override
    public Observable<JSONObject> getMyOwnQuans() {
        // Builds a new chain per call.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMyOwnQuans()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same userId and size shape as getUserOwnQuans; only the target getApi method differs.
     */
    @Override
    public Observable<JSONObject> getMyAttentionQuanZi(String userId, String size) {
        // Both strings pass through unchanged.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMyAttentionQuanZi(userId, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the settings that doUserPushSetting writes; the two calls share nothing in this class,
     * so a caller must re-read after writing to see new values.
     */
    @Override
    public Observable<JSONObject> getUserPushSetting() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getUserPushSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both flags are strings, so the caller chooses their textual form; this method only forwards
     * them.
     */
    @Override
    public Observable<JSONObject> doUserPushSetting(String forbidPublicPush, String
            forbidPrivatePush) {
        // forbidPublicPush is forwarded first and forbidPrivatePush second.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .doUserPushSetting(forbidPublicPush, forbidPrivatePush)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * account and password are passed as plain strings into the getApi call; this class neither
     * stores nor transforms them.
     */
    @Override
    public Observable<JSONObject> doLogin(String account, String password) {
        // The login reply reaches onNext on the main thread, so a subscriber can move to the next
        // screen directly.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .doLogin(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * None of clientOS, clientVersion or appVersion is read from the device here; the caller
     * supplies all five values.
     */
    @Override
    public Observable<JSONObject> registerGetuiCid(String cid, String token, String clientOS, String
            clientVersion, String appVersion) {
        // Forwarded in the order cid, token, clientOS, clientVersion, appVersion.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .registerGetuiCid(cid, token, clientOS, clientVersion, appVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * dataId and dataType pass through to goToShareGetData unchanged.
     */
    @Override
    public Observable<JSONObject> goToShareGetData(String dataId, String dataType) {
        // Same scheduler pairing as the rest of the class.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .goToShareGetData(dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * pfId is the single argument, forwarded as is.
     */
    @Override
    public Observable<JSONObject> getScoreAfterShare(String pfId) {
        // The result arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getScoreAfterShare(pfId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * expire is a String like the tokens, so any conversion of an expiry time is the caller's job.
     */
    @Override
    public Observable<JSONObject> doThirdLogin(String accessToken, String openId, String pfId,
                                               String refreshToken, String expire) {
        // The five values keep the order accessToken, openId, pfId, refreshToken, expire.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .doThirdLogin(accessToken, openId, pfId, refreshToken, expire)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses snake_case parameter names but the same positional forwarding: data_id, data_type, then
     * item_id.
     */
    @Override
    public Observable<JSONObject> sendModalToAuthorData(String data_id, String data_type,
                                                        String item_id) {
        // Forwarded unchanged.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .sendModalToAuthorData(data_id, data_type, item_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * cancleAddFavouriteData and getAddFavouriteData take the same dataId, dataType pair; this
     * class keeps no state on whether an item is already a favourite, so the call site picks which
     * of the two to use.
     */
    @Override
    public Observable<JSONObject> cancleAddFavouriteData(String dataId, String dataType) {
        // Both strings pass through in order.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .cancleAddFavouriteData(dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The add counterpart of cancleAddFavouriteData, with an identical argument list.
     */
    @Override
    public Observable<JSONObject> getAddFavouriteData(String dataId, String dataType) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getAddFavouriteData(dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * gzId is the only argument and is forwarded unchanged.
     */
    @Override
    public Observable<JSONObject> setAddAttention(String gzId) {
        // Builds a new chain per call.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .setAddAttention(gzId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * commentId, authorId and content are forwarded in that order; content goes on as raw text.
     */
    @Override
    public Observable<JSONObject> doNewReply(String commentId, String authorId, String content) {
        // The same commentId and authorId pair reappears in getNewCommentInfo and
        // doNewRemoveCommend.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .doNewReply(commentId, authorId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * removeAttentionComic and addAttentionComic share the same data_id, data_type arguments and
     * differ only in the getApi method called.
     */
    @Override
    public Observable<JSONObject> removeAttentionComic(String data_id, String data_type) {
        // Forwarded unchanged.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .removeAttentionComic(data_id, data_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The add side of removeAttentionComic.
     */
    @Override
    public Observable<JSONObject> addAttentionComic(String data_id, String data_type) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .addAttentionComic(data_id, data_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * commentId then authorId, the same pair that doNewReply starts with.
     */
    @Override
    public Observable<JSONObject> getNewCommentInfo(String commentId, String authorId) {
        // Both strings pass through.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getNewCommentInfo(commentId, authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Four strings in order: dataId, dataType, commentId, authorId.
     */
    @Override
    public Observable<JSONObject> doNewRemoveCommend(String dataId, String dataType, String
            commentId, String authorId) {
        // This class does not confirm the removal; the JSONObject reply is all the subscriber
        // gets.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .doNewRemoveCommend(dataId, dataType, commentId, authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * roleId is forwarded as the single argument.
     */
    @Override
    public Observable<JSONObject> getRoleInfoFromId(String roleId) {
        // Same threading as everywhere else.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getRoleInfoFromId(roleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * imageSrc is a String, not file contents, and is handed on as text.
     */
    @Override
    public Observable<JSONObject> uploadRoleImage(String imageSrc) {
        // Nothing is read from disk in this method.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .uploadRoleImage(imageSrc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * comicId is passed through; getSimpleComicChapterIdList below takes the same single id.
     */
    @Override
    public Observable<JSONObject> getComicChapterList(String comicId) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getComicChapterList(comicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwarded in the order title, headFile, brife, id, so id comes last here, unlike most calls
     * in this class where the identifier leads.
     */
    @Override
    public Observable<JSONObject> addRoleToQuan(String title, String headFile, String brife,
                                                String id) {
        // All four values reach addRoleToQuan unchanged.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .addRoleToQuan(title, headFile, brife, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments; getShopFinderBanner below has the same empty signature.
     */
    @Override
    public Observable<JSONObject> getShopFinderData() {
        // Builds a new chain per call.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getShopFinderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A no-argument read with the usual schedulers.
     */
    @Override
    public Observable<JSONObject> getShopFinderBanner() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getShopFinderBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * activityId is the single value forwarded.
     */
    @Override
    public Observable<JSONObject> getCampaignDetail(String activityId) {
        // Unchanged pass-through.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getCampaignDetail(activityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取奖池金额
     *
     * @param dataId
     * @param dataType
     * @return
     */
    @Override
    public Observable<JSONObject> getAwardMoneyCount(String dataId, String dataType) {
        // dataId and dataType go through in that order, and the amount arrives inside the
        // JSONObject, not as a number.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getAwardMoneyCount(dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * id is forwarded as the only argument.
     */
    @Override
    public Observable<JSONObject> getNewInterviewDetailData(String id) {
        // The usual io-then-main threading.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getNewInterviewDetailData(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * chapterId is passed through unchanged.
     */
    @Override
    public Observable<JSONObject> getDetailsComicChapterData(String chapterId) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getDetailsComicChapterData(chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwarded in the order shiper, shipNumber, orderId, with no format check on the shipment
     * number.
     */
    @Override
    public Observable<JSONObject> postExpressInfoData(String shiper, String shipNumber, String
            orderId) {
        // All three strings reach postExpressInfoData as given.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .postExpressInfoData(shiper, shipNumber, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes only dataId, while getDetailsOpusData below also needs dataType.
     */
    @Override
    public Observable<JSONObject> getDetailsVideoData(String dataId) {
        // Unchanged pass-through.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getDetailsVideoData(dataId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * dataId then dataType.
     */
    @Override
    public Observable<JSONObject> getDetailsOpusData(String dataId, String dataType) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getDetailsOpusData(dataId, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type picks what is reset; getNewMsgCounter reads counters with no argument, and this class
     * holds no counter value of its own.
     */
    @Override
    public Observable<JSONObject> resetNewMsgCounter(String type) {
        // type is forwarded unchanged.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .resetNewMsgCounter(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type is the single argument.
     */
    @Override
    public Observable<JSONObject> getMedalWareHouseData(String type) {
        // Same scheduler pairing.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getMedalWareHouseData(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * comicId is forwarded, the same single id that getComicChapterList takes.
     */
    @Override
    public Observable<JSONObject> getSimpleComicChapterIdList(String comicId) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getSimpleComicChapterIdList(comicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * systgs is the same value getAllGoods takes in second position; here it is the only argument.
     */
    @Override
    public Observable<JSONObject> getProductTagsAndPriceSection(String systgs) {
        // Unchanged pass-through.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getProductTagsAndPriceSection(systgs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * gdanId is the same id that getGdanListFeeds takes third.
     */
    @Override
    public Observable<JSONObject> getGdanHeadInfo(String gdanId) {
        // Builds a new chain per call.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getGdanHeadInfo(gdanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * chapterId is forwarded unchanged.
     */
    @Override
    public Observable<JSONObject> getSimpleComicChapterDetail(String chapterId) {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getSimpleComicChapterDetail(chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * plateform is passed as given; this class does not fill in a platform value itself.
     */
    @Override
    public Observable<JSONObject> getAppLastVersion(String plateform) {
        // The reply is the raw JSONObject, with no version comparison done here.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getAppLastVersion(plateform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This class reads nothing locally; it forwards to getApi like every other method.
     */
    @Override
    public Observable<JSONObject> getLocalAssetsJsonData() {
        // Same io-then-main threading.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getLocalAssetsJsonData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read.
     */
    @Override
    public Observable<JSONObject> getVideoUrlParams() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getVideoUrlParams()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取发现页banner
     */
    @Override
    public Observable<JSONObject> getFinderBanner() {
        // The reply is delivered on the main thread, where it can feed a view directly.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The read side of resetNewMsgCounter, taking no arguments.
     */
    @Override
    public Observable<JSONObject> getNewMsgCounter() {
        // Builds a new chain per call.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getNewMsgCounter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read of the list whose single entries getQuanSquareThemeInfo fetches by themeId.
     */
    @Override
    public Observable<JSONObject> getQuanSqureThemeList() {
        // Unchanged pass-through.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getQuanSqureThemeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments are sent from this method.
     */
    @Override
    public Observable<JSONObject> getUserFace() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getUserFace()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read.
     */
    @Override
    public Observable<JSONObject> getManmiQuanInData() {
        // Same scheduler pairing.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getManmiQuanInData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments; each call builds a new chain.
     */
    @Override
    public Observable<JSONObject> getSignInData() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getSignInData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read; the reply is passed on unparsed.
     */
    @Override
    public Observable<JSONObject> getLookZfbAccountInfo() {
        // Same io-then-main threading.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getLookZfbAccountInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * No arguments; postExpressInfoData takes a shiper string separately.
     */
    @Override
    public Observable<JSONObject> getExpressCompany() {
        // Unchanged pass-through.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getExpressCompany()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A no-argument read, like getFinderSimpleStaticGDan and getFinderStaticGDanDataApi.
     */
    @Override
    public Observable<JSONObject> getFinderLargeStaticGDan() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderLargeStaticGDan()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read.
     */
    @Override
    public Observable<JSONObject> getFinderStaticGDanDataApi() {
        // Builds a new chain per call.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderStaticGDanDataApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments.
     */
    @Override
    public Observable<JSONObject> getTopLunboDataApi() {
        // Same scheduler pairing.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getTopLunboDataApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * No-argument read.
     */
    @Override
    public Observable<JSONObject> getRcHeadApiData() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getRcHeadApiData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments.
     */
    @Override
    public Observable<JSONObject> getFinderIconData() {
        // Unchanged pass-through.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderIconData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read.
     */
    @Override
    public Observable<JSONObject> getNewFinderGdanList() {
        // Same io-then-main threading.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getNewFinderGdanList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments.
     */
    @Override
    public Observable<JSONObject> getFinderSimpleStaticGDan() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderSimpleStaticGDan()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read.
     */
    @Override
    public Observable<JSONObject> getFinderTouTiaoFeedsDataApi() {
        // Builds a new chain per call.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderTouTiaoFeedsDataApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments.
     */
    @Override
    public Observable<JSONObject> getNewCommunityDataApi() {
        // Same scheduler pairing.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getNewCommunityDataApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No-argument read.
     */
    @Override
    public Observable<JSONObject> getHomeRecommendTags() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getHomeRecommendTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * page is a string, as in getAllGoods, and is not parsed or bounded here.
     */
    @Override
    public Observable<JSONObject> getDepreciateProducts(String page) {
        // Forwarded as the single argument.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getDepreciateProducts(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 特卖
     *
     * @return
     */

    @Override
    public Observable<JSONObject> getSaleProducts() {
        // No-argument read with the usual threading.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getSaleProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments.
     */
    @Override
    public Observable<JSONObject> getFxFinderTabs() {
        // The reply arrives on the main thread.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFxFinderTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取推荐用户
     *
     * @return
     */
    @Override
    public Observable<JSONObject> getFinderRecommendUser(String type) {
        // type is forwarded as the only argument, and the reply reaches the subscriber on the main
        // thread like every other call in this class.
        return RetrofitUtil
                .getApi(Urls.WEBHOMESERVER)
                .getFinderRecommendUser(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
