/*
 * Loads pages of feed items for several list screens into a CommonTieZiRecyclerViewAdapter, driven
 * by a SwipeToLoadLayout's refresh and load-more gestures. Every method follows one pattern: it
 * takes a cursor from the adapter's first item when isLoadTop is true, or from its last item
 * otherwise. It sends that cursor with a direction word to one MMApi request, then on success
 * stops the layout's spinners and hands any returned "info" array to append(items, isLoadTop). The
 * methods differ only in the request they call, the item field used as cursor, the adapter
 * settings applied beforehand and which spinners a success stops. The getType field is shared by
 * all of them and is rewritten at the start of each call.
 */
package com.cyvoto.manmi.http;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.adapter.CommonTieZiRecyclerViewAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Each instance owns its own MMApi and getType, so separate instances never see each other's
 * direction value.
 */
public class CommonOpusApi {
    private MMApi api = new MMApi();
    /**
     * Direction of the request being built: "new" for a refresh above the first item, "old" for
     * paging below the last. Every method sets it in both branches before building the request, so
     * this initial value is never the one sent.
     */
    private String getType = "new";

    /**
     * 刷新我的收藏列表
     */
    public void MySCloadData(final CommonTieZiRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop) {
        // Set on every call and never reset by any method here, so the adapter keeps this setting
        // for later loads through other methods.
        normalRecyclerViewAdapter.setShouCang(true);
        // Cursor sent to the server. It stays "0" when the list is empty or the cursor field
        // cannot be read, so such a call sends the same cursor as a load into an empty list.
        String markId = "0";
        if (isLoadTop) {
            getType = "new";
            // Refresh: the cursor is the "score" of item 0. For example, with items scored 90, 80,
            // 70 the request carries "90" and "new".
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    // Items in getmList() are cast to JSONObject. A missing "score" key throws
                    // JSONException, which is only printed, leaving markId at "0".
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "old";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    // Load-more: index getItemCount() - 1 relies on the adapter's count equalling
                    // the size of getmList(). With the same three items the cursor is "70" and the
                    // direction "old".
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The third argument "19" is what sets this list apart from MyCollectionComicloadData,
        // which sends "15" to the same request. Schedulers.immediate() starts the subscription on
        // the calling thread; the thread results arrive on depends on the Observable MMApi
        // returns.
        api.getFavouriteFeeds(markId, getType, "19")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Both spinners are stopped whatever the direction, so a refresh that
                        // finishes while load-more is showing also ends load-more.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            // A status other than "1" is dropped quietly: the spinners stop, but
                            // nothing is appended and no failure is reported.
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                // An empty "info" array appends nothing, and the adapter keeps its
                                // current items.
                                if (items.length() > 0) {
                                    normalRecyclerViewAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            // Calls the base class's onFailed directly, skipping this observer's
                            // override; its spinner reset is not needed because both spinners were
                            // already stopped above.
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Both spinners are ended before the base class handles the message, so
                        // the layout is not left showing a spinner after an error.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }


    /**
     * 刷新每日列表
     */
    public void RCloadData(final CommonTieZiRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop) {
        // Same cursor scheme as MySCloadData, but keyed on each item's "id" instead of "score",
        // and no adapter setting is changed first.
        String markId = "0";
        if (isLoadTop) {
            getType = "new";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "old";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // getDailyFeeds takes only the cursor and the direction.
        api.getDailyFeeds(markId, getType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // On success only the spinner for the current direction is stopped, unlike
                        // the favourites lists, which stop both.
                        if (isLoadTop) {
                            swipeToLoadLayout.setRefreshing(false);
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    normalRecyclerViewAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error goes straight to the base onFailed, so only this
                            // direction's spinner has been stopped and the other is left as it
                            // was.
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }


    /**
     * 刷新我的预定
     */
    public void MyBookComicloadData(final CommonTieZiRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop) {
        // The cursor comes from "score", as in the favourites list, but a success stops only the
        // spinner for the current direction.
        String markId = "0";
        if (isLoadTop) {
            getType = "new";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "old";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // getMyBookComicFeeds takes no list-kind argument, only the cursor and the direction.
        api.getMyBookComicFeeds(markId, getType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        if (isLoadTop) {
                            swipeToLoadLayout.setRefreshing(false);
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    normalRecyclerViewAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }


    /**
     * 刷新更多漫画
     */
    public void MoreComicloadData(final CommonTieZiRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop) {
        // Keyed on "feedId"; an item without that key falls back to cursor "0" after the printed
        // stack trace.
        String markId = "0";
        if (isLoadTop) {
            getType = "new";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("feedId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "old";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("feedId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        api.getMoreComicFeeds(markId, getType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        if (isLoadTop) {
                            swipeToLoadLayout.setRefreshing(false);
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    normalRecyclerViewAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }


    /**
     * 刷新我的收藏漫画列表
     */
    public void MyCollectionComicloadData(final CommonTieZiRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop) {
        // Same as MySCloadData except that setShouCang is not called and the favourites request is
        // sent with "15".
        String markId = "0";
        if (isLoadTop) {
            getType = "new";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "old";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        api.getFavouriteFeeds(markId, getType, "15")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    normalRecyclerViewAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }


    /**
     * 刷新首页列表
     */
    public void SYloadData(final CommonTieZiRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop, HeaderAndFooterWrapper mHeaderAndFooterWrapper) {
        // The wrapper is handed to the adapter before loading, on every call, replacing any
        // earlier one; the cursor is keyed on "id".
        normalRecyclerViewAdapter.setmHeaderAndFooterWrapper(mHeaderAndFooterWrapper);
        String markId = "0";
        if (isLoadTop) {
            getType = "new";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "old";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        api.getMyFeeds(markId, getType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        if (isLoadTop) {
                            swipeToLoadLayout.setRefreshing(false);
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    normalRecyclerViewAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }


    /**
     * 刷新个人主页
     */
    public void PersonHomePageloadData(final CommonTieZiRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop, String userId, HeaderAndFooterWrapper mHeaderAndFooterWrapper) {
        // setMySelf(true) is applied on every call, whichever userId is passed, and no method here
        // sets it back.
        normalRecyclerViewAdapter.setMySelf(true);
        normalRecyclerViewAdapter.setmHeaderAndFooterWrapper(mHeaderAndFooterWrapper);
        String markId = "0";
        if (isLoadTop) {
            getType = "new";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "old";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // userId is passed to the request next to the "id"-keyed cursor and the direction.
        api.getPersonFeeds(markId, getType, userId)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        if (isLoadTop) {
                            swipeToLoadLayout.setRefreshing(false);
                            // After a successful refresh, pull-to-refresh is switched off for this
                            // layout, so further top loads need something else to re-enable it;
                            // load-more is unaffected.
                            swipeToLoadLayout.setRefreshEnabled(false);
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    normalRecyclerViewAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }
}
