/*
 * Drives the app's settings, profile, binding, password and logout screens under Robolectric
 * against the backend that TestSupport provides, checking both what the screens show and what the
 * server stores. Most tests log a user in through TestSupport, build one screen, act on it, then
 * build the screen it started from the captured Intent and pass its result back with returnResult.
 * Checks against the server go through post, which calls RequestHelper as the logged-in user and
 * blocks on a latch for the reply. Each test reads the session from the "userInfo" preferences
 * that the app itself uses, and each leaves that login in place for nothing but itself.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings, update check, profile, bindings, password change and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * A bare Activity used only as a Context for Intents, the shared preferences and RequestHelper
     * calls, so that no screen under test has to serve those roles.
     */
    private Activity plain;

    @Before
    public void setUp() {
        TestSupport.backend();
        // Rebuilt for each test so that every test starts from a fresh Context.
        plain = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps the roots it first resolved; each test has its own storage folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    // ---- jobs ----

    /** The switches show the stored push choice; turning one off saves both; terms and about open their pages. */
    @Test
    public void settingsShowAndSaveThePushChoice() throws Exception {
        TestSupport.loginAsNewUser();
        MySetUpActivity setUp = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
        Switch privatePush = setUp.findViewById(R.id.mUserNoticeBtn);
        Switch publicPush = setUp.findViewById(R.id.mSysNoticeBtn);
        // A new user's stored choice has both switches on, so waiting for both shows that the
        // setting has loaded from the server.
        TestSupport.waitUntil(() -> privatePush.isChecked() && publicPush.isChecked());
        assertEquals("1.0", ((TextView) setUp.findViewById(R.id.mSystemVersion)).getText().toString());
        // Setting the switches from the loaded data must not fire the save path, which would toast
        // 设置成功！; a null latest toast shows it did not.
        assertNull("loading sends nothing back", ShadowToast.getTextOfLatestToast());

        privatePush.setChecked(false);
        // Turning one switch off saves both values in one request, so the server holds the full
        // pair.
        TestSupport.waitUntil(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = (JSONObject) post("/account/getUserPushSetting.html");
        // A switch that is off is stored as forbid "1" and one that is on as "0", so private off
        // and public on read back as "1" and "0".
        assertEquals("1", stored.getString("forbidPrivatePush"));
        assertEquals("0", stored.getString("forbidPublicPush"));
        // A second screen reads the stored pair back from the server, showing the change was
        // persisted and not only held in the first screen's views.
        MySetUpActivity again = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
        TestSupport.waitUntil(() -> ((Switch) again.findViewById(R.id.mSysNoticeBtn)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.mUserNoticeBtn)).isChecked());

        QuanJobsTest.tap(setUp, "服务条款");
        Intent terms = shadowOf(setUp).getNextStartedActivity();
        assertEquals(CommonH5PageActivity.class.getName(), terms.getComponent().getClassName());
        // Only the end of the URL is checked, so the test does not depend on the server's host.
        assertTrue(terms.getStringExtra("url").endsWith("/Help/protocol.html"));
        QuanJobsTest.tap(setUp, "关于我们");
        Intent about = shadowOf(setUp).getNextStartedActivity();
        assertTrue(about.getStringExtra("url").endsWith("/Help/about.html"));
        assertEquals("1", about.getStringExtra("refreshPager"));
    }

    /** A newer version on the server is offered; 确定 downloads the package and hands it to the installer. */
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        TestSupport.loginAsNewUser();
        // Granted before the check starts because, without it, 确定 only toasts and downloads
        // nothing (see updateWithoutStoragePermissionDownloadsNothing).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MySetUpActivity setUp = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
        QuanJobsTest.tap(setUp, "检测最新版本");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本升级", shadowOf(offer).getTitle().toString());
        click(offer, DialogInterface.BUTTON_POSITIVE);
        // The progress dialog must already be showing once the click has run, before any download
        // data arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // The install Intent is started only after the download finishes, so its appearance marks
        // the end of the download.
        TestSupport.waitUntil(() -> shadowOf(setUp).peekNextStartedActivity() != null);
        Intent install = shadowOf(setUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's FileProvider authority; setUp clears
        // FileProvider's cached roots so this test's storage folders are the ones resolved.
        assertEquals("com.cyvoto.manmi.fileProvider", install.getData().getAuthority());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "manmi_update.apk");
        // The package is written under this fixed name in the external cache; a non-zero length
        // shows the bytes were written.
        assertTrue(apk.length() > 0);
    }

    /** Sex, birthday, area, hobbies and avatar are edited, saved on back and shown on the user's data page. */
    @Test
    public void editedProfileIsSavedOnBackAndShownOnTheDataPage() throws Exception {
        String id = TestSupport.loginAsNewUser();
        BasicInfoActivity basic = openBasicInfo(id);

        basic.findViewById(R.id.mSexChooseText).performClick();
        // Item 1 is the second entry of the sex list, which the row then shows as 女.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("女", ((TextView) basic.findViewById(R.id.mSexChooseText)).getText().toString());

        basic.findViewById(R.id.mBrithdayChooseText).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2001, 4, 6 is 6 May 2001 and the row must show
        // 2001-05-06 with a one-based, zero-padded month.
        date.updateDate(2001, 4, 6);
        click(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2001-05-06", ((TextView) basic.findViewById(R.id.mBrithdayChooseText)).getText().toString());

        basic.findViewById(R.id.mArea).performClick();
        Intent toZone = shadowOf(basic).getNextStartedActivity();
        ZoneChooseActivity zone = Robolectric.buildActivity(ZoneChooseActivity.class, toZone).setup().get();
        ViewGroup zones = zone.findViewById(R.id.mZoneContainerLayout);
        // The zone picker lists 35 entries.
        assertEquals(35, zones.getChildCount());
        QuanJobsTest.tap(zone, "上海");
        // The chosen zone reaches the profile only through the result Intent, so returnResult must
        // run before the row is read.
        returnResult(basic, toZone, zone);
        assertEquals("上海", ((TextView) basic.findViewById(R.id.mArea)).getText().toString());

        QuanJobsTest.tap(basic, "职业兴趣");
        Intent toHobby = shadowOf(basic).getNextStartedActivity();
        // The hobby picker receives the full list of 5 tags from the profile screen.
        assertEquals(5, toHobby.getStringArrayListExtra("tagsAll").size());
        HobbyWorkActivity hobby = Robolectric.buildActivity(HobbyWorkActivity.class, toHobby).setup().get();
        QuanJobsTest.tap(hobby, "动漫");
        QuanJobsTest.tap(hobby, "手办");
        QuanJobsTest.tap(hobby, "完成");
        returnResult(basic, toHobby, hobby);
        // Each chosen tag is followed by one space, so two tags give "动漫 手办 " with a trailing
        // space; the data page later joins the same tags with "/".
        assertEquals("动漫 手办 ", ((TextView) basic.findViewById(R.id.mHobby)).getText().toString());

        // Avatar: 相册, pick a file, crop it, upload the crop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        basic.findViewById(R.id.mSimpleDraweeView).performClick();
        // Item 0 of the avatar dialog is 相册, which starts an ACTION_GET_CONTENT picker.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(basic).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's result must point at a real image file, so a small JPEG is written first
        // and its file URI is returned.
        File picked = jpeg(new File(basic.getExternalCacheDir(), "picked.jpg"));
        shadowOf(basic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(basic).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries no data Intent, so the screen finds the crop through this fixed
        // file name in the external cache; the file must exist before the result is delivered.
        jpeg(new File(basic.getExternalCacheDir(), "IMAGE_CROP_FILE_NAME.jpg"));
        shadowOf(basic).receiveResult(crop, Activity.RESULT_OK, null);
        SimpleDraweeView avatar = basic.findViewById(R.id.mSimpleDraweeView);
        // The avatar shows the uploaded crop once its image URI ends in "/n/" followed by word
        // characters, which marks the upload as complete.
        TestSupport.waitUntil(() -> QuanJobsTest.image(avatar).matches(".*/n/\\w+"));

        // Back is consumed by the screen, which saves the edits first and finishes only after
        // that; the toast and isFinishing check both steps.
        assertTrue(basic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestSupport.waitUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(basic.isFinishing());

        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class,
                new Intent(plain, PersonalDataActivity.class).putExtra("id", id)).setup().get();
        TextView hobbiesShown = data.findViewById(R.id.mUserInfoZYXQ);
        // The hobby line loads last, so waiting on it lets the other fields be read without more
        // waiting.
        TestSupport.waitUntil(() -> "动漫/手办".equals(hobbiesShown.getText().toString()));
        assertEquals("女", ((TextView) data.findViewById(R.id.mUserInfoSEX)).getText().toString());
        assertEquals("2001-05-06", ((TextView) data.findViewById(R.id.mUserInfoSR)).getText().toString());
        assertEquals("上海", ((TextView) data.findViewById(R.id.mUserInfoDQ)).getText().toString());
        // The data page must show the same avatar URI that the profile screen uploaded.
        assertEquals(QuanJobsTest.image(avatar), QuanJobsTest.image(data.findViewById(R.id.mSimpleDraweeView)));
    }

    /** The nickname changes once; the row then refuses, and so does the server. */
    @Test
    public void nicknameChangesOnlyOnce() throws Exception {
        String id = TestSupport.loginAsNewUser();
        BasicInfoActivity basic = openBasicInfo(id);
        QuanJobsTest.tap(basic, "昵称");
        Intent toNick = shadowOf(basic).getNextStartedActivity();
        ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, toNick).setup().get();
        QuanJobsTest.tap(nick, "确定");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The suffix is nanoTime modulo 100000, so nanoTime 1234567890 gives 新名67890; this keeps
        // names apart across test runs.
        String name = "新名" + System.nanoTime() % 100000;
        ((EditText) nick.findViewById(R.id.mEditText)).setText(name);
        QuanJobsTest.tap(nick, "确定");
        // Confirming is a second step; the name is sent only after the positive button of this
        // dialog is clicked.
        assertEquals("机会只有一次，确认修改吗？", dialogMessage());
        clickPositive();
        TestSupport.waitUntil(nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(basic, toNick, nick);
        TextView shown = basic.findViewById(R.id.mMyNiChenText);
        TestSupport.waitUntil(() -> name.equals(shown.getText().toString()));

        QuanJobsTest.tap(basic, "昵称");
        assertEquals("您已修改过", ShadowToast.getTextOfLatestToast());
        // Once the name has been changed, the row only toasts and starts no screen.
        assertNull(shadowOf(basic).getNextStartedActivity());

        // Built without an Intent to go around the row's own refusal, so that the server's refusal
        // is tested on its own.
        ChangeNickNameActivity second = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.mEditText)).setText("再改");
        second.findViewById(R.id.mSurebtn).performClick();
        clickPositive();
        TestSupport.waitUntil(() -> "昵称只能修改一次".equals(ShadowToast.getTextOfLatestToast()));
        // On the server's refusal the screen stays open and shows the server's message.
        assertFalse(second.isFinishing());
        // The server still holds the first new name, so the second request changed nothing.
        assertEquals(name, ((JSONObject) post("/account/getUserAccount.html")).getString("nickName"));
    }

    /** A user without a phone binds one with the SMS code; until then password and Alipay ask for a phone. */
    @Test
    public void phoneIsBoundWithTheSmsCode() throws Exception {
        loginWithoutMobile();
        // The third-party login stored the user's id in the shared preferences; the profile is
        // opened for that id.
        BasicInfoActivity basic = openBasicInfo(prefs().getString("id", ""));
        QuanJobsTest.tap(basic, "修改密码");
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        // Both rows show the same toast, so it is cleared first; otherwise the second check could
        // pass on the first toast.
        ShadowToast.reset();
        QuanJobsTest.tap(basic, "支付宝");
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());

        QuanJobsTest.tap(basic, "手机");
        Intent toBind = shadowOf(basic).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        QuanJobsTest.tap(bind, "获取验证码");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // (nanoTime / 1000) % 90000000 lies in 0..89999999, and adding 10000000 gives eight
        // digits, so the number always has 11 digits; 123456789 gives 33456789 + 10000000 =
        // 43456789, or 13943456789.
        String mobile = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        ((EditText) bind.findViewById(R.id.mUserTel)).setText(mobile);
        QuanJobsTest.tap(bind, "确定");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        QuanJobsTest.tap(bind, "获取验证码");
        TestSupport.waitUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the backend sent for this number with the "bind_mobile" purpose, read back so
        // the test can enter it.
        String code = TestSupport.backend().smsCode(mobile, "bind_mobile");
        ((EditText) bind.findViewById(R.id.mUserYZM)).setText(code.equals("000000") ? "111111" : "000000");
        QuanJobsTest.tap(bind, "确定");
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.mUserYZM)).setText(code);
        QuanJobsTest.tap(bind, "确定");
        TestSupport.waitUntil(bind::isFinishing);
        returnResult(basic, toBind, bind);
        TextView shown = basic.findViewById(R.id.mBindPhoneText);
        // The profile shows the new number only after it has taken the result and reloaded.
        TestSupport.waitUntil(() -> mobile.equals(shown.getText().toString()));
        QuanJobsTest.tap(basic, "手机");
        assertEquals("您已绑定过手机", ShadowToast.getTextOfLatestToast());
    }

    /** E-mail binding sends an activation mail and shows (未激活); Alipay binds with the code and is then locked. */
    @Test
    public void emailAndAlipayAreBound() throws Exception {
        String id = TestSupport.loginAsNewUser();
        String mobile = ((JSONObject) post("/account/getUserAccount.html")).getString("mobile");
        BasicInfoActivity basic = openBasicInfo(id);

        QuanJobsTest.tap(basic, "邮箱");
        Intent toEmail = shadowOf(basic).getNextStartedActivity();
        BindEmailActivity email = Robolectric.buildActivity(BindEmailActivity.class, toEmail).setup().get();
        QuanJobsTest.tap(email, "确定");
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        // Built from the user id, so each new user has a distinct address.
        String address = id + "@mail.example";
        ((EditText) email.findViewById(R.id.mUserEmail)).setText(address);
        QuanJobsTest.tap(email, "确定");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.mUserPwd)).setText("pw123456");
        QuanJobsTest.tap(email, "确定");
        TestSupport.waitUntil(email::isFinishing);
        assertEquals("已成功发送激活码，请去邮箱验证", ShadowToast.getTextOfLatestToast());
        // The backend's last mail must be addressed to the address just entered.
        assertTrue(TestSupport.backend().lastMail().startsWith("to " + address));
        returnResult(basic, toEmail, email);
        TextView emailShown = basic.findViewById(R.id.mBindEmailText);
        // A bound but unactivated address is shown with "(未激活)" appended.
        TestSupport.waitUntil(() -> (address + "(未激活)").equals(emailShown.getText().toString()));
        QuanJobsTest.tap(basic, "邮箱");
        Intent toResend = shadowOf(basic).getNextStartedActivity();
        // The unactivated state reaches the e-mail screen as emialTag "0", which opens it with 重发.
        assertEquals("0", toResend.getStringExtra("emialTag"));
        BindEmailActivity resend = Robolectric.buildActivity(BindEmailActivity.class, toResend).setup().get();
        // Resending shows the same toast as the first send, so it is cleared to make sure the
        // check sees the resend's toast.
        ShadowToast.reset();
        QuanJobsTest.tap(resend, "重发");
        TestSupport.waitUntil(resend::isFinishing);
        assertEquals("已成功发送激活码，请去邮箱验证", ShadowToast.getTextOfLatestToast());
        BindEmailActivity verified = Robolectric.buildActivity(BindEmailActivity.class,
                new Intent(plain, BindEmailActivity.class).putExtra("emialTag", "1")).setup().get();
        // With emialTag "1" the screen offers no 重发.
        assertFalse(QuanJobsTest.texts(verified).contains("重发"));

        QuanJobsTest.tap(basic, "支付宝");
        Intent toZfb = shadowOf(basic).getNextStartedActivity();
        // The profile passes the account's phone number on to the 支付宝 screen.
        assertEquals(mobile, toZfb.getStringExtra("mobile"));
        BindZfbActivity zfb = Robolectric.buildActivity(BindZfbActivity.class, toZfb).setup().get();
        ((EditText) zfb.findViewById(R.id.mZfbAccountName)).setText("王五");
        QuanJobsTest.tap(zfb, "确定");
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        ((EditText) zfb.findViewById(R.id.mZfbAccount)).setText("wang@alipay.example");
        QuanJobsTest.tap(zfb, "确定");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        QuanJobsTest.tap(zfb, "获取验证码");
        TestSupport.waitUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) zfb.findViewById(R.id.mUserYZM)).setText(TestSupport.backend().smsCode(mobile, "bind_zfb"));
        QuanJobsTest.tap(zfb, "确定");
        TestSupport.waitUntil(zfb::isFinishing);
        returnResult(basic, toZfb, zfb);
        TextView zfbShown = basic.findViewById(R.id.mBindZfbText);
        TestSupport.waitUntil(() -> "wang@alipay.example".equals(zfbShown.getText().toString()));

        // Reopening with the same Intent loads the stored binding into the form, and its confirm
        // button can no longer be clicked.
        BindZfbActivity locked = Robolectric.buildActivity(BindZfbActivity.class, toZfb).setup().get();
        TestSupport.waitUntil(() -> "王五".equals(((EditText) locked.findViewById(R.id.mZfbAccountName)).getText().toString()));
        assertFalse(locked.findViewById(R.id.mUserSureBtn).isClickable());
    }

    /** The password is changed with the SMS code; the user is logged out and logs in with the new one. */
    @Test
    public void passwordChangedBySmsCodeThenLoginWithNewOne() throws Exception {
        // Same scheme as in phoneIsBoundWithTheSmsCode, with a different prefix so numbers do not
        // clash across tests.
        String mobile = "138" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        String id = TestSupport.backend().addUser(mobile, "old12345");
        TestSupport.login(mobile, "old12345");
        BasicInfoActivity basic = openBasicInfo(id);
        QuanJobsTest.tap(basic, "修改密码");
        Intent toPwd = shadowOf(basic).getNextStartedActivity();
        // The password screen gets the phone number from the profile and names it in its top line.
        assertEquals(mobile, toPwd.getStringExtra("mobile"));
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, toPwd).setup().get();
        assertEquals("请获取手机号" + mobile + "的验证码", ((TextView) pwd.findViewById(R.id.topText)).getText().toString());
        QuanJobsTest.tap(pwd, "确定");
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        QuanJobsTest.tap(pwd, "获取验证码");
        // The countdown text is set at once on the tap, before the send reply arrives.
        assertEquals("获取验证码（60秒）", ((TextView) pwd.findViewById(R.id.mUserGetYZM)).getText().toString());
        TestSupport.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pwd.findViewById(R.id.mUserYZM)).setText(TestSupport.backend().smsCode(mobile, "changepwd_mobile"));
        QuanJobsTest.tap(pwd, "确定");
        assertEquals("请填写新密码", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.mNewPwd)).setText("new12345");
        QuanJobsTest.tap(pwd, "确定");
        TestSupport.waitUntil(() -> "密码已修改，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        // The default "x" tells a removed key from a cleared one: the token and id must be present
        // with an empty value.
        assertEquals("", prefs().getString("token", "x"));
        assertEquals("", prefs().getString("id", "x"));
        // The screen returns to MainActivity after the toast, so the Intent is waited for rather
        // than read at once.
        TestSupport.waitUntil(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(mobile, "new12345");
        // Logging in with the new password restores the same user id, so the change applied to the
        // existing account.
        assertEquals(id, prefs().getString("id", ""));
    }

    /** Logging out clears the stored login and the menu then sends 我的 to the login page. */
    @Test
    public void logoutClearsLoginAndMenuShowsLoggedOut() throws Exception {
        String id = TestSupport.loginAsNewUser();
        BasicInfoActivity basic = openBasicInfo(id);
        QuanJobsTest.tap(basic, "退出登录");
        assertEquals("确认退出当前账号吗？", dialogMessage());
        clickPositive();
        TestSupport.waitUntil(() -> "已退出！".equals(ShadowToast.getTextOfLatestToast()));
        // Each of the four session keys must be present and empty, not removed; the "x" default
        // makes the difference show.
        for (String key : new String[]{"id", "nickName", "token", "sessionId"}) {
            assertEquals(key, "", prefs().getString(key, "x"));
        }
        TestSupport.waitUntil(() -> shadowOf(basic).peekNextStartedActivity() != null);
        Intent toMenu = shadowOf(basic).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMenu.getComponent().getClassName());

        MainActivity menu = Robolectric.buildActivity(MainActivity.class, toMenu).setup().get();
        // MainActivity opens with layout_fx selected.
        assertTrue(menu.findViewById(R.id.layout_fx).isSelected());
        menu.findViewById(R.id.layout_wd).performClick();
        // With no stored login, layout_wd starts LoginWelcomeActivity instead of showing the
        // user's page.
        assertEquals(LoginWelcomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** Account management shows the account; its rows refuse what is done and open password and e-mail. */
    @Test
    public void accountManagementShowsTheAccountAndOpensItsRows() throws Exception {
        String mobile = "133" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        TestSupport.backend().addUser(mobile, "pw123456");
        TestSupport.login(mobile, "pw123456");
        // Uses up the one nickname change before the screen opens, so its nickname row must
        // refuse.
        post("/account/updateNickName.html", "nickName", "改过的名");
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        TextView phone = account.findViewById(R.id.mBindPhoneText);
        // The phone number loads with the account, so once it shows, the nickname text is loaded
        // too.
        TestSupport.waitUntil(() -> mobile.equals(phone.getText().toString()));
        assertEquals("改过的名", ((TextView) account.findViewById(R.id.mMyNiChenText)).getText().toString());
        QuanJobsTest.tap(account, "昵称");
        assertEquals("您已修改过", ShadowToast.getTextOfLatestToast());
        QuanJobsTest.tap(account, "手机");
        assertEquals("您已绑定过手机", ShadowToast.getTextOfLatestToast());
        QuanJobsTest.tap(account, "修改密码");
        Intent toPwd = shadowOf(account).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), toPwd.getComponent().getClassName());
        assertEquals(mobile, toPwd.getStringExtra("mobile"));
        QuanJobsTest.tap(account, "邮箱");
        assertEquals(BindEmailActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules ----

    /** With no profile or account data (here their requests fail), the hobby and password rows (and account management's) open nothing, and back closes the profile without saving. */
    @Test
    public void hobbyAndPasswordRowsWaitForTheirData() throws Exception {
        // Id "0" makes the profile and account requests fail in this setup, so the rows have no
        // data to act on.
        BasicInfoActivity basic = Robolectric.buildActivity(BasicInfoActivity.class,
                new Intent(plain, BasicInfoActivity.class).putExtra("id", "0")).setup().get();
        // Lets the failed requests finish, so the clicks below meet the screen after loading has
        // ended.
        TestSupport.settle();
        basic.findViewById(R.id.mHobbyLayout).performClick();
        basic.findViewById(R.id.mChangePwd).performClick();
        // Neither row starts a screen while its data is missing; a null next Intent covers both
        // clicks.
        assertNull(shadowOf(basic).getNextStartedActivity());
        basic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back still closes the screen when nothing was loaded.
        assertTrue(basic.isFinishing());
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        account.findViewById(R.id.mChangePwd).performClick();
        // Account management's password row likewise opens nothing without account data.
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    /** The update check: the same version, and 取消 on a newer one, each end in their message. */
    @Test
    public void updateCheckSameVersionAndCancel() throws Exception {
        TestSupport.loginAsNewUser();
        MySetUpActivity setUp = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
        QuanJobsTest.tap(setUp, "检测最新版本");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // 取消 closes the offer with a toast and starts no download.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("已经取消下载", ShadowToast.getTextOfLatestToast());

        String latest = ((JSONObject) post("/help/getAppLastVersion.html")).getString("version");
        // Sets the installed versionName to the server's version string minus its first character,
        // so that the next check finds them equal.
        shadowOf(setUp.getPackageManager()).getInternalMutablePackageInfo(setUp.getPackageName()).versionName = latest.substring(1);
        // Clears the recorded dialogs so the null check below only sees a dialog shown by the
        // second check.
        ShadowDialog.reset();
        QuanJobsTest.tap(setUp, "检测最新版本");
        TestSupport.waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // When the versions match, only the toast is shown and no offer dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Without the storage permission 确定 downloads nothing. */
    @Test
    public void updateWithoutStoragePermissionDownloadsNothing() throws Exception {
        TestSupport.loginAsNewUser();
        // Denied explicitly so that the test does not depend on a grant made by another test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MySetUpActivity setUp = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
        QuanJobsTest.tap(setUp, "检测最新版本");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("没有存储卡写入权限", ShadowToast.getTextOfLatestToast());
        // No progress dialog appears, since the download never starts.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    // ---- helpers ----

    private BasicInfoActivity openBasicInfo(String id) throws Exception {
        // Opens the profile for the given user id.
        BasicInfoActivity basic = Robolectric.buildActivity(BasicInfoActivity.class,
                new Intent(plain, BasicInfoActivity.class).putExtra("id", id)).setup().get();
        TextView nick = basic.findViewById(R.id.mMyNiChenText);
        SimpleDraweeView avatar = basic.findViewById(R.id.mSimpleDraweeView);
        // A non-empty nickname and an avatar controller show the profile has loaded; rows that
        // need that data open nothing until then (see hobbyAndPasswordRowsWaitForTheirData).
        TestSupport.waitUntil(() -> nick.getText().length() > 0 && avatar.getController() != null);
        return basic;
    }

    /** Hands a finished child's result to the parent that started it. */
    private static void returnResult(Activity parent, Intent started, Activity child) {
        // The child must have called finish, or its result code and Intent are not final.
        assertTrue(child.isFinishing());
        // Robolectric does not carry results between separately built activities, so the child's
        // recorded result is delivered to the parent by hand.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs the work the parent's result handling posted to the main looper, so the views are
        // updated before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a framework dialog button and runs the main looper so that the button's handler and
     * anything it posts have run on return.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message of the latest dialog through the platform's message view id; it works only
     * when the latest dialog uses that id.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Screens show either the support-library AlertDialog or the framework one, which are
     * unrelated classes, so the positive button is found by type.
     */
    private static void clickPositive() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idles the main looper as click does, so the confirmed action has begun on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The "userInfo" file in mode 0 (MODE_PRIVATE) is where the app keeps the login, so reading
     * and writing it here changes the app's session.
     */
    private SharedPreferences prefs() {
        return plain.getSharedPreferences("userInfo", 0);
    }

    /** A third-party login makes a user with no phone; the session is kept as the login screen keeps it. */
    private void loginWithoutMobile() throws Exception {
        // Clears any earlier login first, so the keys below are the only session present.
        prefs().edit().clear().commit();
        // A fresh openId from nanoTime makes the backend create a new user on each call, a user
        // who has no phone.
        JSONObject info = (JSONObject) post("/account/thirdLogin.html", "pfId", "1", "openId", "o" + System.nanoTime());
        // Writes the same four keys that logout later clears, so the screens act as this user.
        prefs().edit().putString("id", info.getString("id")).putString("nickName", info.getString("nickName"))
                .putString("token", info.getString("token")).putString("sessionId", info.getString("sessionId")).commit();
    }

    /**
     * Writes a 20 by 20 black RGB JPEG, creating the parent folders first because the external
     * cache folder may not exist yet.
     */
    private static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Posts through the app's RequestHelper as the logged-in user; returns info, failing on an error reply. */
    private Object post(String path, String... fields) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // Fields come as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        CountDownLatch done = new CountDownLatch(1);
        // out[0] holds a success reply of any of the three types and out[1] holds a failure
        // message; the latch makes both visible to this thread after await.
        Object[] out = new Object[2];
        // The shared Context plain means the request uses the login stored in its preferences.
        RequestHelper.doPost(plain, path, data, new RequestCallback() {
            public void Success(JSONArray r) { out[0] = r; done.countDown(); }
            public void Success(String r) { out[0] = r; done.countDown(); }
            public void Success(JSONObject r) { out[0] = r; done.countDown(); }
            public void Failure(String m) { out[1] = m; done.countDown(); }
        });
        // Fails the test if no callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Any failure message fails the test, and the request path becomes the assertion message.
        assertNull(path, out[1]);
        // Callers cast the result to the type they expect; a JSONObject reply is the one used
        // here.
        return out[0];
    }
}
