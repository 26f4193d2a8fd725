/*
 * Builds the wealth menu. Four KindItemLayout rows each get a label, a key string and false. The
 * red-bag row is shown only when the configuration's czEnable value is "1".
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.view.View;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.KindItemLayout;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.model.AssetsJsonModel;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.GetAssestJsonData;

//我的财富
public class MyWealthNewActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private KindItemLayout mManbi;
    private KindItemLayout mRedBag;
    private KindItemLayout mXunZhang;
    private KindItemLayout mGoodsGetMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wealth_new);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("朕的财富");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        //初始化布局
        mManbi = (KindItemLayout) findViewById(R.id.mManbi);
        // The third argument is false for every row on this screen.
        mManbi.setInitData("朕的漫币","myManBi",false);
        mRedBag = (KindItemLayout) findViewById(R.id.mRedBag);
        mRedBag.setInitData("朕的红包","myRedBag",false);
        // Reads a configuration model through GetAssestJsonData. If its czEnable is null, the
        // whole model is replaced by the one from Common.getAssetsJsonData.
        GetAssestJsonData mGetAssestJsonData=new GetAssestJsonData(this);
        AssetsJsonModel localJson=mGetAssestJsonData.getJsonData();
        if (localJson.getCzEnable()==null){
            localJson=Common.getAssetsJsonData(this);
        }
        // Any value other than "1" hides the row with GONE, so it takes no space. The model from
        // Common.getAssetsJsonData must have a non-null czEnable, or this equals call throws.
        if (!localJson.getCzEnable().equals("1")){
            mRedBag.setVisibility(View.GONE);
        }else{
            mRedBag.setVisibility(View.VISIBLE);
        }
        mXunZhang = (KindItemLayout) findViewById(R.id.mXunZhang);
        mXunZhang.setInitData("朕的勋章","xunZhangHouse",false);
        mGoodsGetMoney = (KindItemLayout) findViewById(R.id.mGoodsGetMoney);
        mGoodsGetMoney.setInitData("商品销售收益","goodsGetMoney",false);
    }
}
