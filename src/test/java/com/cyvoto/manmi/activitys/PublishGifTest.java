/*
 * Drives the GIF sticker jobs under Robolectric using the PublishViews helpers. These cover
 * picking one background picture, placing stickers on it, previewing and saving, then adding in
 * the sticker store and removing from my stickers. Each test logs in a fresh user and starts every
 * screen from the intent the previous one started, so the extras handed along (selector results,
 * bacUrl, gifAdress) are checked at each step. Activity contexts are switched on around every test
 * for the sticker grid, and the end of Fresco's decode is reported by hand through each sticker
 * controller's listener.
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.activitys.PublishViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.base.MMImagesSelectorActivity;
import com.cyvoto.manmi.base.MMStickerView;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** GIF sticker jobs: background, stickers, preview, save; sticker store, my stickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PublishGifTest {

    /**
     * The sticker grid inflates from the activity's base context and takes the inflater's context
     * for the activity, as a device gives it: Robolectric does so only when asked.
     */
    @Before
    public void activityContexts() {
        // Set before each test so every activity built in it gets its own context.
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @After
    public void sharedContexts() {
        // Cleared afterwards so later tests in the same JVM are built with shared contexts again.
        System.clearProperty("robolectric.createActivityContexts");
    }

    /** The sticker picture tiles of the palette, in order. */
    private static View sticker(Activity activity, int index) {
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.mGridview);
        // index counts grid children in order; the tests wait for two tiles, so 0 is the first and
        // 1 the second.
        return grid.getChildAt(index).findViewById(R.id.mContainerLayout);
    }

    /**
     * Fresco never finishes a decode on the JVM: tells each sticker's drawee what the pipeline
     * would, that its picture has arrived at the given width.
     */
    private static void stickerPicturesArrive(MMStickerView stickers, final int width) throws Exception {
        // getControllerListener is not public on AbstractDraweeController, so it is reached by
        // reflection with setAccessible.
        Method getListener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        getListener.setAccessible(true);
        // A square picture of the given width at full quality, which is what the listener receives
        // on a finished decode.
        ImageInfo info = new ImageInfo() {
            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return width;
            }

            public QualityInfo getQualityInfo() {
                return ImmutableQualityInfo.FULL_QUALITY;
            }
        };
        for (int i = 0; i < stickers.getChildCount(); i++) {
            View child = stickers.getChildAt(i);
            // Only SimpleDraweeView children other than the one with id mSimpleDraweeView get the
            // event.
            if (child instanceof SimpleDraweeView && child.getId() != R.id.mSimpleDraweeView) {
                Object controller = ((SimpleDraweeView) child).getController();
                ((ControllerListener) getListener.invoke(controller)).onFinalImageSet("id", info, null);
            }
        }
    }

    @Test
    public void makeAGifPictureFromABackgroundWithOneStickerAndSaveIt() throws Exception {
        TestSupport.loginAsNewUser();
        // The background step: pick one picture.
        AddBackgroundActivity add = start(AddBackgroundActivity.class, new Intent());
        Intent selector = nextStarted(add);
        assertEquals(MMImagesSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // The selector must be asked for exactly one picture.
        assertEquals(1, selector.getIntExtra("selector_max_image_number", 0));
        String background = png("bg", 0x336699);
        shadowOf(add).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(background))));
        Intent toDeal = nextStarted(add);
        assertEquals("file://" + background, toDeal.getStringExtra("bacUrl"));

        DealImageWithBackgroundActivity deal = start(DealImageWithBackgroundActivity.class, toDeal);
        assertTrue(texts(root(deal)).contains("添加表情"));
        withText(root(deal), "下一步").performClick();
        // With no sticker placed, 下一步 is refused with a toast.
        assertEquals("至少选择一张表情", ShadowToast.getTextOfLatestToast());

        TestSupport.waitUntil(() -> ((ViewGroup) deal.findViewById(R.id.mGridview)).getChildCount() == 2);
        sticker(deal, 1).performClick();
        MMStickerView stickers = (MMStickerView) deal.findViewById(R.id.mStickerView);
        assertEquals(1, stickers.getStickerCount());
        withText(root(deal), "下一步").performClick();
        // A sticker whose picture has not arrived blocks 下一步: a toast shows and no activity starts
        // until stickerPicturesArrive reports a width of 150.
        assertEquals("表情加载中，请稍后...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(deal).getNextStartedActivity());
        stickerPicturesArrive(stickers, 150);
        withText(root(deal), "下一步").performClick();
        Intent toPreview = nextStarted(deal);
        String gif = toPreview.getStringExtra("gifAdress");
        // The preview gets an address under the backend's /n/ path.
        assertTrue(gif, gif.startsWith(TestSupport.backend().url() + "/n/"));

        LookBehaviorShowActivity preview = start(LookBehaviorShowActivity.class, toPreview);
        assertTrue(texts(root(preview)).contains("预览"));
        preview.findViewById(R.id.mSaveBtn).performClick();
        TestSupport.waitUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file lies under the external storage's manmi folder with the preview's
        // fileName and must not be empty.
        File saved = new File(Environment.getExternalStorageDirectory(), "manmi/" + preview.fileName);
        assertTrue(saved.length() > 0);

        preview.findViewById(R.id.mMakeSecondBtn).performClick();
        assertEquals(AddBackgroundActivity.class.getName(), nextStarted(preview).getComponent().getClassName());
    }

    @Test
    public void aPictureTakesFiveStickersAtMost() throws Exception {
        TestSupport.loginAsNewUser();
        Intent intent = new Intent().putExtra("bacUrl", "file://" + png("bg", 0x996633));
        DealImageWithBackgroundActivity deal = start(DealImageWithBackgroundActivity.class, intent);
        TestSupport.waitUntil(() -> ((ViewGroup) deal.findViewById(R.id.mGridview)).getChildCount() == 2);
        // Six taps alternate tiles 0, 1, 0, 1, 0, 1; the sixth is refused, leaving five stickers
        // and the limit toast.
        for (int i = 0; i < 6; i++) {
            sticker(deal, i % 2).performClick();
        }
        assertEquals(5, ((MMStickerView) deal.findViewById(R.id.mStickerView)).getStickerCount());
        assertEquals("最多只能添加5个", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerStoreAddsAndMyStickersRemove() throws Exception {
        TestSupport.loginAsNewUser();
        // The kind extra picks the screen: add opens the store, my opens my stickers, as the
        // titles confirm.
        BehaviorListActivity store = start(BehaviorListActivity.class, new Intent().putExtra("kind", "add"));
        assertTrue(texts(root(store)).contains("表情商店"));
        TestSupport.waitUntil(() -> withText(root(store), "添加") != null);
        withText(root(store), "添加").performClick();
        // After the tap the button reads 已添加.
        assertTrue(texts(root(store)).contains("已添加"));

        BehaviorListActivity mine = start(BehaviorListActivity.class, new Intent().putExtra("kind", "my"));
        assertTrue(texts(root(mine)).contains("我的表情"));
        TestSupport.waitUntil(() -> withText(root(mine), "移除") != null);
        withText(root(mine), "移除").performClick();
        // Once removed, no 移除 button remains on the list.
        assertEquals(null, withText(root(mine), "移除"));
    }
}
