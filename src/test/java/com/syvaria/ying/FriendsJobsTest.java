/*
 * Covers the friend screens and provides the helpers that the chat and directory tests import
 * statically. me signs up the logged-in user, resets their quota row, builds the home screen kept
 * in the static home, and then adds friends through the business logic, so any test that uses home
 * must call it first. The view helpers work through the adapters: list waits for an exact row
 * count, row builds a fresh view for one position, and text and type read and write text fields.
 * toast and popup check what was shown. back hands a finished child screen's result to its parent.
 */
package com.syvaria.ying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.activity.SyvaRiaActivity;
import com.syvaria.ying.activity.SyvaRiaAddFriendActivity;
import com.syvaria.ying.activity.SyvaRiaAddFriendFailedActivity;
import com.syvaria.ying.activity.SyvaRiaAddFriendOkActivity;
import com.syvaria.ying.activity.SyvaRiaDaRenYsActivity;
import com.syvaria.ying.activity.SyvaRiaFriendActivity;
import com.syvaria.ying.activity.SyvaRiaFriendPenActivity;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.MsgCountTools;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DYJXmlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-15: the friend list, adding (by mobile, inviting), deleting, remarks, phoning, profiles. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /**
     * Shared logic singleton; it holds the current user that login, me and the screens all act on.
     */
    static final DyjBussinessLogic logic = DyjBussinessLogic.getInstance();
    /**
     * Home screen from the latest me call; it is static, so it keeps that value until the next me
     * call replaces it.
     */
    static Activity home;

    /** Signs up the friends, then me (the logged-in user), who adds them through the app's logic. */
    static UserInfoBean meWith(UserInfoBean... friends) throws Exception {
        // Trade 2 is the default for the logged-in user.
        return me(2, friends);
    }

    static UserInfoBean me(int trade, UserInfoBean... friends) throws Exception {
        // Friends are added only after the home screen is built. Result 3 from addFriendInfo is
        // the success value these tests expect.
        UserInfoBean me = Screens.signUp("me", trade);
        MsgCountTools.resetCount(RuntimeEnvironment.getApplication(), me.getLname()); // as the login screen does
        home = Robolectric.buildActivity(SyvaRiaActivity.class).setup().get();
        for (UserInfoBean f : friends) {
            assertEquals(3, logic.addFriendInfo(String.valueOf(me.getId()), String.valueOf(f.getId())).getResult());
        }
        return me;
    }

    static void toast(int res) throws Exception {
        final String want = RuntimeEnvironment.getApplication().getString(res);
        // Passes once a toast with exactly this text has been shown. The reset clears the record
        // so that a later check cannot match this same toast.
        Screens.waitFor(() -> ShadowToast.showedToast(want));
        ShadowToast.reset();
    }

    static ListView list(Activity a, int id, final int count) throws Exception {
        final ListView list = (ListView) a.findViewById(id);
        // Waits for this exact count, not a minimum; callers pass 0 to see rows disappear.
        Screens.waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    static View row(ListView list, int i) {
        // A null convertView makes the adapter build and bind a new view, so the result reflects
        // the adapter's current data for that position, not the rows on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The user's photo, uploaded as the profile page does it. */
    static void uploadPhoto(UserInfoBean u, String name) throws Exception {
        // The content is the Base64 of the name followed by the user id, so users with the same
        // file name still upload different bytes; 1 is the success result.
        assertEquals(1, logic.uploadPhoto(new String[] {"content", "id", "photoName"}, new String[] {
            Base64.encodeToString((name + u.getId()).getBytes(), Base64.DEFAULT), String.valueOf(u.getId()), name}));
    }

    /** A row's view bound to a user with a photo and, before the photo arrives, scrolled onto a user without one. */
    static View recycled(ListView list, int withPhoto, int without) throws Exception {
        View view = list.getAdapter().getView(withPhoto, null, list);
        // Rebinds the same view to the other position, as a ListView does when a row scrolls out
        // and is reused.
        list.getAdapter().getView(without, view, list);
        View later = row(list, withPhoto);
        // A second row for the photo user is waited on until its image tag is cleared. Since that
        // photo arrives after the first one, the recycled view's own delivery has happened by
        // then, and the caller can check what the view shows.
        Screens.waitFor(() -> later.findViewById(R.id.imgPerson).getTag() == null); // its photo, after the first one
        return view;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Hands a finished child screen's result back to its parent, as Android does. */
    static void back(Activity parent, Activity child) {
        // The child must have called finish. Its own intent identifies the parent's request, and
        // its result code and result intent are passed on.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static PopupWindow popup() {
        // The most recently shown popup in the app, wherever it was opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void friendListComesFromTheServerAndFiltersByName() throws Exception {
        UserInfoBean anna = Screens.signUp("Anna", 2), bert = Screens.signUp("Bert", 3);
        meWith(anna, bert);
        click(home, R.id.releativeFriend);
        Activity friends = Screens.next(home);
        ListView list = list(friends, R.id.lstFriendSub, 2);
        // Row 0 is expected to be Anna and row 1 Bert.
        assertEquals(anna.getRname(), text(row(list, 0), R.id.txtName));
        assertEquals("上海", text(row(list, 1), R.id.txtCity));
        assertEquals("", text(row(list, 0), R.id.txtYs)); // Anna has no signature
        // Tapping the row opens the friend's profile, whose signature is also empty.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("", text(Screens.next(friends).getWindow().getDecorView(), R.id.txtSign));

        // Typing a name prefix filters the list down to Bert.
        Screens.layoutBeforeUiThread(list, () -> type(friends, R.id.edtHomeSearch, "Ber"));
        list(friends, R.id.lstFriendSub, 1);
        assertEquals(bert.getRname(), text(row(list, 0), R.id.txtName));
    }

    @Test
    public void addFriendByMobileShowsTheUserAddsItAndReloadsTheList() throws Exception {
        UserInfoBean carl = Screens.signUp("Carl", 2);
        UserInfoBean me = meWith();
        // The friend screen is built directly here, not reached through home.
        SyvaRiaFriendActivity friends = Robolectric.buildActivity(SyvaRiaFriendActivity.class).setup().get();
        click(friends, R.id.btnAddFriend);
        Activity add = Screens.next(friends);
        click(add, R.id.btnNext);
        toast(R.string.not_null_mobile);
        // A seven-digit number is refused for its length.
        type(add, R.id.edtMobile, "1390000");
        click(add, R.id.btnNext);
        toast(R.string.mobile_length);
        // A number with no account leads to the failure screen, which shows the number that was
        // typed.
        String stranger = Screens.newMobile();
        type(add, R.id.edtMobile, stranger);
        click(add, R.id.btnNext);
        Activity failed = Screens.next(add);
        assertEquals(SyvaRiaAddFriendFailedActivity.class, failed.getClass());
        assertEquals(stranger, ((TextView) failed.findViewById(R.id.txtMobile)).getText().toString());

        type(add, R.id.edtMobile, carl.getMobile());
        click(add, R.id.btnNext);
        Activity ok = Screens.next(add);
        assertEquals(SyvaRiaAddFriendOkActivity.class, ok.getClass());
        assertEquals(carl.getRname(), ((TextView) ok.findViewById(R.id.txtName)).getText().toString());
        // Adding succeeds, and the server records a notice SMS to Carl that names me.
        click(ok, R.id.btnAdd);
        toast(R.string.add_friend_success);
        Screens.waitFor(() -> ("好友通知：" + me.getRname()).equals(Screens.server("lastSms", carl.getMobile())));
        // The ok screen returns to the add screen, and the add screen returns to the friend list,
        // which reloads to show Carl.
        back(add, ok);
        back(friends, add);
        ListView list = list(friends, R.id.lstFriendSub, 1);
        assertEquals(carl.getRname(), text(row(list, 0), R.id.txtName));

        // Carl's number is still in the box, so a second try reports that he is already a friend.
        click(add, R.id.btnNext);
        toast(R.string.friend_exists);
    }

    @Test
    public void addFriendRefusesMyOwnMobile() throws Exception {
        UserInfoBean me = Screens.signUp("own", 2);
        Activity add = Robolectric.buildActivity(SyvaRiaAddFriendActivity.class).setup().get();
        type(add, R.id.edtMobile, me.getMobile());
        click(add, R.id.btnNext);
        // Entering my own number is refused with its own toast.
        toast(R.string.not_input_sample_mobile);
    }

    @Test
    public void inviteANonMemberBySmsNoticeOrByPhone() throws Exception {
        UserInfoBean me = meWith();
        String stranger = Screens.newMobile();
        // The failure screen is opened directly, with the stranger's number as its extra.
        Activity failed = Robolectric.buildActivity(SyvaRiaAddFriendFailedActivity.class,
                new Intent().putExtra(SyvaRiaAddFriendActivity.ADD_FRINED_MOBILE, stranger)).setup().get();
        click(failed, R.id.btnSms);
        toast(R.string.send_notify_success);
        // This notice carries my mobile number, where the one sent on adding a friend carries my
        // name.
        assertEquals("好友通知：" + me.getMobile(), Screens.server("lastSms", stranger));

        click(failed, R.id.btnPhone);
        // The phone button first opens a popup, and the popup's call button starts ACTION_CALL to
        // the number.
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.btnPopupCall).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + stranger, call.getDataString());
    }

    @Test
    public void addFriendFromAnExpertsProfile() throws Exception {
        UserInfoBean dora = Screens.signUp("Dora", 2);
        meWith();
        // Mode "2" is the entry from the expert list, where the add button is visible.
        Activity ys = profile(dora, "2");
        assertEquals(View.VISIBLE, ys.findViewById(R.id.btnAddFriend).getVisibility());
        click(ys, R.id.btnAddFriend);
        Activity ok = Screens.next(ys);
        assertEquals(dora.getRname(), ((TextView) ok.findViewById(R.id.txtName)).getText().toString());
        click(ok, R.id.txtSend); // flag "1": the chat with her opens instead of an SMS
        assertEquals(dora.getRname(), ((TextView) Screens.next(ok).findViewById(R.id.txtTitleName)).getText().toString());
        click(ok, R.id.btnAdd);
        toast(R.string.add_friend_success);
        // A second add from the profile is refused because she is now a friend.
        click(ys, R.id.btnAddFriend);
        toast(R.string.friend_exists);

        DaRenBean noPhone = new DaRenBean();
        // A profile whose mobile is "0" cannot be added; the add button only shows the
        // not_input_mobile toast.
        noPhone.setMobile("0");
        Activity none = Robolectric.buildActivity(SyvaRiaDaRenYsActivity.class,
                new Intent().putExtra(SyvaRiaDaRenYsActivity.DA_REN_YS_DETAIL_VALUE, noPhone)).setup().get();
        click(none, R.id.btnAddFriend);
        toast(R.string.not_input_mobile);
    }

    /** The profile screen of a user, as the expert list ("2") or the friend list ("1") opens it. */
    private Activity profile(UserInfoBean user, String mode) throws Exception {
        DaRenBean bean = null;
        // Searches the list that getDRInfo returns, keeping the last bean with the user's id; bean
        // stays null when none matches.
        for (DaRenBean b : logic.getDRInfo("100", "-1", "-1", "-1", "-1", "-1", "0").getDaRenList()) {
            if (b.getId() == user.getId()) {
                bean = b;
            }
        }
        return Robolectric.buildActivity(SyvaRiaDaRenYsActivity.class, new Intent()
                .putExtra(SyvaRiaDaRenYsActivity.DA_REN_YS_DETAIL_VALUE, bean)
                .putExtra(SyvaRiaDaRenYsActivity.DA_REN_YS_TITLE_VALUE, mode)).setup().get();
    }

    @Test
    public void deleteAFriendByLongPress() throws Exception {
        UserInfoBean eve = Screens.signUp("Eve", 2);
        UserInfoBean me = meWith(eve);
        Activity friends = Robolectric.buildActivity(SyvaRiaFriendActivity.class).setup().get();
        ListView list = list(friends, R.id.lstFriendSub, 1);
        // After the long press no activity may have started, and the confirmation dialog's
        // positive button deletes the friend.
        Screens.longPress(list, 0);
        assertNull(shadowOf(friends).getNextStartedActivity()); // the long press is not also a tap that opens the friend
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(friends, R.id.lstFriendSub, 0);
        // The server then reports result 0 for my friend list.
        assertEquals(0, logic.getFriendInfo(String.valueOf(me.getId())).getResult());
    }

    @Test
    public void giveAFriendARemarkName() throws Exception {
        UserInfoBean finn = Screens.signUp("Finn", 2);
        meWith(finn);
        Activity friends = Robolectric.buildActivity(SyvaRiaFriendActivity.class).setup().get();
        ListView list = list(friends, R.id.lstFriendSub, 1);
        // The pen icon on the row opens the remark screen.
        row(list, 0).findViewById(R.id.imgPen).performClick();
        Activity pen = Screens.next(friends);
        assertEquals(SyvaRiaFriendPenActivity.class, pen.getClass());
        type(pen, R.id.txtPopup, "老芬");
        click(pen, R.id.btnPopupOk);
        back(friends, pen);
        // Once the list reloads, the remark replaces the friend's name.
        Screens.waitFor(() -> "老芬".equals(text(row(list, 0), R.id.txtName)));
    }

    @Test
    public void phoningAFriendNeedsAccreditationAndAvatarsZoom() throws Exception {
        UserInfoBean gina = Screens.signUp("Gina", 2);
        meWith(gina);
        Activity friends = Robolectric.buildActivity(SyvaRiaFriendActivity.class).setup().get();
        View row = row(list(friends, R.id.lstFriendSub, 1), 0);
        row.findViewById(R.id.imgPhone).performClick(); // the server gives accreditation 0
        toast(R.string.not_phascharge);
        // A refused call starts no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row.findViewById(R.id.imgPerson).performClick();
        assertTrue(popup().isShowing());
        // The avatar opens a zoom popup whose image is set.
        assertNotNull(popup().getContentView().findViewById(R.id.imgZoom).getBackground()); // the business icon, as there is no photo
    }

    @Test
    public void aScrolledRowShowsItsOwnFriendsAvatar() throws Exception {
        UserInfoBean ida = Screens.signUp("Ida", 2), jon = Screens.signUp("Jon", 3);
        uploadPhoto(ida, "ida.jpeg");
        meWith(ida, jon);
        Activity friends = Robolectric.buildActivity(SyvaRiaFriendActivity.class).setup().get();
        ListView list = list(friends, R.id.lstFriendSub, 2);
        // The server decides the order, so Ida's position is looked up; 1 - at is Jon's row.
        int at = ((DaRenBean) list.getAdapter().getItem(0)).getId() == ida.getId() ? 0 : 1;
        View view = recycled(list, at, 1 - at);
        // The recycled view must show Jon's business icon resource, not Ida's photo.
        assertEquals(logic.getBigIcon(jon.getPbusiness()),
            shadowOf(view.findViewById(R.id.imgPerson).getBackground()).getCreatedFromResId());
    }

    @Test
    public void viewAFriendsProfileAndSpecialities() throws Exception {
        UserInfoBean hans = Screens.signUp("Hans", 2);
        LogisticsEntity route = DYJXmlData.getInstance(RuntimeEnvironment.getApplication()).getMapRoute().get(0);
        LogisticsEntity line = DYJXmlData.getInstance(RuntimeEnvironment.getApplication()).getMapCarrier().get(0);
        // Gives Hans the first carrier and the first route, so his profile has specialities to
        // show.
        assertEquals(1, logic.setUserAdv("-1", String.valueOf(hans.getId()), line.getEntityId(), route.getEntityId(),
                String.valueOf(hans.getPbusiness())));
        meWith(hans);
        Activity friends = Robolectric.buildActivity(SyvaRiaFriendActivity.class).setup().get();
        ListView list = list(friends, R.id.lstFriendSub, 1);
        list.performItemClick(row(list, 0), 0, 0);
        Activity ys = Screens.next(friends);
        // Opened from the friend list, the profile uses the friend title and hides the add button
        // as INVISIBLE.
        assertEquals(friends.getString(R.string.friend_ys_title), ((TextView) ys.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.INVISIBLE, ys.findViewById(R.id.btnAddFriend).getVisibility());
        assertEquals(hans.getRname(), ((TextView) ys.findViewById(R.id.txtName)).getText().toString());
        // The route shown on the profile is waited on, and the carrier is read once the route
        // appears.
        Screens.waitFor(() -> route.getCname().equals(((TextView) ys.findViewById(R.id.txtYsRoute1)).getText().toString()));
        assertEquals(line.getCname(), ((TextView) ys.findViewById(R.id.txtYsCarrier1)).getText().toString());
    }
}
