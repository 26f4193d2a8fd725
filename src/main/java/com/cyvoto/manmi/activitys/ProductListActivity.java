/*
 * Shows a product list for the category group passed in the launching intent, with a banner header
 * and category and price filters. onCreate reads the intent, binds the views and calls init, which
 * fetches tags and price ranges; on success setHeadShowAndEvent builds the header and filters and
 * setDataResultFromapi loads a GoodsListFragment. Picking a filter reaches dealBackParmt, which
 * updates the shared fields admintgs, minPrice and maxPrice, rebuilds the filters from the saved
 * categories and replaces the list fragment with one built from the new values.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.ExpandableView;
import com.cyvoto.manmi.customControl.ExpandleItemView;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.fragment.GoodsListFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.ClickToPageUtil;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ProductListActivity extends BaseMMAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.draweeView)
    SimpleDraweeView draweeView;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.reback_Btn)
    LinearLayout reback_Btn;
    @BindView(R.id.mGoodsBigKind)
    TextView mGoodsBigKind;
    @BindView(R.id.mKindsChoose)
    LinearLayout mKindsChoose;
    @BindView(R.id.mThreePointBtn)
    LinearLayout mThreePointBtn;
    @BindView(R.id.mSearchBrandBtn)
    ImageView mSearchBrandBtn;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * systgs is the group from the intent, sent both to the tags request and to every list
     * fragment.
     */
    private MMApi api = new MMApi();
    private String systgs = "";
    /**
     * An empty admintgs, minPrice or maxPrice means that filter is not applied.
     */
    private String admintgs = "";
    private String minPrice = "";
    private String maxPrice = "";
    private ExpandableView mExpandableView;
    /**
     * AAStr and BBStr hold the current category and price labels shown by the filters, starting at
     * the "all" labels.
     */
    private String AAStr = "全部分类";
    private String BBStr = "全部价格";
    private String paramT = "";
    private Map<String, ExpandleItemView> mExpandleItemViews;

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

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_activity);
        // Both extras are read before the views are bound, because a non-empty admintgs must
        // replace the category label before init builds the filters from it.
        systgs = getIntent().getStringExtra("systgs");
        admintgs = getIntent().getStringExtra("admintgs");
        //根据分类进入页面的话，需要设置分类参数
        if (!admintgs.equals("")) {
            this.setAAStr(admintgs);
        }
        // Binding must come before the listener and init, since both use the bound views.
        ButterKnife.bind(this);
        appBarLayout.addOnOffsetChangedListener(this);
        init();
        mShareAPI = UMShareAPI.get(ProductListActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library is handed every activity result so it can finish share flows started
        // from the three-dot button.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    private UMShareAPI mShareAPI = null;
    /**
     * Kept so dealBackParmt can rebuild the filters after a choice without a new request.
     */
    private JSONArray categories = null;

    private void setHeadShowAndEvent(JSONObject mData) {
        categories = mData.optJSONArray("categories");

        JSONArray banners = mData.optJSONArray("banners");
        reback_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarTitle.setText("");
        //首页广告
        if (banners.optJSONObject(0) != null) {
            setImageParams(RequestHelper.getImagePath(banners.optJSONObject(0).optString("thumbs")), draweeView, banners.optJSONObject(0));
        }
        //大分类和筛选参数
        mGoodsBigKind.setText(systgs);
        setChooseIfData(categories);
        //搜索品牌
        mSearchBrandBtn.setClickable(true);
        mSearchBrandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ProductListActivity.this, SearchResultActivity.class);
                intent.putExtra("searchKind", "product");
                intent.putExtra("keyword", "");
                startActivity(intent);
            }
        });
        //3个点
        mThreePointBtn.setClickable(true);
        mThreePointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mShareAPI is read at click time, so its assignment after init in onCreate comes
                // first.
                ShareUtil mShareUtil = new ShareUtil(ProductListActivity.this, mThreePointBtn, mShareAPI, "", "");
                mShareUtil.initShare();
            }
        });
    }

    private void setChooseIfData(JSONArray mData) {
        // Each call makes a fresh ExpandableView and clears mKindsChoose, so rebuilding never
        // stacks old filters.
        mExpandableView = new ExpandableView(this, null, -1);
        mExpandableView.setAppBarLayout(appBarLayout);
        mExpandleItemViews = new LinkedHashMap<>();
        mKindsChoose.removeAllViews();
        mKindsChoose.addView(mExpandableView);
        List<String> mFenLeis = new ArrayList<>();
        // categories holds category names at index 0 and price ranges at index 1. Each entry gets
        // a %kind or %price suffix, which dealBackParmt later splits off to tell which filter sent
        // a choice.
        JSONArray mFenLeiArray = mData.optJSONArray(0);
        mFenLeis.add("全部分类" + "%kind");
        if (mFenLeiArray.length() > 0) {
            for (int i = 0; i < mFenLeiArray.length(); i++) {
                String m = mFenLeiArray.optString(i);
                mFenLeis.add(m + "%kind");
            }
        }

        List<String> mPrices = new ArrayList<>();
        JSONArray mPricesArray = mData.optJSONArray(1);
        mPrices.add("全部价格" + "%price");
        if (mPricesArray.length() > 0) {
            for (int i = 0; i < mPricesArray.length(); i++) {
                JSONArray m = mPricesArray.optJSONArray(i);
                // A two-value range [100, 200] becomes "100-200元%price"; a single value [500]
                // becomes "500元以上%price", an open upper bound.
                if (m.length() > 1) {
                    mPrices.add(m.optString(0) + "-" + m.optString(1) + "元" + "%price");
                } else {
                    mPrices.add(m.optString(0) + "元以上" + "%price");
                }
            }
        }

        // The LinkedHashMap keeps insertion order, so the category selector comes before the price
        // selector in the list passed to initViews.
        mExpandleItemViews.put("全部分类", new ExpandleItemView(AAStr, getBaseContext(), mFenLeis, false, "全部分类", "kind", paramT));
        mExpandleItemViews.put("全部价格", new ExpandleItemView(BBStr, getBaseContext(), mPrices, false, "全部价格", "price", paramT));
        mExpandableView.initViews(new ArrayList<>(mExpandleItemViews.values()), new BottomInputCallback() {
            @Override
            public void FinishInput(String s) {
                dealBackParmt(s);
            }
        });
    }

    private void dealBackParmt(String s) {
        // s is split on %, for example "100-200元%price" gives the label "100-200元" and the tag
        // "price", so the label itself must not contain %.
        String[] arr = s.split("%");
        String tag = arr[1];
        if (tag.equals("kind")) {
            setAAStr(arr[0]);
            this.admintgs = arr[0];
            // Choosing the "all" category clears the filter rather than sending the label as a
            // tag.
            if (AAStr.equals("全部分类")) {
                this.admintgs = "";
            }
        } else if (tag.equals("price")) {
            setBBStr(arr[0]);
            String[] priceArr = BBStr.split("-");
            // For "500元以上", the split on - gives one part of length 6, and cutting 3 characters
            // leaves "500" with no upper bound. For "100-200元", the second part loses its last
            // character, giving minPrice "100" and maxPrice "200".
            if (priceArr.length == 1) {
                this.minPrice = BBStr.substring(0, priceArr[0].length() - 3);
                this.maxPrice = "";
            } else {
                this.minPrice = priceArr[0];
                this.maxPrice = priceArr[1].substring(0, priceArr[1].length() - 1);
            }
            // "全部价格" also splits into one part and would leave minPrice "全", so this check must
            // come after the parsing to reset both bounds.
            if (BBStr.equals("全部价格")) {
                this.minPrice = "";
                this.maxPrice = "";
            }
        }
        // 请求重新获取产品列表：
        setChooseIfData(categories);
        setDataResultFromapi();
    }


    private void setBackgroundImage(int imageId) {
        draweeView.setImageResource(imageId);
    }

    public void setImageParams(String url, final SimpleDraweeView mSimpleDraweeView, final JSONObject mData) {
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        // 创建一个 DraweeController
        DraweeController controlller = Fresco
                .newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        //点击跳转
        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickToPageUtil mClickToPageUtil = new ClickToPageUtil(ProductListActivity.this, mData.optString("dataType"), mData.optString("dataId"), mData.optString("title"), mData.optString("link"));
                mClickToPageUtil.initToPageUtil();
            }
        });
        // The cast requires the view's parent to be a LinearLayout, otherwise a ClassCastException
        // is thrown here.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        //设置width和height,重载图片控件
        DeviceModel mdevice = Common.getDeviceData(this);
        int WIDTH = mdevice.width;
        para.width = WIDTH;
        // The height keeps a 994:277 ratio to the screen width with integer division, for example
        // a width of 1080 gives 1080 * 277 / 994 = 300.
        para.height = WIDTH * 277 / 994;
        para.setMargins(0, 30, 0, 0);
        mSimpleDraweeView.setLayoutParams(para);
        // The collapsing area is sized to the image height plus 95, so 395 for the example above,
        // to fit the banner and the space around it.
        Common.setReloadWidthAndHeight(this, collapsingToolbarLayout, WIDTH, (para.height + 95), 0);

    }


    //------------------------------------------------------------api-------------------------------------------------------


    private void init() {
        api.getProductTagsAndPriceSection(systgs)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" builds the page; any other status leaves the header
                            // and list empty. A missing key or wrong type raises JSONException,
                            // which is passed to the observer's failure handler.
                            if (result.getString("status").equals("1")) {
                                JSONObject relObj = result.getJSONObject("info");
                                setHeadShowAndEvent(relObj);
                                setDataResultFromapi();
                            }

                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }
                });
    }

    public void setDataResultFromapi() {
        // A new fragment is created on every call, then given the current group, category and
        // price bounds before it replaces whatever the container held.
        GoodsListFragment fragment = GoodsListFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        fragment.setTagsValue(systgs, admintgs, minPrice, maxPrice);
        if (fragment.isAdded()) {
            trans.remove(fragment);
            trans.attach(fragment);
            fragment = GoodsListFragment.newInstance();
            fragment.setTagsValue(systgs, admintgs, minPrice, maxPrice);
        }
        trans.replace(R.id.m_shopcity_fragment, fragment);
        trans.commit();
    }

}
