/*
 * Drives MainActivity's bottom menu. Logged out, the discover tab's icon is focused at once and
 * its fragment appears after the server answers with carousel data. The sy, fb and wd tabs then
 * start LoginWelcomeActivity and leave discover shown. Logged in, the start shows the sy fragment,
 * and each tab click swaps in that tab's fragment and focus icon. A back-press test checks that a
 * second press exits, using a security manager that turns System.exit into an exception.
 */
package com.cyvoto.manmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.cyvoto.manmi.activitys.LoginWelcomeActivity;
import com.cyvoto.manmi.fragment.FragmentFxNew;
import com.cyvoto.manmi.fragment.FragmentRc;
import com.cyvoto.manmi.fragment.FragmentSy;
import com.cyvoto.manmi.fragment.FragmentWd;

import java.security.Permission;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu page with its five tabs, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    /**
     * Returns the first added, not-hidden fragment in the manager's order, or null when there is
     * none.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Reads, via the Robolectric shadow, the resource id the ImageView's drawable was created
     * from, so it can be compared with R.drawable ids.
     */
    private static int icon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedOutStartShowsDiscoverOnceTheServerAnswersAndGatedTabsOpenTheWelcomePage() throws Exception {
        TestSupport.backend();
        // Clears the userInfo preferences with commit, so the change is written before the
        // activity starts.
        SysApplication.getAppContext().getSharedPreferences("userInfo", 0).edit().clear().commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checked straight after setup, before any wait, so the focus icon is set at start while
        // the fragment arrives later.
        assertEquals(R.drawable.menu_icon_fx_focus, icon(activity, R.id.image_icon_fx));
        TestSupport.waitUntil(() -> shown(activity) instanceof FragmentFxNew);
        // The fragment's arguments carry carousel entries as JSON strings. Exactly one is
        // expected, with id 701.
        ArrayList<String> gdans = shown(activity).getArguments().getStringArrayList("gDanDataLunBoArray");
        assertEquals(1, gdans.size());
        assertTrue(gdans.get(0).contains("\"id\":\"701\""));

        int[] gated = {R.id.layout_sy, R.id.layout_fb, R.id.layout_wd};
        for (int tab : gated) {
            activity.findViewById(tab).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees the
            // intent its own click started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginWelcomeActivity.class.getName(), next.getComponent().getClassName());
            // A gated click starts the welcome page without switching the fragment.
            assertTrue(shown(activity) instanceof FragmentFxNew);
        }
    }

    @Test
    public void loggedInEachTabShowsItsFragmentAndFocusIcon() throws Exception {
        TestSupport.login("manmi", "manmi123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged in, the start shows FragmentSy rather than discover.
        TestSupport.waitUntil(() -> shown(activity) instanceof FragmentSy);
        assertEquals(R.drawable.menu_icon_sy_focus, icon(activity, R.id.image_icon_sy));

        activity.findViewById(R.id.layout_rc).performClick();
        TestSupport.waitUntil(() -> shown(activity) instanceof FragmentRc);
        assertEquals(R.drawable.menu_icon_rc_focus, icon(activity, R.id.image_icon_rc));
        // The previously focused tab's icon returns to its plain drawable.
        assertEquals(R.drawable.menu_icon_sy, icon(activity, R.id.image_icon_sy));

        activity.findViewById(R.id.layout_wd).performClick();
        TestSupport.waitUntil(() -> shown(activity) instanceof FragmentWd);
        assertEquals(R.drawable.menu_icon_wd_focus, icon(activity, R.id.image_icon_wd));

        activity.findViewById(R.id.layout_fx).performClick();
        // Asserted before waiting, because the icon switches on the click itself.
        assertEquals(R.drawable.menu_icon_fx_focus, icon(activity, R.id.image_icon_fx));
        TestSupport.waitUntil(() -> shown(activity) instanceof FragmentFxNew);

        activity.findViewById(R.id.layout_sy).performClick();
        TestSupport.waitUntil(() -> shown(activity) instanceof FragmentSy);
        // No intent has been consumed earlier in this test, so null means no tab click started an
        // activity while logged in.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void oneBackPressWarnsAndASecondWithinTwoSecondsExits() {
        TestSupport.backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows a toast without finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Allows every permission, including the later reset, but turns System.exit into a
        // SecurityException carrying the status. The JVM keeps running and the test can check for
        // exit code 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second press returned without calling System.exit.
            throw new AssertionError("the second press did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the previous manager even on failure, so later tests run without it.
            System.setSecurityManager(before);
        }
        // The exception stops the handler at the exit call, so finish must have run before
        // System.exit.
        assertTrue(activity.isFinishing());
    }
}
