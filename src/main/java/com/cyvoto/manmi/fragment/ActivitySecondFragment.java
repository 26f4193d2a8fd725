/*
 * Hosts a SportItemFragment child under a header container and keeps three filter selections for
 * it, each as a code and a display label. onCreateView finds the header and calls
 * loadListPagerEvent. That method puts a fresh ExpandableView in the header and places a child in
 * frame_content_new3, carrying the codes joined into paramT, the labels, kindLoad and a callback.
 * When the child reports a choice through that callback, setParamT updates the matching filter and
 * loadListPagerEvent runs again. Each filter change therefore rebuilds the header view and swaps
 * in a new configured child.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ExpandableView;
import com.cyvoto.manmi.customControl.ExpandleItemView;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 动漫展会二级展示类
 */
public class ActivitySecondFragment extends Fragment {

    private Activity currentActivity;
    /**
     * Created along with this fragment; loadListPagerEvent may later replace it with an adopted or
     * new instance.
     */
    private SportItemFragment mSportItemFragment = SportItemFragment.newInstance();

    /**
     * Passed to every child through setKindLoad; a change takes effect at the next
     * loadListPagerEvent.
     */
    private String kindLoad = "expo";

    private LinearLayout mHeadKindLayout;

    private String AA = "1";//时间
    private String BB = "a";//地区
    private String CC = "a";//主题
    private String AAStr = "本月";
    private String BBStr = "全部地区";
    private String CCStr = "全部主题";
    /**
     * Codes joined with '-', initially "1-a-a"; setAA, setBB and setCC alone don't change it,
     * because only setParamT rebuilds it.
     */
    private String paramT = AA + "-" + BB + "-" + CC;

    private Map<String, ExpandleItemView> mExpandleItemViews;
    private ExpandableView mExpandableView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before loadListPagerEvent, which builds the ExpandableView with this
        // Activity.
        currentActivity = getActivity();

        View viewSy = inflater.inflate(R.layout.activity_second_fragment, null);
        mHeadKindLayout = viewSy.findViewById(R.id.mHeadKindLayout);

        loadListPagerEvent();

        return viewSy;

    }

    public String getKindLoad() {
        return kindLoad;
    }

    public void setKindLoad(String kindLoad) {
        this.kindLoad = kindLoad;
    }

    public String getAA() {
        return AA;
    }

    public void setAA(String AA) {
        this.AA = AA;
    }

    public String getBB() {
        return BB;
    }

    public void setBB(String BB) {
        this.BB = BB;
    }

    public String getCC() {
        return CC;
    }

    public void setCC(String CC) {
        this.CC = CC;
    }

    public String getAAStr() {
        return AAStr;
    }

    public void setAAStr(String AAStr) {
        this.AAStr = AAStr;
    }

    public String getBBStr() {
        return BBStr;
    }

    public void setBBStr(String BBStr) {
        this.BBStr = BBStr;
    }

    public String getCCStr() {
        return CCStr;
    }

    public void setCCStr(String CCStr) {
        this.CCStr = CCStr;
    }

    /**
     * 标签数据改变事件
     */
    public void setParamT(String paramTs) {
        // Expects text like label%code%tag with at least three '%'-parts, otherwise arr[2] throws.
        // The tag time, areas or themes picks the filter, the code is stored, and the label is cut
        // at its first '('. For example, "Label(3)%b%areas" sets BB="b" and BBStr="Label", giving
        // paramT "1-b-a". Empty text or an unknown tag leaves every filter unchanged, yet paramT
        // is still rebuilt.
        if (paramTs.length() > 0) {
            String[] arr = paramTs.split("%");
            String tag = arr[2];
            if (tag.equals("time")) {
                setAA(arr[1]);
                setAAStr(arr[0].split("\\(")[0]);
            } else if (tag.equals("areas")) {
                setBB(arr[1]);
                setBBStr(arr[0].split("\\(")[0]);
            } else if (tag.equals("themes")) {
                setCC(arr[1]);
                setCCStr(arr[0].split("\\(")[0]);
            }
        }
        paramT = AA + "-" + BB + "-" + CC;
    }

    private BottomInputCallback mBottomInputCallback = new BottomInputCallback() {
        @Override
        public void FinishInput(String text) {
            // setParamT runs first so that the rebuild passes the updated paramT and labels to the
            // child.
            setParamT(text);
            loadListPagerEvent();
        }
    };

    /**
     * 填充分类信息列表
     */
    private void loadListPagerEvent() {
        // Each call makes a new ExpandableView and map, replaces whatever the header held, and
        // hands both to the child by reference.
        mExpandableView = new ExpandableView(currentActivity, null, -1);
        mExpandleItemViews = new LinkedHashMap<>();

        mHeadKindLayout.removeAllViews();
        mHeadKindLayout.addView(mExpandableView);

        mSportItemFragment.setKindLoad(kindLoad);
        mSportItemFragment.setMmExpandableView(mExpandableView);
        mSportItemFragment.setMmExpandleItemViews(mExpandleItemViews);
        mSportItemFragment.setmBottomInputCallback(mBottomInputCallback);
        mSportItemFragment.setParamT(paramT);
        mSportItemFragment.setAAStr(getAAStr());
        mSportItemFragment.setBBStr(getBBStr());
        mSportItemFragment.setCCStr(getCCStr());

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // A SportItemFragment already in the container, such as one the child manager restored,
        // becomes the current instance; the setters above went to the previous instance, not to
        // this one.
        if (manager.findFragmentById(R.id.frame_content_new3) instanceof SportItemFragment) {
            mSportItemFragment = (SportItemFragment) manager.findFragmentById(R.id.frame_content_new3);
        }
        // The old instance is queued for removal in this transaction, and a new instance gets the
        // same settings before the add below.
        if (mSportItemFragment.isAdded()) {//已经添加过
            trans.remove(mSportItemFragment);//移除
            trans.attach(mSportItemFragment);//附加
            mSportItemFragment = SportItemFragment.newInstance();

            mSportItemFragment.setKindLoad(kindLoad);
            mSportItemFragment.setMmExpandableView(mExpandableView);
            mSportItemFragment.setMmExpandleItemViews(mExpandleItemViews);
            mSportItemFragment.setmBottomInputCallback(mBottomInputCallback);
            mSportItemFragment.setParamT(paramT);
            mSportItemFragment.setAAStr(getAAStr());
            mSportItemFragment.setBBStr(getBBStr());
            mSportItemFragment.setCCStr(getCCStr());
        }
        // commit() is asynchronous, so the child is placed only when the transaction runs.
        trans.add(R.id.frame_content_new3, mSportItemFragment);
        trans.commit();
    }

}
