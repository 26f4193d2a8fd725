/*
 * Loads pages of entries for several person lists into a CommonPersonRecyclerViewAdapter under a
 * SwipeToLoadLayout's refresh and load-more gestures. Each method reads a "score" cursor from the
 * adapter's first item on refresh or its last item on load-more. It sends that cursor with a
 * direction value, plus any ids it was given, to one MMApi request. On success it stops both
 * spinners and passes any non-empty "info" array to append(items, isLoadTop). The getType field is
 * shared and overwritten at the start of every call. A failure or a parse error leaves both
 * spinners stopped before the base observer handles the message.
 */
package com.cyvoto.manmi.http;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.adapter.CommonPersonRecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Each instance has its own MMApi and getType; getType is only ever read right after being set, to
 * pass it to that call's request.
 */
public class CommonPersonApi {
    private MMApi api = new MMApi();
    /**
     * The blacklist method writes "1"/"0" here while the others write "new"/"old". The initial
     * "new" is never sent, since every branch sets the field first.
     */
    private String getType = "new";

    /**
     * 刷新个人黑名单
     */
    public void MyBlanckNameData(final CommonPersonRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop) {
        // setBlanck(true) is applied on every call and is not undone by any method here.
        normalRecyclerViewAdapter.setBlanck(true);
        // Defaults to "0" here, whereas every other method in this class starts from an empty
        // string.
        String markId = "0";
        if (isLoadTop) {
            // For this request the refresh direction is "1" and load-more is "0", not the
            // "new"/"old" words the other requests take.
            getType = "1";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    // Reads the "score" of the top item. With scores 50, 40, 30, a refresh sends
                    // "50" with "1" and a load-more sends "30" with "0".
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(0)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getType = "0";
            if (normalRecyclerViewAdapter.getItemCount() > 0) {
                try {
                    // Relies on getItemCount() matching the size of getmList(); a JSONException
                    // only prints and keeps markId at "0".
                    markId = ((JSONObject) normalRecyclerViewAdapter.getmList().get(normalRecyclerViewAdapter.getItemCount() - 1)).getString("score");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        api.getMyBlankNameList(markId, getType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Both spinners are reset before parsing, so a JSON error below still
                        // leaves the layout idle.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            // A status other than "1" appends nothing and reports nothing.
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
     * 刷新点赞列表
     */
    public void OpusAllZanData(final CommonPersonRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop, String dataId, String dataType) {
        // The cursor starts as an empty string, so an empty list or an unreadable "score" sends
        // that empty string instead of "0".
        String markId = "";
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
        // dataId and dataType are passed to the request unchanged, next to the cursor and the
        // direction.
        api.getOpusAllZanList(markId, getType, dataId, dataType)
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
     * 刷新投票列表
     */
    public void AllVoteUserList(final CommonPersonRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop, String dataId, String dataType) {
        // Same flow as OpusAllZanData, with getVoteUserList as the request; markId also starts
        // empty.
        String markId = "";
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
        api.getVoteUserList(markId, getType, dataId, dataType)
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
     * 刷新参加活动列表
     */
    public void AllJoinHdData(final CommonPersonRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop, String activityId) {
        // activityId is forwarded to getAllJoinHdList; the cursor and direction are chosen as in
        // the other "score"-keyed lists.
        String markId = "";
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
        api.getAllJoinHdList(markId, getType, activityId)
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
     * 获取圈子成员列表
     */
    public void getQuanMembersList(final CommonPersonRecyclerViewAdapter normalRecyclerViewAdapter, final SwipeToLoadLayout swipeToLoadLayout, final Boolean isLoadTop, String quanId, String quanHostId) {
        // The adapter gets the member setting, quanId and quanHostId before the request, on every
        // call, so a later call with other ids replaces them.
        normalRecyclerViewAdapter.setQuanMember(true);
        normalRecyclerViewAdapter.setQuanId(quanId);
        normalRecyclerViewAdapter.setQuanHostId(quanHostId);
        String markId = "";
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
        // quanId goes both to the adapter and to the request; quanHostId goes only to the adapter.
        api.getQuanMembersList(markId, getType, quanId)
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
}
