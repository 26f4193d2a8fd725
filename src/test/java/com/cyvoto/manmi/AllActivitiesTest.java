/*
 * Starts each activity that the manifest declares, under Robolectric and logged in, with extras
 * taken from a table keyed by simple class name. Each activity runs through setup, then
 * TestSupport.settle, then pause, stop and destroy. Failures are collected rather than thrown, so
 * one run reports every activity that broke. Each failure keeps its trace only up to the first
 * Robolectric frame. MMReactActivity is left to a separate test, which only checks that its native
 * runtime fails to load on the JVM.
 */
package com.cyvoto.manmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvoto.manmi.activitys.react.MMReactActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts every registered activity with the extras its starters put, logged in, against the
 * backend replacement with the seed content, and fails on any exception.
 */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {

    /**
     * Each value holds alternating key and value strings. An activity that is not listed gets an
     * empty bundle.
     */
    private static final Map<String, String[]> EXTRAS = new HashMap<>();

    /**
     * keysAndValues must have even length, because bundleOf reads element i+1 for every even i.
     */
    private static void extras(String activity, String... keysAndValues) {
        EXTRAS.put(activity, keysAndValues);
    }

    static {
        // Values are all strings. bundleOf turns a bracketed value without a quote into a list,
        // for example "[动漫, cosplay]" into two items and "[]" into an empty list. "[\"cover1\"]"
        // stays a single JSON string.
        extras("AddRoleActivity", "id", "1");
        extras("BasicInfoActivity", "id", "1");
        extras("BehaviorListActivity", "kind", "my");
        extras("BindEmailActivity", "emialTag", "0");
        extras("BindZfbActivity", "mobile", "13800000000");
        extras("BizhiActivity", "images", "[\"cover1\"]", "currentNum", "0", "platform", "android");
        extras("ChangePwdActivity", "mobile", "13800000000");
        extras("ChattingItemActivity", "userId", "2", "chartName", "小明");
        extras("ChooseCommunityActivity", "imageSrcArray", "[]", "bodyText", "正文", "title", "标题", "quanId", "", "activityId", "");
        extras("ComicDetailsActivity", "comicId", "101");
        extras("CommonH5PageActivity", "url", "/Help/about.html", "share", "0", "dataId", "", "dataType", "", "refreshPager", "0", "isReback", "0", "title", "关于");
        extras("ContestDetailH5PageActivity", "contestId", "503", "refreshPager", "0");
        extras("DealImageWithBackgroundActivity", "bacUrl", "file:///nonexistent.png");
        extras("DetailSportActivity", "activityId", "502");
        extras("DetailsComicChapterActivity", "chapterId", "201");
        extras("DetailsGetAllMedalActivity", "dataId", "301", "dataType", "23");
        extras("DetailsInterViewActivity", "interviewId", "601");
        extras("DetailsManShowActivity", "activityId", "501");
        extras("DetailsOpusActivity", "data_id", "302", "data_type", "23");
        extras("DetailsVideoAliActivity", "dataId", "301");
        extras("DragImageActivity", "ImageResults", "[]");
        extras("EditTagsActivity", "imageSrcArray", "[]", "bodyText", "正文", "title", "标题", "quanId", "", "activityId", "");
        extras("GdanAgainListActivity", "gdanId", "701");
        extras("GdanListActivity", "gdanId", "701");
        extras("HobbyWorkActivity", "tags", "动漫", "tagsAll", "[动漫, cosplay]");
        extras("InputExpressActivity", "orderId", "1");
        extras("InterViewListActivity", "label", "专访");
        extras("JuBaoActivity", "dataId", "302", "dataType", "23");
        extras("LookBehaviorShowActivity", "gifAdress", "/n/cover1");
        extras("LookBzActivity", "imageUrl", "cover1", "kind", "bz");
        extras("MakeCommunitySecondActivity", "id", "1", "title", "圈子", "headFile", "u1", "sign", "", "notice", "");
        extras("MoreComicListActivity", "label", "漫画");
        extras("MoreExpoListActivity", "label", "漫展");
        extras("OtherGoodsActivity", "kind", "discount");
        extras("PersonHomePageNewActivity", "userId", "2");
        extras("PersonalDataActivity", "id", "2");
        extras("ProductListActivity", "systgs", "", "admintgs", "");
        extras("QuanActivity", "quanId", "1");
        extras("QuanMemberListActivity", "quanName", "圈子", "quanId", "1", "quanHostId", "1");
        extras("QuanNewActivity", "quanId", "1");
        extras("ReplyCommentActivity", "commentId", "1", "authorId", "2", "floor", "1", "dataId", "302", "dataType", "23", "detailUrl", "");
        extras("SearchFromTagsActivity", "keyword", "动漫");
        extras("SearchResultActivity", "searchKind", "meta", "keyword", "动漫");
        extras("ShowBigImageActivity", "imageArray", "[cover1]", "imageWidthArray", "[200]", "imageHeightArray", "[200]", "currentImage", "0");
        extras("TouxiangActivity", "images", "[\"u1\"]", "currentNum", "0");
        extras("TranspantBarWebViewActivity", "title", "商城", "share", "0", "dataId", "", "dataType", "", "refreshPager", "0");
        extras("UserCreateQuanZiActivity", "id", "1", "userName", "漫迷官方");
        extras("VoteBankActivity", "activityId", "501");
        extras("AllZanListActivity", "zanNum", "1", "dataId", "302", "dataType", "23");
        extras("AllVotePeopleActivity", "votePeopleNum", "1", "dataId", "501", "dataType", "7");
        extras("AllJoinHdListActivity", "joinPeopleNum", "1", "activityId", "501");
        extras("ThemeSquareNewDetailsActivity", "themeId", "901");
    }

    /** "[a, b]" is put as a String ArrayList, anything else as a String. */
    private static Bundle bundleOf(String[] keysAndValues) {
        Bundle bundle = new Bundle();
        // The null check turns a missing table entry into an empty bundle.
        for (int i = 0; keysAndValues != null && i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1];
            // A leading "[\"" marks JSON text that the activity parses itself, so it is kept as a
            // String.
            if (value.startsWith("[") && !value.startsWith("[\"")) {
                ArrayList<String> list = new ArrayList<>();
                // Strips the brackets and splits on exactly ", ". "[]" yields one empty item,
                // which is skipped, so the list ends up empty. "[cover1]" yields a one-item list.
                for (String item : value.substring(1, value.length() - 1).split(", ")) {
                    if (!item.isEmpty()) {
                        list.add(item);
                    }
                }
                bundle.putStringArrayList(keysAndValues[i], list);
            } else {
                bundle.putString(keysAndValues[i], value);
            }
        }
        return bundle;
    }

    @Test
    public void everyRegisteredActivityStartsWithItsStartersExtras() throws Exception {
        // Logs in once before the loop, so every activity below starts in that session.
        TestSupport.login("manmi", "manmi123");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES fills activities with every activity that the package's manifest
        // declares.
        ActivityInfo[] activities = pm.getPackageInfo("com.cyvoto.manmi", PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        int started = 0;
        for (ActivityInfo info : activities) {
            // Outside the try, so a manifest class missing from the classpath fails the whole test
            // rather than being collected.
            Class<?> cls = Class.forName(info.name);
            if (cls == MMReactActivity.class) {
                continue; // its JS runtime is native code: see reactActivityStopsAtTheNativeRuntime
            }
            String simpleName = cls.getSimpleName();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            intent.putExtras(bundleOf(EXTRAS.get(simpleName)));
            try {
                // The raw Class cast is needed because buildActivity cannot take a wildcard type.
                // setup runs create, start, postCreate, resume and visible.
                ActivityController<?> controller = Robolectric.buildActivity((Class) cls, intent).setup();
                TestSupport.settle();
                // Teardown is inside the try, so a crash in onPause, onStop or onDestroy is
                // recorded against this activity.
                controller.pause().stop().destroy();
                started++;
            } catch (Throwable t) {
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                // Keeps the exception and the app frames above the first frame starting "\n\tat
                // org.robolectric".
                failures.add(simpleName + ": " + trace.toString().split("\n\tat org.robolectric")[0]);
            }
        }
        // The message lists every failure, separated by blank lines.
        assertEquals(String.join("\n\n", failures), 0, failures.size());
        // Stops the test passing when few activities were found, by requiring more than 80
        // successful starts.
        assertTrue(started > 80);
    }

    @Test
    public void reactActivityStopsAtTheNativeRuntime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMReactActivity.class);
        intent.putExtras(bundleOf(new String[]{"title", "钱包", "moduleName", "MyWealthContainer"}));
        // Points the app's native library directory at a missing path, so a load from it fails.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/nonexistent";
        try {
            Robolectric.buildActivity(MMReactActivity.class, intent).setup();
        } catch (Throwable t) {
            // The first load fails with UnsatisfiedLinkError; once a class failed to initialise
            // on it, later starts name that error in their message.
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // The full trace becomes the assertion message if UnsatisfiedLinkError is absent.
            assertTrue(trace.toString(), trace.toString().contains("UnsatisfiedLinkError"));
            return;
        }
        // Reached only when setup succeeded, which this test treats as a failure.
        throw new AssertionError("React Native's JS runtime cannot load on a JVM");
    }
}
