/*
 * Hosts a MoreComicChildFragment child under a header container and keeps five filter selections
 * for it (area, theme, progress, authorization, category), each as a code and a display label.
 * onCreateView finds the header and calls loadListPagerEvent. That method puts a fresh
 * ExpandableView in the header and places the child in frame_content_new3, carrying paramT, the
 * five labels and a callback. When the child reports a choice through the callback, setParamT
 * updates one filter and loadListPagerEvent runs again, replacing the child with a new configured
 * instance. clickChangeListType forwards a display switch to whichever child instance is current.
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
 * 漫画功能模块二级列表展示类
 */
public class ComicSecondFragment extends Fragment {

    private Activity currentActivity;
    /**
     * Created along with this fragment; each rebuild after the first replaces it with a new
     * instance.
     */
    private MoreComicChildFragment mItemFragment = MoreComicChildFragment.newInstance();

    private String AA = "a";//地区
    private String BB = "a";//主题
    private String CC = "a";//状态
    private String DD = "a";//授权
    private String EE = "a";//分类
    private String AAStr = "地区";
    private String BBStr = "主题";
    private String CCStr = "进度";
    private String DDStr = "授权";
    private String EEStr = "类别";
    /**
     * The five codes joined with '-' in AA-to-EE order, initially "a-a-a-a-a"; only setParamT
     * rebuilds it.
     */
    private String paramT = AA + "-" + BB + "-" + CC + "-" + DD + "-" + EE;


    private LinearLayout mHeadKindLayout;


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

    public String getDD() {
        return DD;
    }

    public void setDD(String DD) {
        this.DD = DD;
    }

    public String getEE() {
        return EE;
    }

    public void setEE(String EE) {
        this.EE = EE;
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

    public String getDDStr() {
        return DDStr;
    }

    public void setDDStr(String DDStr) {
        this.DDStr = DDStr;
    }

    public String getEEStr() {
        return EEStr;
    }

    public void setEEStr(String EEStr) {
        this.EEStr = EEStr;
    }


    /**
     * 标签数据改变事件
     */
    public void setParamT(String paramTs) {
        // Expects text like label%code%tag with at least three '%'-parts, otherwise arr[2] throws.
        // The tag areas, themes, states, comicAuthTypes or comicTypes picks the filter; the code
        // is stored and the label is cut at its first '('. For example, "Label(2)%x%states" sets
        // CC="x" and CCStr="Label", giving paramT "a-a-x-a-a". Empty text or an unknown tag
        // changes no filter, yet paramT is still rebuilt.
        if (paramTs.length() > 0) {
            String[] arr = paramTs.split("%");
            String tag = arr[2];
            if (tag.equals("areas")) {
                setAA(arr[1]);
                setAAStr(arr[0].split("\\(")[0]);
            } else if (tag.equals("themes")) {
                setBB(arr[1]);
                setBBStr(arr[0].split("\\(")[0]);
            } else if (tag.equals("states")) {
                setCC(arr[1]);
                setCCStr(arr[0].split("\\(")[0]);
            } else if (tag.equals("comicAuthTypes")) {
                setDD(arr[1]);
                setDDStr(arr[0].split("\\(")[0]);
            } else if (tag.equals("comicTypes")) {
                setEE(arr[1]);
                setEEStr(arr[0].split("\\(")[0]);
            }
        }
        paramT = AA + "-" + BB + "-" + CC + "-" + DD + "-" + EE;
    }

    /**
     * 标签form表单数据提交事件
     */
    private BottomInputCallback mBottomInputCallback = new BottomInputCallback() {
        @Override
        public void FinishInput(String text) {
            // The filter is updated first so that the rebuild passes the new paramT and labels.
            setParamT(text);
            loadListPagerEvent();
        }
    };

    /**
     * 填充分类信息列表
     */
    private void loadListPagerEvent() {
        // Each call makes a new ExpandableView and map, clears the header, and gives both to the
        // child by reference.
        mExpandableView = new ExpandableView(currentActivity, null, -1);
        mExpandleItemViews = new LinkedHashMap<>();

        mHeadKindLayout.removeAllViews();
        mHeadKindLayout.addView(mExpandableView);

        mItemFragment.setMmExpandableView(mExpandableView);
        mItemFragment.setMmExpandleItemViews(mExpandleItemViews);
        mItemFragment.setmBottomInputCallback(mBottomInputCallback);
        mItemFragment.setParamT(paramT);
        mItemFragment.setAAStr(getAAStr());
        mItemFragment.setBBStr(getBBStr());
        mItemFragment.setCCStr(getCCStr());
        mItemFragment.setDDStr(getDDStr());
        mItemFragment.setEEStr(getEEStr());

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // A fragment already in the container that is not the current instance, such as one
        // restored by the child manager, is removed in the same transaction so it is not left
        // beside the new child.
        Fragment restored = manager.findFragmentById(R.id.frame_content_new3);
        if (restored != null && restored != mItemFragment) {
            trans.remove(restored);
        }
        // Once the current instance has been added, it is queued for removal and a fresh instance
        // receives the same view, map, callback, paramT and labels before the add below.
        if (mItemFragment.isAdded()) {//已经添加过
            trans.remove(mItemFragment);//移除
            trans.attach(mItemFragment);//附加
            mItemFragment = MoreComicChildFragment.newInstance();

            mItemFragment.setMmExpandableView(mExpandableView);
            mItemFragment.setMmExpandleItemViews(mExpandleItemViews);
            mItemFragment.setmBottomInputCallback(mBottomInputCallback);
            mItemFragment.setParamT(paramT);
            mItemFragment.setAAStr(getAAStr());
            mItemFragment.setBBStr(getBBStr());
            mItemFragment.setCCStr(getCCStr());
            mItemFragment.setDDStr(getDDStr());
            mItemFragment.setEEStr(getEEStr());
        }
        trans.add(R.id.frame_content_new3, mItemFragment);
        // commit() is asynchronous, so the new child appears only when the transaction runs.
        trans.commit();
    }

    /**
     * 点击改变从列表视图显示改为grid视图
     */
    public void clickChangeListType() {
        // Reaches the newest child, because loadListPagerEvent reassigns mItemFragment on each
        // rebuild after the first.
        mItemFragment.clickChangeGridShow();
    }
}
