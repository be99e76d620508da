/*
 * Exercises the screens reached from the main screen under Robolectric: the hub rows, the My tab
 * with its edit screens, the conversation and notice lists, the avatar capture chain, WeChat
 * sharing and another user's card. Edit screens are opened with open(), which taps a row, keeps
 * the start-for-result request in the field request and builds the started screen from its intent.
 * answer() then waits for that screen to finish and hands its result back, so each answer() pairs
 * with the open() before it. home() rebuilds the main screen and keeps its controller in main for
 * later intents or teardown. Message rows are written directly into the local message table with
 * store() and read back by column.
 */
package com.syvaria.ying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.activity.SyvaRiaActivity;
import com.syvaria.ying.activity.SyvaRiaAddFriendOkActivity;
import com.syvaria.ying.activity.SyvaRiaBossActivity;
import com.syvaria.ying.activity.SyvaRiaDaRenActivity;
import com.syvaria.ying.activity.SyvaRiaFriendActivity;
import com.syvaria.ying.activity.SyvaRiaInitActivity;
import com.syvaria.ying.activity.SyvaRiaNotifyActivity;
import com.syvaria.ying.activity.SyvaRiaPassActivity;
import com.syvaria.ying.activity.SyvaRiaPersonInfoActivity;
import com.syvaria.ying.activity.SyvaRiaPriceActivity;
import com.syvaria.ying.activity.SyvaRiaSendMessageActivity;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.PhotoCache;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.MessageTable;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The latest start-for-result request of the main screen, set by open() and by the
     * conversation test; answer() reads it to route a finished screen's result back.
     */
    private ShadowActivity.IntentForResult request;
    /**
     * Controller of the screen home() built last; tests use it to send new intents or to pause,
     * stop and destroy it.
     */
    private ActivityController<SyvaRiaActivity> main;

    @Test
    public void daRenHubOpensItsFourListsAndBossesOnlyForBosses() throws Exception {
        // An account of kind 1 can open all four hub rows, each starting its matching screen in
        // array order.
        Screens.signUp("boss", 1);
        Activity home = home(null);
        int[] rows = {R.id.releativePrice, R.id.releativeDaRen, R.id.releativeFriend, R.id.releativeBoss};
        Class<?>[] screens = {SyvaRiaPriceActivity.class, SyvaRiaDaRenActivity.class, SyvaRiaFriendActivity.class,
            SyvaRiaBossActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The screen is not rebuilt after a sign-up of kind 2, yet its boss row now starts nothing
        // and toasts, so the check reads the current user on each tap.
        Screens.signUp("agent", 2);
        home.findViewById(R.id.releativeBoss).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.not_boss), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPageShowsTheAccountAndItsPopups() throws Exception {
        UserInfoBean me = Screens.signUp("my", 2);
        Activity home = home("2");
        assertEquals(me.getRname(), text(home, R.id.txtName));
        // A fresh account shows the not-yet-accredited prompt.
        assertEquals(home.getString(R.string.click_no_accreditation), text(home, R.id.txtAccreditation));
        assertEquals(me.getMobile(), text(home, R.id.txtMobile));
        // Sex, city, business and unit type, joined with spaces, as a sign-up of kind 2 leaves
        // them.
        assertEquals("男 上海 海运整柜 货代公司", text(home, R.id.txtSex) + " " + text(home, R.id.txtArea) + " "
            + text(home, R.id.txtBussiness) + " " + text(home, R.id.txtUnitType));
        assertNotNull(home.findViewById(R.id.imgPerson).getBackground());
        // The accreditation prompt opens a popup with a cancel button.
        home.findViewById(R.id.txtAccreditation).performClick();
        assertTrue(popup().isShowing());
        assertNotNull(popup().getContentView().findViewById(R.id.btnPopupCancel));
        popup().dismiss();
        home.findViewById(R.id.imgPerson).performClick();
        View zoom = popup().getContentView().findViewById(R.id.imgZoom);
        assertNotNull(zoom.getBackground());
        // The zoom view is sized to half the screen width plus 80 pixels; for example, an
        // 800-pixel-wide display gives 480.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels / 2 + 80, zoom.getLayoutParams().width);
    }

    @Test
    public void editNameIsSavedOnTheServerAndShown() throws Exception {
        UserInfoBean me = Screens.signUp("name", 2);
        Activity home = home("2");
        Activity edit = open(home, R.id.releativeName);
        EditText name = (EditText) edit.findViewById(R.id.edtName);
        assertEquals(me.getRname(), name.getText().toString());
        // An empty name is refused with a toast, and the screen stays so a second try can be typed
        // into it.
        name.setText("");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.correct_name_must_input), ShadowToast.getTextOfLatestToast());
        // A name with an inner space is kept as typed, both on the My tab and on the server.
        name.setText("王 五");
        edit.findViewById(R.id.btnSave).performClick();
        answer(home, edit);
        assertEquals("王 五", text(home, R.id.txtName));
        assertEquals("王 五", DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(me.getId())).getRname());
    }

    @Test
    public void editSexIsSavedAndShown() throws Exception {
        UserInfoBean me = Screens.signUp("sex", 2);
        Activity home = home("2");
        Activity edit = open(home, R.id.releativeSex);
        // The current sex, man, is preselected; choosing woman saves 2 and shows "女".
        assertTrue(((RadioButton) edit.findViewById(R.id.rdoMan)).isChecked());
        edit.findViewById(R.id.rdoWoMan).performClick();
        edit.findViewById(R.id.btnSave).performClick();
        answer(home, edit);
        assertEquals("女", text(home, R.id.txtSex));
        assertEquals(2, DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(me.getId())).getUsex());
    }

    @Test
    public void editSignatureIsSavedAndABlankOneClearsIt() throws Exception {
        UserInfoBean me = Screens.signUp("sign", 2);
        Activity home = home("2");
        Activity edit = open(home, R.id.releativeSign);
        ((EditText) edit.findViewById(R.id.edtSign)).setText("专做美线 50%");
        edit.findViewById(R.id.btnSave).performClick();
        answer(home, edit);
        assertEquals(edit.getString(R.string.my_save_msg), ShadowToast.getTextOfLatestToast());
        // The signature is stored on the server exactly, percent sign and space included.
        assertEquals("专做美线 50%", DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(me.getId())).getSign());
        // Reopening fills the field with the saved text.
        edit = open(home, R.id.releativeSign);
        EditText sign = (EditText) edit.findViewById(R.id.edtSign);
        assertEquals("专做美线 50%", sign.getText().toString());
        // A signature of spaces only is saved as empty, so the field opens blank the next time.
        sign.setText("  ");
        edit.findViewById(R.id.btnSave).performClick();
        answer(home, edit);
        assertEquals("", ((EditText) open(home, R.id.releativeSign).findViewById(R.id.edtSign)).getText().toString());
    }

    @Test
    public void changedPasswordIsStoredForTheNextAutoLoginAndTheNextChange() throws Exception {
        UserInfoBean me = Screens.signUp("pass", 2);
        Activity home = home("2");
        Activity edit = open(home, R.id.btnCorrectPass);
        // The sign-up password is secret1; after the change, the new one must be in slot 1 of the
        // stored login data.
        savePass(edit, "secret1", "secret2", "secret2");
        answer(home, edit);
        assertEquals("secret2", DyjBussinessLogic.getInstance().getLoginData(home)[1]);
        // A fresh splash screen logs in with the stored data and goes straight to the main screen,
        // so auto-login uses the changed password.
        Activity splash = Robolectric.buildActivity(SyvaRiaInitActivity.class).setup().get();
        assertEquals(SyvaRiaActivity.class, Screens.next(splash).getClass());
        edit = open(home, R.id.btnCorrectPass);
        // secret1 is no longer the old password, so the change is refused with a toast and the
        // screen stays open for another try.
        savePass(edit, "secret1", "secret3", "secret3");
        assertEquals(edit.getString(R.string.input_ok_old_pass), ShadowToast.getTextOfLatestToast());
        savePass(edit, "secret2", "secret3", "secret3");
        answer(home, edit);
        // The server accepts the newest password, and login answers 1.
        assertEquals(1, DyjBussinessLogic.getInstance().login(me.getLname(), "secret3"));
    }

    @Test
    public void passwordChangeChecksItsFieldsFirst() throws Exception {
        Screens.signUp("check", 2);
        Activity edit = Robolectric.buildActivity(SyvaRiaPassActivity.class).setup().get();
        // Each case gives the old, new and confirm text, then the name of the string the toast
        // must show; empty fields are reported in field order before a mismatch is.
        String[][] cases = {{"", "a", "a", "input_old_pass"}, {"secret1", "", "a", "input_new_pass"},
            {"secret1", "a", "", "input_confrim_pass"}, {"secret1", "a", "b", "incorrect_ensure_password"}};
        for (String[] c : cases) {
            savePass(edit, c[0], c[1], c[2]);
            // The expected message is looked up by resource name in the app's package.
            assertEquals(edit.getString(edit.getResources().getIdentifier(c[3], "string", edit.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        }
        // After every refusal the screen is still open and the stored password is unchanged.
        assertFalse(edit.isFinishing());
        assertEquals("secret1", DyjBussinessLogic.getInstance().getLoginData(edit)[1]);
    }

    @Test
    public void editCityFromTheFilteredListIsSavedAndShown() throws Exception {
        UserInfoBean me = Screens.signUp("city", 2);
        Activity home = home("2");
        Activity edit = open(home, R.id.releativeArea);
        ((EditText) edit.findViewById(R.id.edtHomeSearch)).setText("宁波");
        ListView list = (ListView) edit.findViewById(R.id.lstHomeMain);
        // Waits for one match both in the adapter and laid out, because tap needs the row's view.
        Screens.waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        tap(list, 0);
        answer(home, edit);
        assertEquals("宁波", text(home, R.id.txtArea));
        // The pick is saved as the user's city on the server and shown on the My tab.
        assertEquals("宁波", DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(me.getId())).getPcity());
    }

    @Test
    public void editBusinessTypeIsLimitedByTrade() throws Exception {
        UserInfoBean me = Screens.signUp("biz", 2);
        Activity home = home("2");
        Activity edit = open(home, R.id.releativeBussinessType);
        // The business the sign-up set is preselected.
        assertTrue(((RadioButton) edit.findViewById(R.id.rdoHyzg)).isChecked());
        // A choice the current trade does not allow is refused with a toast, and the screen stays
        // open.
        edit.findViewById(R.id.rdoCkmy).performClick();
        assertEquals(edit.getString(R.string.msg_hdgs), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.rdoHypg).performClick();
        answer(home, edit);
        assertEquals("海运拼柜", text(home, R.id.txtBussiness));
        // The accepted choice is saved as business 4 and shown by its name.
        assertEquals(4, DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(me.getId())).getPbusiness());
        // On a rebuilt main screen, an account of kind 3 gets a toast on the business row and no
        // screen.
        Screens.signUp("truck", 3);
        home = home("2");
        home.findViewById(R.id.releativeBussinessType).performClick();
        assertEquals(home.getString(R.string.not_view_business), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void editUnitTypeSavesTradeWithItsDefaultBusiness() throws Exception {
        UserInfoBean me = Screens.signUp("unit", 2);
        Activity home = home("2");
        Activity edit = open(home, R.id.releativeUnitType);
        // The unit-type screen is told the current type, 7, through the request's extra.
        assertEquals(7, request.intent.getIntExtra("UNIT_TYPE_ITEM_VALUE", 0));
        ListView list = (ListView) edit.findViewById(R.id.lstHomeMain);
        // More than four rows must be laid out so that row 3 has a view to tap.
        Screens.waitFor(() -> list.getChildCount() > 4);
        tap(list, 3);
        answer(home, edit);
        assertEquals("仓储公司 仓库业务", text(home, R.id.txtUnitType) + " " + text(home, R.id.txtBussiness));
        UserInfoBean saved = DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(me.getId()));
        // The new trade is saved with business 10, which comes with it, and both names show on the
        // My tab.
        assertEquals(4, saved.getTrade());
        assertEquals(10, saved.getPbusiness());
    }

    @Test
    public void conversationListFiltersOpensAndDeletes() throws Exception {
        UserInfoBean me = Screens.signUp("msg", 2);
        String my = String.valueOf(me.getId());
        // Three conversations an hour apart: one from the system sender, uid 1, and two from other
        // uids.
        store("1", my, "系统消息", "好友通知：张三", "2026-12-16 10:00:00");
        store("901", my, "李四", "你好", "2026-12-16 11:00:00");
        store("902", my, "王五", "运价多少", "2026-12-16 12:00:00");
        Activity home = home(null);
        home.findViewById(R.id.linearTabMsg).performClick();
        ListView list = Screens.waitFor(() -> (ListView) home.findViewById(R.id.lstMsg));
        assertEquals(me.getRname(), text(home, R.id.txtContactName));
        // All three rows are laid out before the order is checked; the newest, from 12:00, is on
        // top.
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals("王五", row(list, 0).getRname());
        Screens.layoutBeforeUiThread(list, () -> FriendsJobsTest.type(home, R.id.edtHomeSearch, "李"));
        Screens.waitFor(() -> list.getChildCount() == 1 && "李四".equals(row(list, 0).getRname()));
        tap(list, 0);
        request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SyvaRiaSendMessageActivity.class.getName(), request.intent.getComponent().getClassName());
        // Tapping a chat row opens the compose screen for a result, carrying the row's message
        // with sender 901.
        assertEquals(901, ((MessageBean) request.intent.getSerializableExtra("SEND_MESSAGE_KEY")).getFromUid());
        // The compose screen answers with code 1; clearing the filter afterwards brings all three
        // rows back.
        shadowOf(home).receiveResult(request.intent, 1, null);
        ((EditText) home.findViewById(R.id.edtHomeSearch)).setText("");
        Screens.waitFor(() -> list.getChildCount() == 3);
        // The system row, the oldest, is last.
        assertEquals("系统消息", row(list, 2).getRname());
        // It opens the notice screen rather than the compose screen.
        tap(list, 2);
        request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SyvaRiaNotifyActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity notices = Robolectric.buildActivity(SyvaRiaNotifyActivity.class, request.intent).setup().get();
        notices.onBackPressed(); // the Back key
        assertTrue(notices.isFinishing());
        // Back finished the notice screen, and its result code is handed to the main screen.
        shadowOf(home).receiveResult(request.intent, shadowOf(notices).getResultCode(), null);
        store("903", my, "赵六", "新到的消息", "2026-12-16 13:00:00");
        // A row stored at 13:00 shows on top without any tap, so the list picks up rows written
        // while it is open.
        Screens.waitFor(() -> list.getCount() == 4 && "赵六".equals(row(list, 0).getRname()));
        // The long-click handler reports the event consumed and opens the delete dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0)); // no click after it
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除？", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm removes every row from uid 903 in the table.
        assertEquals(0, messages().querySomeByPid(1, "903").size());
        // The list then drops back to three, with the 12:00 row on top.
        Screens.waitFor(() -> list.getChildCount() == 3 && "王五".equals(row(list, 0).getRname()));
        // The main screen is torn down before another row is written.
        main.pause().stop().destroy();
        store("904", my, "钱七", "关闭后的消息", "2026-12-16 14:00:00");
        // Three seconds of main-looper time, a real second for background threads and a final idle
        // give any pending reload its chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount()); // no reload after the screen is gone
    }

    @Test
    public void aConversationRowScrolledOntoTheNoticesKeepsTheirIcon() throws Exception {
        UserInfoBean lin = Screens.signUp("lin", 2);
        // The sender has an uploaded photo, and its conversation row is newer than the system
        // notice.
        FriendsJobsTest.uploadPhoto(lin, "lin.jpeg");
        UserInfoBean me = Screens.signUp("msg", 2);
        store(String.valueOf(lin.getId()), String.valueOf(me.getId()), lin.getRname(), "你好", "2026-12-16 11:00:00");
        store("1", String.valueOf(me.getId()), "系统消息", "好友通知：张三", "2026-12-16 10:00:00");
        Activity home = home(null);
        home.findViewById(R.id.linearTabMsg).performClick();
        ListView list = Screens.waitFor(() -> (ListView) home.findViewById(R.id.lstMsg));
        Screens.waitFor(() -> list.getCount() == 2);
        // Row 0 is the sender's row and starts loading its photo into this view.
        View view = list.getAdapter().getView(0, null, list); // lin's, the newer
        // The same view is recycled for row 1, the system notice, as a scrolling list would do.
        list.getAdapter().getView(1, view, list);
        View later = list.getAdapter().getView(0, null, list);
        // Once a second view for row 0 shows the photo, the load is known to be done.
        Screens.waitFor(() -> later.findViewById(R.id.imgLogo).getBackground() != null); // lin's photo, after the first one
        // The recycled view still shows the launcher icon, so the photo meant for row 0 did not
        // land on it.
        assertEquals(R.drawable.ic_launcher, shadowOf(view.findViewById(R.id.imgLogo).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noticesOpenAsReadAndAreDeletedToTheLast() throws Exception {
        UserInfoBean me = Screens.signUp("notice", 2);
        // Existing rows with sender 1 are removed first, so the screen lists just the two notices
        // stored next.
        messages().deleteOne(1, "1");
        store("1", String.valueOf(me.getId()), "系统消息", "好友通知：甲", "2026-12-16 09:30:00");
        store("1", String.valueOf(me.getId()), "系统消息", "好友通知：乙", "2026-12-16 09:40:00");
        Activity notify = Robolectric.buildActivity(SyvaRiaNotifyActivity.class).setup().get();
        ListView list = (ListView) notify.findViewById(R.id.lstMsgNotify);
        Screens.waitFor(() -> list.getChildCount() == 2);
        tap(list, 0);
        View shown = popup().getContentView();
        // Tapping a notice opens a popup with its text.
        assertEquals(row(list, 0).getMessage(), ((TextView) shown.findViewById(R.id.txtInfo)).getText().toString());
        // The time field shows only the month and day of the stored time, followed by a space.
        assertEquals("12-16 ", ((TextView) shown.findViewById(R.id.txtUpdateTime)).getText().toString());
        // Opening sets column 9 of that row to "0".
        assertEquals("0", messages().getOneById(String.valueOf(row(list, 0).getId())).get(9));
        shown.findViewById(R.id.btnClose).performClick();
        // Two rounds, each deleting the top notice through a long press and the dialog; the wait
        // checks that both counts reach the rows left, 1 and then 0.
        for (int left = 1; left >= 0; left--) {
            Screens.longPress(list, 0);
            assertFalse(popup().isShowing()); // the long press is not also a tap that opens the notice
            Screens.layoutBeforeUiThread(list,
                () -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
            // A final copy of the loop counter for the lambda.
            final int rows = left;
            Screens.waitFor(() -> list.getCount() == rows && list.getChildCount() == rows);
        }
        // Both notices are gone from the table too.
        assertEquals(0, messages().querySomeByPid(1, "1").size());
        notify.findViewById(R.id.back).performClick();
        // The back button finishes the screen with result code 1.
        assertEquals(1, shadowOf(notify).getResultCode());
        assertTrue(notify.isFinishing());
    }

    @Test
    public void avatarIsShotPickedCroppedUploadedAndShownFromTheServer() throws Exception {
        UserInfoBean me = Screens.signUp("photo", 2);
        Activity home = home("2");
        // Registers the Media provider under the media-store authority, so the camera hand-off can
        // get a content URI.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        home.findViewById(R.id.btnEdit).performClick();
        popup().getContentView().findViewById(R.id.linearCamera).performClick();
        // The camera row starts image capture for a result, with an output URI.
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", shot.intent.getAction());
        assertNotNull(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // After the shot the screen starts a picker for the photo; polled in case it comes after a
        // posted step.
        ShadowActivity.IntentForResult pick = Screens.waitFor(() -> shadowOf(home).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker answers with the image URI whose id, 7, is the one Media hands out.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is asked with equal width and height.
        assertEquals(crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0)); // a square, as asked
        // A 300 by 300 blue bitmap comes back as the crop's "data" extra.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Screens.waitFor(() -> home.getString(R.string.upload_succes).equals(ShadowToast.getTextOfLatestToast()));
        String name = DyjBussinessLogic.getInstance().getmUserInfoBean().getPhotoName();
        // The photo name set on the local user matches the server's.
        assertEquals(name, DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(me.getId())).getPhotoName());
        // The photo is then fetched back into the cache, and the zoom popup shows that same
        // drawable.
        Drawable fromServer = Screens.waitFor(() -> PhotoCache.getInstance().getDrawable(name));
        home.findViewById(R.id.imgPerson).performClick();
        assertEquals(fromServer, popup().getContentView().findViewById(R.id.imgZoom).getBackground());

        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) { // the storage is gone
            // Reverse path order deletes the deepest entries first, so each directory is empty
            // when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        assertFalse(Environment.getExternalStorageDirectory().exists());
        // The same crop result now ends in the upload-failed toast, so the upload needs the
        // external storage.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Screens.waitFor(() -> home.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareSendsTheNameToWeChatAndShowsWeChatsAnswer() throws Exception {
        UserInfoBean me = Screens.signUp("share", 2);
        Activity home = home("2");
        int[] targets = {R.id.linearShareFriends, R.id.linearShareFriend};
        // The two share targets are tried in order, each with the scene it must set.
        int[] scenes = {SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneSession};
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.btnShare).performClick();
            popup().getContentView().findViewById(targets[i]).performClick();
            // The last request handed to the API factory.
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertEquals(scenes[i], req.scene);
            // The shared text is the user's name, a space and the mobile.
            assertEquals(me.getRname() + " " + me.getMobile(), ((WXTextObject) req.message.mediaObject).text);
        }
        // A new intent carrying an error code makes the screen toast the code's name.
        main.newIntent(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        assertEquals("ERR_OK", ShadowToast.getTextOfLatestToast());
        main.newIntent(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("ERR_USER_CANCEL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersCardShowsProfileAndSpecialitiesAndAddsAFriend() throws Exception {
        UserInfoBean other = Screens.signUp("card", 2);
        String id = String.valueOf(other.getId());
        DyjBussinessLogic logic = DyjBussinessLogic.getInstance();
        // The card's owner gets specialities and a signature before the viewer signs up.
        logic.setUserAdv("-1", id, "1", "2", "3");
        logic.modSign(id, "欧线专家");
        UserInfoBean me = Screens.signUp("viewer", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyvaRiaPersonInfoActivity.class)
            .putExtra(SyvaRiaPersonInfoActivity.PERSON_INFO_BASE_ID_KEY, other.getId())
            .putExtra(SyvaRiaPersonInfoActivity.PERSON_INFO_BUSINESS_KEY, other.getPbusiness());
        // A do-nothing executor keeps the user lookup from running, so the add button is tapped
        // before the card has the owner's data.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the user lookup has not come back yet
        try {
            Robolectric.buildActivity(SyvaRiaPersonInfoActivity.class, intent).setup().get().findViewById(R.id.btnAddFriend).performClick();
        } finally {
            // The normal executor is restored even if the tap throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Without the lookup there is no mobile yet, and the add is refused with a toast.
        FriendsJobsTest.toast(R.string.not_input_mobile);
        Activity card = Robolectric.buildActivity(SyvaRiaPersonInfoActivity.class, intent).setup().get();
        // A fresh card; the wait ends when the first speciality route is shown.
        Screens.waitFor(() -> text(card, R.id.txtYsRoute1).length() > 0);
        // Name, city, business, signature, first route and first carrier, in one line.
        assertEquals(other.getRname() + " 上海 海运整柜 欧线专家 北欧线 马士基", text(card, R.id.txtName) + " " + text(card, R.id.txtCity)
            + " " + text(card, R.id.txtBussiness) + " " + text(card, R.id.txtSign) + " " + text(card, R.id.txtYsRoute1) + " "
            + text(card, R.id.txtYsCarrier1));
        card.findViewById(R.id.btnAddFriend).performClick();
        // The add opens the confirm screen, which shows the owner's mobile.
        Activity ok = Screens.next(card);
        assertEquals(SyvaRiaAddFriendOkActivity.class, ok.getClass());
        assertEquals(other.getMobile(), text(ok, R.id.txtMobile));
        ok.findViewById(R.id.btnAdd).performClick();
        Screens.waitFor(ok::isFinishing);
        assertEquals(1, shadowOf(ok).getResultCode());
        // The confirm screen finishes with result code 1, and the owner becomes the first entry of
        // the viewer's list.
        assertEquals(other.getId(), logic.getFriendInfo(String.valueOf(me.getId())).getDaRenList().get(0).getId());
        card.findViewById(R.id.btnAddFriend).performClick();
        // A second add on the same card gets the already-friends toast.
        Screens.waitFor(() -> card.getString(R.string.friend_exists).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen as the login opens it; tab "2" opens the My tab. */
    private Activity home(String tab) {
        // A new intent and screen on every call; with no tab given, the default tab opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyvaRiaActivity.class);
        if (tab != null) {
            intent.putExtra("SELECT_WHICH_TAB", tab);
        }
        // main is replaced, so later intents and teardown go to this screen.
        main = Robolectric.buildActivity(SyvaRiaActivity.class, intent).setup();
        return main.get();
    }

    /** Taps the view and opens the screen it starts for a result, as Android would. */
    private Activity open(final Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        // Polled, since the start may come after the tap returns.
        request = Screens.waitFor(() -> shadowOf(from).getNextStartedActivityForResult());
        // Draining it too keeps a later getNextStartedActivity from returning this start.
        shadowOf(from).getNextStartedActivity(); // the same start, in the list of plain starts
        // The class comes from the started intent's component, so one helper serves every edit
        // screen.
        return Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class),
            request.intent).setup().get();
    }

    /** Waits until the screen closes and hands its result back to the screen that opened it. */
    private void answer(Activity from, final Activity screen) throws Exception {
        Screens.waitFor(screen::isFinishing);
        // The result goes back with the request kept by open().
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void savePass(Activity edit, String old, String pass, String again) {
        ((EditText) edit.findViewById(R.id.edtOldPass)).setText(old);
        ((EditText) edit.findViewById(R.id.edtNewPass)).setText(pass);
        ((EditText) edit.findViewById(R.id.edtConfrimPass)).setText(again);
        // Taps save without waiting for any answer.
        edit.findViewById(R.id.btnSave).performClick();
    }

    /** Taps the list's row as a user would (the row must be on screen). */
    private static void tap(ListView list, int position) {
        // getChildAt counts from the first visible row, so the position minus the first visible
        // position gives the child; an off-screen row has no child.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Android's media store, as far as the camera hand-off uses it: a shot's file gets a content URI. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any call with the URI insert gives, under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert returns id 7 under the given URI, whatever values come in.
            return ContentUris.withAppendedId(uri, 7);
        }

        @Override
        public boolean onCreate() {
            // true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows for any query; the remaining methods change nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static MessageTable messages() {
        // Opened from the application on each call.
        return MessageTable.init(RuntimeEnvironment.getApplication());
    }

    /** A message row as the message service stores a pushed one. */
    private static void store(String from, String to, String rname, String message, String time) {
        // The ninth value, "1", lands in the column the notice test reads as 9 and sees turn to
        // "0" when a notice is opened.
        messages().insertSingleData(Arrays.asList(from, to, rname, "3", "1", message, "0", time, "1", ""));
    }

    private static MessageBean row(ListView list, int position) {
        // The adapter's items are MessageBean rows.
        return (MessageBean) list.getItemAtPosition(position);
    }

    private static PopupWindow popup() {
        // The newest popup the app has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
