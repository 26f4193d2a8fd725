/*
 * Drives the shop screens through Robolectric against the TestSupport backend and checks what they
 * show and which screens they start. Each test opens an activity or hosts a fragment, then polls
 * with TestSupport.waitUntil until the expected texts appear in the visible view tree, because
 * data arrives asynchronously. After that it clicks views and reads the Intent each click queued
 * on the activity's shadow. The view-tree helpers (texts, withText, all, tap) only see what the
 * window's decor view holds when they are called. The shipping-info tests check the form's
 * validation toasts and the scan round trip, and the last test feeds hand-built camera frames to
 * the QR scanner.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.customControl.DiscountSmallGoodsItem;
import com.cyvoto.manmi.customControl.SingleCircleQuan;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.fragment.FragmentShopHomePage;
import com.cyvoto.manmi.zxing.activity.CaptureActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shop home, category list with filters, discount / second-hand lists, shipping info. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @Before
    public void setUp() {
        // Runs before every test so each one starts from the backend set up by TestSupport. The
        // assertions below rely on goods such as 星之旅手办 being present there.
        TestSupport.backend();
    }

    /**
     * Extras come as key, value pairs: open(X.class, "kind", "discount") puts one extra,
     * kind=discount. An odd count throws ArrayIndexOutOfBoundsException on the last key. setup()
     * takes the activity through create, start and resume before returning it.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Walks depth-first and adds the text of each visible TextView, subclasses such as EditText
     * and Button included. A view that is not VISIBLE cuts off its whole subtree, so a visible
     * child under a GONE parent is never collected. Ancestors above v are not checked.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Takes a fresh snapshot on every call, which is why the waitUntil lambdas call it again on
     * each poll instead of reusing a list.
     */
    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Returns the first visible TextView, in depth-first order, whose whole text equals text.
     * Partial matches don't count, so "100-200元" and "100-200元 ▾" are separate targets. Returns
     * null when no such view is visible.
     */
    private static View withText(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a text: the click goes to its nearest ancestor with a click listener. */
    private static void tap(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        // The text must be visible before tapping, since v comes straight from withText. The walk
        // climbs until it finds a view with a click listener or reaches the root, whose parent is
        // not a View. It then clicks that view either way.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Unlike texts, this adds hidden views as well, v itself included, in depth-first order. It
     * returns out so callers can chain get(0) directly.
     */
    private static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    /** The image URI a drawee's controller asks Fresco for. */
    private static String uri(SimpleDraweeView v) {
        // A drawee with no controller yet maps to "", so a waitUntil on the URI keeps polling
        // instead of throwing.
        if (v.getController() == null) {
            return "";
        }
        // Reads the controller's private data-source supplier and the image request it holds by
        // reflection. The test fails with a reflection error if those field names differ.
        Object supplier = ReflectionHelpers.getField(v.getController(), "mDataSourceSupplier");
        return String.valueOf(((ImageRequest) ReflectionHelpers.getField(supplier, "val$imageRequest")).getSourceUri());
    }

    private static Intent next(Activity a) {
        // Pops the next queued started activity. Each call consumes one entry, so a second call
        // after the same click returns null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The user pulls the list down and waits for the spinner to go. */
    private static void pullToRefresh(Activity a) throws Exception {
        // Runs pending main-looper tasks first so the list has loaded and settled before the
        // refresh starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts a refresh on the first SwipeToLoadLayout in the window, standing in for the pull
        // gesture.
        all(a.getWindow().getDecorView(), SwipeToLoadLayout.class, new ArrayList<>()).get(0).setRefreshing(true);
        // The refresh counts as done once "正在刷新..." is no longer among the visible texts.
        TestSupport.waitUntil(() -> !texts(a).contains("正在刷新..."));
    }

    @Test
    public void shopHomeShowsTheSeededSectionsAndLeadsToTheirLists() throws Exception {
        // A bare FragmentActivity hosts the shop home fragment. commitNow attaches it
        // synchronously, so its views exist before the first poll.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentShopHomePage()).commitNow();
        // Waits for all four section titles, since each section fills independently.
        TestSupport.waitUntil(() -> texts(host).containsAll(java.util.Arrays.asList("手办新品", "优惠新品", "二手新品", "精品新品")));
        List<String> shown = texts(host);
        assertTrue(shown.toString(), shown.contains("星之旅手办"));
        // The 星之旅手办 tile shows its price as ￥99 and its original price as 原价：129.
        assertTrue(shown.toString(), shown.contains("￥99"));
        assertTrue(shown.toString(), shown.contains("原价：129"));
        SimpleDraweeView banner = host.findViewById(R.id.mGoodsTuiJianHead).findViewById(R.id.mSimpleDraweeView);
        // The banner image URI is the image server base plus "/n/goods1".
        TestSupport.waitUntil(() -> uri(banner).equals(Urls.IMAGE_HOME_SERVER + "/n/goods1"));

        // The 衣 button opens ProductListActivity with systgs "衣" and an empty, non-null admintgs.
        host.findViewById(R.id.mYiBtn).performClick();
        Intent category = next(host);
        assertEquals(ProductListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("衣", category.getStringExtra("systgs"));
        assertEquals("", category.getStringExtra("admintgs"));

        // Collects every shown view with id mRightBtn. removeIf drops all others, and isShown also
        // requires each ancestor to be visible.
        List<View> more = all(host.getWindow().getDecorView(), View.class, new ArrayList<>());
        more.removeIf(v -> v.getId() != R.id.mRightBtn || !v.isShown());
        List<String> targets = new ArrayList<>();
        for (View v : more) {
            v.performClick();
            Intent i = next(host);
            // Turns each started Intent into "ShortName:systgs:kind" after cutting the package off
            // the class name. A missing extra becomes "null" in the concatenation, as in
            // "ProductListActivity:手办:null".
            targets.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + i.getStringExtra("systgs") + ":" + i.getStringExtra("kind"));
        }
        // Exactly three shown mRightBtn views exist: one leads to the 手办 category list, and two
        // lead to OtherGoodsActivity with kind discount and kind secondMarket.
        assertEquals(3, targets.size());
        assertTrue(targets.toString(), targets.contains("ProductListActivity:手办:null"));
        assertTrue(targets.toString(), targets.contains("OtherGoodsActivity:null:discount"));
        assertTrue(targets.toString(), targets.contains("OtherGoodsActivity:null:secondMarket"));

        // tap climbs from the goods name to its clickable ancestor. The goods opens the H5 jump
        // page for dataId 401, dataType 13, with share "1".
        tap(host, "星之旅手办");
        Intent goods = next(host);
        assertEquals(CommonH5PageActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(Urls.WEBHOMESERVER + "/share/jump.html?dataId=401&dataType=13", goods.getStringExtra("url"));
        assertEquals("401", goods.getStringExtra("dataId"));
        assertEquals("1", goods.getStringExtra("share"));
        // Clicking the first SingleCircleQuan in the tree, through its container layout, opens
        // QuanNewActivity with quanId "951".
        SingleCircleQuan brandTile = all(host.getWindow().getDecorView(), SingleCircleQuan.class, new ArrayList<>()).get(0);
        brandTile.findViewById(R.id.mContainerLayout).performClick();
        Intent brand = next(host);
        assertEquals(QuanNewActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("951", brand.getStringExtra("quanId"));

        // The cart button opens the H5 cart page with isReback "1".
        host.findViewById(R.id.mShopCar).performClick();
        Intent cart = next(host);
        assertEquals(Urls.WEBHOMESERVER + "/Shop/shopCar.html", cart.getStringExtra("url"));
        assertEquals("1", cart.getStringExtra("isReback"));
    }

    @Test
    public void shopHomeScreenFillsItsBrandSecondHandAndDiscountSections() throws Exception {
        // The standalone shop activity must show the same four section titles as the hosted
        // fragment.
        ShopHomePageActivity shop = open(ShopHomePageActivity.class);
        TestSupport.waitUntil(() -> texts(shop).containsAll(java.util.Arrays.asList("手办新品", "优惠新品", "二手新品", "精品新品")));
    }

    /** A small discount tile of a kind other than goods starts nothing when tapped. */
    @Test
    public void aDiscountTileOfAnotherKindStartsNothing() throws Exception {
        // The tile is built directly in a bare activity with a null AttributeSet. It gets data
        // with dataType "18", then a click on its container must queue no started activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscountSmallGoodsItem tile = new DiscountSmallGoodsItem(host, null);
        tile.setInitData(new JSONObject().put("fid", "goods1").put("dataType", "18").put("dataId", "951"), host);
        tile.findViewById(R.id.mContainerLayout).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void categoryListFilteredByPriceShowsOnlyGoodsInsideTheRange() throws Exception {
        // Opens the category list for systgs 手办 with an empty admintgs. The filter header labels
        // end in " ▾" and start as 全部分类 and 全部价格.
        ProductListActivity list = open(ProductListActivity.class, "systgs", "手办", "admintgs", "");
        TestSupport.waitUntil(() -> texts(list).contains("星之旅手办"));
        assertTrue(texts(list).contains("全部分类 ▾"));
        assertEquals(Urls.IMAGE_HOME_SERVER + "/n/goods1", uri(list.findViewById(R.id.draweeView)));

        // Each filter tap opens the menu and picks a range, and the header then shows the chosen
        // range plus " ▾". The item costs 99, so it is outside both 100-200元 and 200元以上.
        tap(list, "全部价格 ▾");
        tap(list, "100-200元");
        pullToRefresh(list);
        assertTrue(texts(list).contains("100-200元 ▾"));
        assertFalse("99 is outside 100-200", texts(list).contains("星之旅手办"));

        tap(list, "100-200元 ▾");
        tap(list, "200元以上");
        pullToRefresh(list);
        assertFalse(texts(list).contains("星之旅手办"));

        tap(list, "200元以上 ▾");
        tap(list, "0-100元");
        // After 0-100元 no refresh is forced. The wait alone covers the list showing the 99 item
        // again.
        TestSupport.waitUntil(() -> texts(list).contains("星之旅手办"));
        assertTrue(texts(list).contains("￥99"));

        tap(list, "全部分类 ▾");
        // The category and price filters combine: category 星之旅 together with 0-100元 still includes
        // the item.
        tap(list, "星之旅");
        pullToRefresh(list);
        assertTrue("category 星之旅 and 0-100元 together", texts(list).contains("星之旅手办"));

        // Opened from this list, the goods Intent also carries isReback "1".
        tap(list, "星之旅手办");
        Intent goods = next(list);
        assertEquals(CommonH5PageActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(Urls.WEBHOMESERVER + "/share/jump.html?dataId=401&dataType=13", goods.getStringExtra("url"));
        assertEquals("1", goods.getStringExtra("isReback"));
    }

    @Test
    public void discountListShowsDiscountedGoodsAndEndsWithNoMoreData() throws Exception {
        // The kind extra picks the list. "discount" gives the title 折扣商品列表, and "secondMarket"
        // gives 二手商品列表.
        OtherGoodsActivity discount = open(OtherGoodsActivity.class, "kind", "discount");
        assertTrue(texts(discount).contains("折扣商品列表"));
        TestSupport.waitUntil(() -> texts(discount).contains("星之旅手办"));
        // Triggers load-more on the discount list. With everything already shown, the screen
        // answers with the 没有更多数据 toast.
        all(discount.getWindow().getDecorView(), SwipeToLoadLayout.class, new ArrayList<>()).get(0).setLoadingMore(true);
        TestSupport.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

        OtherGoodsActivity secondHand = open(OtherGoodsActivity.class, "kind", "secondMarket");
        assertTrue(texts(secondHand).contains("二手商品列表"));
        // The second-hand list shows its own two items and not the new-goods 星之旅手办.
        TestSupport.waitUntil(() -> texts(secondHand).containsAll(java.util.Arrays.asList("二手星之旅手办", "二手月下猫画册")));
        assertFalse(texts(secondHand).contains("星之旅手办"));
    }

    private static void submit(InputExpressActivity a) {
        // Clicks the form's submit button. Each submit either toasts a validation message or sends
        // the shipping info.
        a.findViewById(R.id.mSubmitBtn).performClick();
    }

    @Test
    public void shippingInfoNeedsCompanyAndNumberAndTheScanFillsTheNumber() throws Exception {
        // Logs in as a fresh user before opening the form for order 77.
        TestSupport.loginAsNewUser();
        InputExpressActivity express = open(InputExpressActivity.class, "orderId", "77");
        assertTrue(texts(express).contains("填写快递信息"));
        // An empty form is refused with the 信息填写不完整！ toast.
        submit(express);
        assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());

        // The company list arrives asynchronously. Each poll opens the picker and picks the second
        // entry once the list holds exactly two entries with 圆通 second. Otherwise it dismisses the
        // dialog so the next poll opens a new one.
        TestSupport.waitUntil(() -> {
            express.findViewById(R.id.mChooseCampony).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            boolean served = dialog.getListView().getAdapter().getCount() == 2 && "圆通".equals(dialog.getListView().getAdapter().getItem(1));
            if (served) {
                shadowOf(dialog).clickOnItem(1);
            } else {
                dialog.dismiss();
            }
            return served;
        });
        // The chosen company name replaces the picker button's text.
        assertEquals("圆通", ((TextView) express.findViewById(R.id.mChooseCampony)).getText().toString());
        submit(express);
        assertEquals("no number yet", "信息填写不完整！", ShadowToast.getTextOfLatestToast());

        // Scan starts CaptureActivity. Feeding back RESULT_CODE_QR_SCAN with the code under
        // INTENT_EXTRA_KEY_QR_SCAN fills mOrderNum.
        express.findViewById(R.id.mScanBtn).performClick();
        Intent scan = next(express);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(express).receiveResult(scan, CaptureActivity.RESULT_CODE_QR_SCAN,
                new Intent().putExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN, "YT9876543210"));
        assertEquals("YT9876543210", ((EditText) express.findViewById(R.id.mOrderNum)).getText().toString());

        submit(express);
        // With company, number and order id present, the submit finishes the screen and then shows
        // the success toast.
        TestSupport.waitUntil(express::isFinishing);
        assertEquals("发货成功，请去待收货订单列表查看！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shippingInfoWithoutACompanyOrAnOrderIsNotSent() throws Exception {
        // The company still reads 请选择, so the form is refused even though a number is typed, and
        // the screen stays open.
        InputExpressActivity noCompany = open(InputExpressActivity.class, "orderId", "78");
        assertEquals("请选择", ((TextView) noCompany.findViewById(R.id.mChooseCampony)).getText().toString());
        ((EditText) noCompany.findViewById(R.id.mOrderNum)).setText("SF1");
        submit(noCompany);
        assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());
        assertFalse(noCompany.isFinishing());

        // This screen gets no orderId extra. Company and number are both filled, so the refusal
        // below comes from the missing order.
        InputExpressActivity express = open(InputExpressActivity.class);
        express.findViewById(R.id.mChooseCampony).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) express.findViewById(R.id.mOrderNum)).setText("SF1");
        express.findViewById(R.id.mScanBtn).performClick();
        // A cancelled scan with null data must leave the typed SF1 in place.
        shadowOf(express).receiveResult(next(express), Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled scan keeps the typed number", "SF1", ((EditText) express.findViewById(R.id.mOrderNum)).getText().toString());
        submit(express);
        assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());
        assertFalse(express.isFinishing());
    }

    @Test
    public void scannerReturnsTheCodeItDecodesFromTheCameraPreview() throws Exception {
        // After setup, surfaceCreated is called by hand with the preview's holder so the scanner
        // opens its camera.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scanner.surfaceCreated(((android.view.SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder());
        // Reads the private mCamera field by reflection to reach the camera the scanner opened.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sizes a YUV 4:2:0 frame: width*height luminance bytes, plus half as many again for
        // chroma. For example, 640x480 gives 460800 bytes.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // All bytes set to 255 give a plain white frame that holds no code.
        java.util.Arrays.fill(blank, (byte) 255);
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse("nothing to read: waits for the next frame", scanner.isFinishing());

        // Encodes "SF1234567890" as a QR code filling the whole preview size.
        BitMatrix code = new QRCodeWriter().encode("SF1234567890", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Writes only the luminance plane, in row-major order at x + y*width. Set modules
                // become 0 (dark) and the rest 255, while the chroma bytes stay 0.
                frame[x + y * size.width] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding the frame finishes the scanner with RESULT_CODE_QR_SCAN and the text under
        // "qr_scan_result".
        assertTrue(scanner.isFinishing());
        assertEquals(CaptureActivity.RESULT_CODE_QR_SCAN, shadowOf(scanner).getResultCode());
        assertEquals("SF1234567890", shadowOf(scanner).getResultIntent().getStringExtra("qr_scan_result"));
    }
}
