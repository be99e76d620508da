/*
 * Drives the account screens under Robolectric and checks the screens that open, toasts, popups,
 * dialogs and stored state, asking the test server for its side through Screens.server. Some state
 * outlives each test in this JVM: the "account" SharedPreferences, the DyjBussinessLogic singleton
 * and the app database. Several tests therefore first clear the account preferences or the SMS
 * throttle. Results that wait on a server reply are awaited with Screens.waitFor, while checks the
 * screen makes locally are asserted right after the click. The helpers at the end fill the
 * register form, answer pickers, find the shown tab and catch attempts to exit.
 */
package com.syvaria.ying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.activity.SyvaRiaActivity;
import com.syvaria.ying.activity.SyvaRiaAuthActivity;
import com.syvaria.ying.activity.SyvaRiaCityActivity;
import com.syvaria.ying.activity.SyvaRiaForgetPassActivity;
import com.syvaria.ying.activity.SyvaRiaInitActivity;
import com.syvaria.ying.activity.SyvaRiaLoginActivity;
import com.syvaria.ying.activity.SyvaRiaRegisterActivity;
import com.syvaria.ying.activity.SyvaRiaUnitTypeActivity;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.service.MsgInitService;
import com.syvaria.ying.table.AuthTimeTable;
import com.syvaria.ying.table.MessageTable;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs J1-J9 (spec/jobs_account.md), each driven through its screens against stubs/'s server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Issue 4: register, get and enter the SMS code, reach the main screen and chat, and be logged in again after a restart. */
    @Test
    public void newUserRegistersVerifiesByCodeChatsAndIsLoggedInAfterRestart() throws Exception {
        // Signed up first so the new user has someone to send a chat to at the end, through
        // sendIsDelivered.
        UserInfoBean pal = Screens.signUp("pal", 2);
        // Clearing the stored account makes the login screen start as it does on a fresh install.
        account().edit().clear().commit();
        // Without this, a code requested by an earlier test would make btnGetAuth toast
        // send_code_time instead of sending.
        clearSmsThrottle();
        Activity login = Robolectric.buildActivity(SyvaRiaLoginActivity.class).setup().get();
        login.findViewById(R.id.btnLoginRegister).performClick();
        Activity register = Screens.next(login);
        assertEquals(SyvaRiaRegisterActivity.class, register.getClass());
        String mobile = Screens.newMobile();
        // The name is "chain" plus the mobile from index 7 on; for example, a mobile of
        // 13900001234 gives chain1234.
        fillRegister(register, mobile, "chain" + mobile.substring(7));
        register.findViewById(R.id.btnRegister).performClick();

        Activity auth = Screens.next(register);
        assertEquals(SyvaRiaAuthActivity.class, auth.getClass());
        assertEquals(mobile, ((TextView) auth.findViewById(R.id.txtMobile)).getText().toString());
        auth.findViewById(R.id.btnGetAuth).performClick();
        waitToast(R.string.auth_code_send_success);
        // Strips every non-digit from the server's last SMS for this mobile. This relies on the
        // code being the only digits in the message, so "code: 123456" gives 123456.
        String code = ((String) Screens.server("lastSms", mobile)).replaceAll("\\D", "");
        ((EditText) auth.findViewById(R.id.edtAuthCode)).setText(code);
        auth.findViewById(R.id.btnSubmit).performClick();
        // Choosing the call button in this popup opens the main screen on the "我的" tab. The cancel
        // button opens it on "达人" instead (see smsCodeIsThrottled).
        popup().getContentView().findViewById(R.id.btnPopupCall).performClick();
        Activity main = Screens.next(auth);
        assertEquals(SyvaRiaActivity.class, main.getClass());
        assertEquals("我的", shownTab(main));
        // The auth screen must close itself, so going back from the main screen does not return to
        // it.
        assertTrue(auth.isFinishing());
        sendIsDelivered(pal);

        // The splash screen must now log in again from the stored account alone; the last two
        // asserts check that the mobile is restored and the status is "1".
        DyjBussinessLogic.getInstance().setmUserInfoBean(null); // the process restarts
        Activity again = Screens.next(Robolectric.buildActivity(SyvaRiaInitActivity.class).setup().get());
        assertEquals(SyvaRiaActivity.class, again.getClass());
        assertEquals(mobile, DyjBussinessLogic.getInstance().getmUserInfoBean().getMobile());
        assertEquals("1", account().getString("status", null));
    }

    @Test
    public void splashWithAStoredPasswordThatNoLongerWorksGoesToLogin() throws Exception {
        UserInfoBean me = Screens.signUp("stale", 2);
        // Stores the account as logged in but with a password the server rejects. The splash's
        // automatic login must then end on the login screen with the status reset to "0" and the
        // login name filled in.
        DyjBussinessLogic.getInstance().persistentAccount(RuntimeEnvironment.getApplication(), me.getLname(), "wrong1", "1");
        Activity next = Screens.next(Robolectric.buildActivity(SyvaRiaInitActivity.class).setup().get());
        assertEquals(SyvaRiaLoginActivity.class, next.getClass());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // versioncode 1 is not newer: no update offered
        assertEquals("0", account().getString("status", null));
        assertEquals(me.getLname(), ((EditText) next.findViewById(R.id.edtLoginUser)).getText().toString());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAForeignApkEndsOnLogin() throws Exception {
        Screens.server(null);
        // Written with text that is not an apk, so accepting the update must fail at install time.
        File apk = new File("target/SyvaRiaV3.apk");
        Files.write(apk.toPath(), "not an apk".getBytes("UTF-8"));
        // Publishes version 2, which is newer than the app's version code 1, so the splash offers
        // an update.
        Screens.server("publish", 2);
        try {
            Activity splash = Robolectric.buildActivity(SyvaRiaInitActivity.class).setup().get();
            // Declining the update must still continue to the login screen.
            updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(SyvaRiaLoginActivity.class, Screens.next(splash).getClass());

            splash = Robolectric.buildActivity(SyvaRiaInitActivity.class).setup().get();
            // Accepting the update leads to the install error toast, and the app still ends on
            // login.
            updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.waitFor(() -> "安装的时候出错!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(SyvaRiaLoginActivity.class, Screens.next(splash).getClass());
        } finally {
            // Restores version 1 and removes the file even if an assert failed, so later splash
            // tests are not offered an update.
            Screens.server("publish", 1);
            apk.delete();
        }
    }

    /** Opens a chat with the user as the logged-in user, sends, and waits until the server holds the message for them. */
    private static void sendIsDelivered(UserInfoBean to) throws Exception {
        ChatJobsTest.send(ChatJobsTest.chat(to), "你好");
        // Integer.valueOf(1).equals tolerates a null reply while the server has nothing yet, and
        // keeps polling instead of throwing.
        Screens.waitFor(() -> Integer.valueOf(1).equals(Screens.server("undelivered", to.getId())));
    }

    @Test
    public void signInWithTheMobileOnAFreshInstallReachesTheMainScreenAndChats() throws Exception {
        UserInfoBean pal = Screens.signUp("pal", 2);
        UserInfoBean me = Screens.signUp("signin", 2);
        account().edit().clear().commit();
        ActivityController<SyvaRiaLoginActivity> screen = Robolectric.buildActivity(SyvaRiaLoginActivity.class).setup();
        screen.pause().stop().restart().start().resume(); // the user looks at another app and comes back
        Activity login = screen.get();
        ((EditText) login.findViewById(R.id.edtLoginUser)).setText(me.getMobile());
        ((EditText) login.findViewById(R.id.edtLoginPass)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(SyvaRiaActivity.class, Screens.next(login).getClass());
        // The stored username is the text typed into the field, here the mobile rather than the
        // login name.
        assertEquals(me.getMobile(), account().getString("username", null));
        assertEquals("1", account().getString("status", null));
        sendIsDelivered(pal);
    }

    @Test
    public void signInRefusesEmptyFieldsAndBadPasswordAndSendsUnverifiedToSms() throws Exception {
        UserInfoBean me = Screens.signUp("refuse", 2);
        account().edit().clear().commit();
        Activity login = Robolectric.buildActivity(SyvaRiaLoginActivity.class).setup().get();
        EditText user = (EditText) login.findViewById(R.id.edtLoginUser);
        EditText pass = (EditText) login.findViewById(R.id.edtLoginPass);
        user.setText(me.getLname());
        // With the password empty, the screen refuses locally, so the toast is asserted at once.
        // The wrong password below needs the server's reply and is awaited.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(text(R.string.login_check_msg), ShadowToast.getTextOfLatestToast());
        pass.setText("wrong1");
        login.findViewById(R.id.btnLogin).performClick();
        waitToast(R.string.error_login_faild);

        String mobile = Screens.newMobile();
        // Registers directly through the logic layer and skips the SMS step, so the account stays
        // unverified. Signing in with it must open the auth screen with AUTH_MOBILE set.
        DyjBussinessLogic.getInstance().register(new String[] {"Mobile", "Name", "Pass", "Pcity", "Recode", "Trade"},
                new String[] {mobile, "unver" + mobile.substring(7), "secret1", "上海", "-3", "2"});
        user.setText(mobile);
        pass.setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Activity auth = Screens.next(login);
        assertEquals(SyvaRiaAuthActivity.class, auth.getClass());
        assertEquals(mobile, auth.getIntent().getStringExtra("AUTH_MOBILE"));
    }

    @Test
    public void registerChecksEachFieldAndRefusesTakenMobileOrBlankName() throws Exception {
        UserInfoBean taken = Screens.signUp("taken", 2);
        Activity register = Robolectric.buildActivity(SyvaRiaRegisterActivity.class).setup().get();
        View submit = register.findViewById(R.id.btnRegister);
        EditText mobile = (EditText) register.findViewById(R.id.edtRegisterMobile);
        // Each click below fixes one more field and expects the next field's complaint: mobile,
        // then user name, password confirmation and area. A ten-digit mobile is refused.
        mobile.setText("1380013800");
        submit.performClick();
        assertEquals(text(R.string.incorrect_mobile), ShadowToast.getTextOfLatestToast());
        mobile.setText(Screens.newMobile());
        submit.performClick();
        assertEquals(text(R.string.incorrect_username), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.edtRegisterUser)).setText("somebody");
        ((EditText) register.findViewById(R.id.edtRegisterPass)).setText("secret1");
        ((EditText) register.findViewById(R.id.edtRegisterConfirmPass)).setText("secret2");
        submit.performClick();
        assertEquals(text(R.string.incorrect_ensure_password), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.edtRegisterConfirmPass)).setText("secret1");
        submit.performClick();
        assertEquals(text(R.string.incorrect_area), ShadowToast.getTextOfLatestToast());

        // With every field valid but a mobile that is already registered, the refusal comes from
        // the server, so the toast is awaited.
        fillRegister(register, taken.getMobile(), "other" + taken.getMobile().substring(7));
        submit.performClick();
        waitToast(R.string.user_is_exists);

        // A name of three spaces passes the screen's empty check, and the failed registration
        // opens the register-failed screen.
        fillRegister(register, Screens.newMobile(), "   ");
        submit.performClick();
        assertEquals("SyvaRiaRegisterFailedActivity", Screens.next(register).getClass().getSimpleName());
    }

    @Test
    public void smsCodeIsThrottledAndAWrongCodeIsRefused() throws Exception {
        UserInfoBean me = Screens.signUp("code", 2);
        clearSmsThrottle();
        Activity auth = Robolectric.buildActivity(SyvaRiaAuthActivity.class,
                new Intent().putExtra("AUTH_MOBILE", me.getMobile())).setup().get();
        // Submitting with no code entered is refused before any request is made.
        auth.findViewById(R.id.btnSubmit).performClick();
        assertEquals(text(R.string.auth_code_not_null), ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.btnGetAuth).performClick();
        waitToast(R.string.auth_code_send_success);
        // An immediate second request is refused by the throttle, with no server call, so the
        // toast is asserted at once.
        auth.findViewById(R.id.btnGetAuth).performClick();
        assertEquals(text(R.string.send_code_time), ShadowToast.getTextOfLatestToast());
        AuthTimeTable times = AuthTimeTable.init(RuntimeEnvironment.getApplication()); // two minutes pass
        // Rewrites column 1 of the only throttle row to 120000 ms ago, keyed by that row's column
        // 0 value, so the next request is allowed.
        times.updateValues(new int[] {1}, new String[] {String.valueOf(System.currentTimeMillis() - 120000)},
                times.queryAll().get(0).get(0));
        // Clears the earlier success toast, so waitToast can only match a new one.
        ShadowToast.reset();
        auth.findViewById(R.id.btnGetAuth).performClick();
        waitToast(R.string.auth_code_send_success);

        ((EditText) auth.findViewById(R.id.edtAuthCode)).setText("000000x");
        // The wrong code is refused by the server, with send_yzm_failed.
        auth.findViewById(R.id.btnSubmit).performClick();
        waitToast(R.string.send_yzm_failed);

        String code = ((String) Screens.server("lastSms", me.getMobile())).replaceAll("\\D", "");
        ((EditText) auth.findViewById(R.id.edtAuthCode)).setText(code);
        auth.findViewById(R.id.btnSubmit).performClick();
        // Cancelling the popup opens the main screen with SELECT_WHICH_TAB "0", which shows the
        // "达人" tab.
        popup().getContentView().findViewById(R.id.btnPopupCancel).performClick();
        Activity main = Screens.next(auth);
        assertEquals("0", main.getIntent().getStringExtra("SELECT_WHICH_TAB"));
        assertEquals("达人", shownTab(main));
    }

    @Test
    public void forgottenPasswordIsSentBySms() throws Exception {
        UserInfoBean me = Screens.signUp("forget", 2);
        Activity forget = Robolectric.buildActivity(SyvaRiaForgetPassActivity.class).setup().get();
        EditText mobile = (EditText) forget.findViewById(R.id.edtMobile);
        // On this screen btnPopupCall is the send button; with the mobile empty it is refused
        // locally.
        forget.findViewById(R.id.btnPopupCall).performClick();
        assertEquals(text(R.string.not_null_mobile), ShadowToast.getTextOfLatestToast());
        mobile.setText(me.getMobile());
        forget.findViewById(R.id.btnPopupCall).performClick();
        waitToast(R.string.send_notify_success);
        // After a successful send the mobile field is cleared.
        assertEquals("", mobile.getText().toString());
        // The SMS must carry the password the account was signed up with.
        assertTrue(((String) Screens.server("lastSms", me.getMobile())).contains("secret1"));
    }

    @Test
    public void customerServiceIsCalledFromLoginAndFromTheContactTab() throws Exception {
        Screens.server(null);
        // The dialed number is the phone string with its hyphens removed; for example,
        // "400-123-4567" gives "tel:4001234567".
        String tel = "tel:" + text(R.string.login_edit_custom_phone).replace("-", "");
        final Activity login = Robolectric.buildActivity(SyvaRiaLoginActivity.class).setup().get();
        // Repeats the click inside the wait until a popup window has been recorded.
        Screens.waitFor(() -> {
            login.findViewById(R.id.callLayout).performClick();
            return latestPopup() != null;
        });
        // The ACTION_CALL intent is started from the application context, so it is read from the
        // application's shadow.
        popup().getContentView().findViewById(R.id.btnPopupCall).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(tel, call.getDataString());

        Screens.signUp("caller", 2);
        Activity main = Robolectric.buildActivity(SyvaRiaActivity.class).setup().get();
        main.findViewById(R.id.linearTabContact).performClick();
        // Runs pending main-looper work so the contact fragment is in place before btnPhone is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnPhone).performClick();
        popup().getContentView().findViewById(R.id.btnPopupCall).performClick();
        // This call intent is started from the main activity, so it is read from that activity's
        // shadow.
        call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(tel, call.getDataString());
    }

    /** System.exit is refused here (a SecurityManager) so that the JVM lives: the exit is seen, not run. */
    @Test
    public void backTwiceQuitsAndLogOutStoresStatusZeroBeforeExiting() throws Exception {
        Screens.signUp("leaver", 2);
        final Activity main = Robolectric.buildActivity(SyvaRiaActivity.class,
                new Intent().putExtra("SELECT_WHICH_TAB", "2")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press only warns with a toast; the second must try to exit.
        main.onBackPressed();
        assertEquals(text(R.string.activity_login_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(triesToExit(main::onBackPressed));

        // Logging out asks for confirmation; the positive button must store status "0" and then
        // try to exit.
        main.findViewById(R.id.btnExit).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出货货吗？", shadowOf(dialog).getMessage().toString());
        assertTrue(triesToExit(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted to the main looper, where the exit is attempted.
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertEquals("0", account().getString("status", null));
        assertTrue(!DyjBussinessLogic.getInstance().isLogined(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mainScreenSwitchesTabsShowsUnreadBadgeAndStartsMessageService() throws Exception {
        UserInfoBean me = Screens.signUp("tabs", 2);
        ActivityController<SyvaRiaActivity> screen = Robolectric.buildActivity(SyvaRiaActivity.class).setup();
        final SyvaRiaActivity main = screen.get();
        // Opening the main screen must start MsgInitService.
        Intent service = Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(MsgInitService.class.getName(), service.getComponent().getClassName());
        assertEquals("达人", shownTab(main));
        // Tabs are clicked in this order, and each must end up as the only shown tab, matched by
        // index in names.
        int[] tabs = {R.id.linearTabMsg, R.id.linearTabMy, R.id.linearTabContact, R.id.linearTabDaRen};
        String[] names = {"消息", "我的", "客服", "达人"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(names[i], shownTab(main));
        }

        final View badge = main.findViewById(R.id.msgIcon);
        // With no unread message for this user, the badge is hidden.
        Screens.waitFor(() -> badge.getVisibility() == View.GONE);
        MessageTable messages = MessageTable.init(RuntimeEnvironment.getApplication());
        // Inserts an unread message addressed to this user's id, which must make the badge appear.
        messages.insertSingleData(Arrays.asList("9", String.valueOf(me.getId()),
                "某人", "1", "1", "你好", "2", "2026-01-01 10:00:00", "1", "", "1"));
        Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        screen.pause().stop().destroy(); // a closed main screen no longer polls for unread messages
        // Removes the inserted row by the same first two values, "9" and the user id.
        messages.deleteMultiple(new int[] {1, 2}, new String[] {"9", String.valueOf(me.getId())});
        // Five seconds of posted work pass, yet the badge stays visible, so the destroyed screen
        // no longer checks for unread messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static void fillRegister(Activity register, String mobile, String name) throws Exception {
        ((EditText) register.findViewById(R.id.edtRegisterMobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.edtRegisterUser)).setText(name);
        ((EditText) register.findViewById(R.id.edtRegisterPass)).setText("secret1");
        ((EditText) register.findViewById(R.id.edtRegisterConfirmPass)).setText("secret1");
        // Area and unit type are chosen in picker screens, not typed. Each pick must show the
        // picked name in its field.
        TextView area = (TextView) register.findViewById(R.id.txtRegisterArea);
        TextView unit = (TextView) register.findViewById(R.id.txtRegisterUnitType);
        assertEquals(pick(register, area, SyvaRiaCityActivity.class), area.getText().toString());
        assertEquals(pick(register, unit, SyvaRiaUnitTypeActivity.class), unit.getText().toString());
    }

    /** Opens the picker behind the field, taps its first row and hands its answer back; returns the picked name. */
    private static String pick(Activity from, View field, Class<? extends Activity> picker) throws Exception {
        field.performClick();
        // Reads the started intent from both the plain and the for-result record, so a later pick
        // or check does not see it again.
        Intent asked = shadowOf(from).getNextStartedActivity();
        shadowOf(from).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, asked).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lstHomeMain);
        // Waits until the list has at least one row, so that row 0 exists to be clicked.
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        // getView supplies a row view for the click, as a real tap on row 0 would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(screen.isFinishing());
        Intent answer = shadowOf(screen).getResultIntent();
        // Delivers the picker's result code and intent back to the opening screen, as the
        // framework does when the picker closes.
        shadowOf(from).receiveResult(asked, shadowOf(screen).getResultCode(), answer);
        return answer.getStringExtra("EXTRA_SEARCH_DATA");
    }

    private static AlertDialog updateDialog() throws Exception {
        // Waits until any alert dialog exists, then checks that it is the update dialog.
        AlertDialog dialog = Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("有新的版本", shadowOf(dialog).getTitle().toString());
        // Clears the recorded dialog so the next call waits for a new dialog instead of returning
        // this one.
        ShadowAlertDialog.reset();
        return dialog;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static PopupWindow popup() throws Exception {
        return Screens.waitFor(() -> {
            PopupWindow shown = latestPopup();
            // A popup that was dismissed in an earlier step counts as none, so the wait continues
            // until a popup is showing.
            return shown != null && shown.isShowing() ? shown : null;
        });
    }

    /** The tab whose fragment is shown, by its tab-name tag. */
    private static String shownTab(Activity main) {
        // Applies pending fragment transactions before checking which fragment is visible.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = "";
        for (String tab : main.getResources().getStringArray(R.array.tab_name)) {
            Fragment f = ((SyvaRiaActivity) main).getSupportFragmentManager().findFragmentByTag(tab);
            // Joins the names of every shown tab. Two visible tabs would give a joined name that
            // matches no expected tab, and none gives "".
            if (f != null && f.isAdded() && !f.isHidden()) {
                shown += tab;
            }
        }
        return shown;
    }

    /** A fresh install has asked for no SMS code yet (the app's database lives on across tests in one JVM). */
    private static void clearSmsThrottle() {
        AuthTimeTable times = AuthTimeTable.init(RuntimeEnvironment.getApplication());
        for (List<String> row : times.queryAll()) {
            // Deletes each throttle row by its column 0 value.
            times.deleteOne(0, row.get(0));
        }
    }

    /** Runs the action with System.exit refused; true when the app tried to exit. */
    @SuppressWarnings("removal")
    private static boolean triesToExit(Runnable action) {
        // Allows every permission except exit, so the test can still run its actions while an exit
        // attempt is caught.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message only for reading in a failure trace.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // Walks the cause chain, because a click handler may wrap the SecurityException in
            // another exception.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException) {
                    return true;
                }
            }
            // Any other failure is thrown again, so it is not mistaken for an exit attempt.
            throw e;
        } finally {
            // Removes the manager even when the action throws, so later tests run without it.
            System.setSecurityManager(null);
        }
    }

    private static SharedPreferences account() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("account", 0);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void waitToast(int id) throws Exception {
        final String expected = text(id);
        // Waits instead of asserting at once, because these toasts appear only after a server
        // reply.
        Screens.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
