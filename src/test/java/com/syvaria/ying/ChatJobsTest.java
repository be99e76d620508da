/*
 * Drives the chat, chat history, group send and customer service screens under Robolectric. It
 * reuses the view, toast and login helpers that it imports statically from FriendsJobsTest. Each
 * test signs users up, logs one in through meWith, opens screens with chat or Screens.next, and
 * checks the lists, toasts and local tables those screens fill. A message crosses to another user
 * only when loginAndReceive logs in as the receiver and runs the message service by hand. The
 * current user lives in logic, so a test logs the earlier user back in with logic.login before
 * acting as them again.
 */
package com.syvaria.ying;

import static com.syvaria.ying.FriendsJobsTest.click;
import static com.syvaria.ying.FriendsJobsTest.home;
import static com.syvaria.ying.FriendsJobsTest.list;
import static com.syvaria.ying.FriendsJobsTest.logic;
import static com.syvaria.ying.FriendsJobsTest.meWith;
import static com.syvaria.ying.FriendsJobsTest.popup;
import static com.syvaria.ying.FriendsJobsTest.row;
import static com.syvaria.ying.FriendsJobsTest.text;
import static com.syvaria.ying.FriendsJobsTest.toast;
import static com.syvaria.ying.FriendsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.activity.SyvaRiaActivity;
import com.syvaria.ying.activity.SyvaRiaFriendActivity;
import com.syvaria.ying.activity.SyvaRiaKfSendMsgActivity;
import com.syvaria.ying.activity.SyvaRiaSendMessageActivity;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.MsgCountTools;
import com.syvaria.ying.service.MsgInitService;
import com.syvaria.ying.table.CountNewTable;
import com.syvaria.ying.table.GroupSendTable;
import com.syvaria.ying.table.KfMessageTable;
import com.syvaria.ying.table.MessageTable;
import com.syvaria.ying.table.PlaceTable;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 16-20: chat with its daily quotas, copying / deleting a message, history, group send, customer service. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Application context used to open the local tables and to read the system clipboard.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The chat with another user, as the friend, expert and boss rows open it. */
    static Activity chat(UserInfoBean other) {
        // The bean is shaped as a message from other to the logged-in user, so the screen takes
        // other as the partner and carries their name and business along.
        MessageBean bean = new MessageBean();
        bean.setFromUid(other.getId());
        bean.setToUid(logic.getmUserInfoBean().getId());
        bean.setRname(other.getRname());
        bean.setPbusiness(other.getPbusiness());
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked once this returns.
        return Robolectric.buildActivity(SyvaRiaSendMessageActivity.class,
                new Intent().putExtra(SyvaRiaSendMessageActivity.SEND_MESSAGE_KEY, bean)).setup().get();
    }

    /**
     * Typing has to come first: pressing send with an empty box only shows the
     * send_message_not_null toast, as the tests check.
     */
    static void send(Activity chat, String message) {
        type(chat, R.id.edtMessage, message);
        click(chat, R.id.btnSend);
    }

    /** Logs in as the user and opens the home screen, whose message service fetches what the server holds for them. */
    private void loginAndReceive(UserInfoBean user) throws Exception {
        // Result 1 is the successful login under the shared test password. resetCount does what
        // the login screen does, so countRow finds a quota row for this login.
        assertEquals(1, logic.login(user.getLname(), "secret1"));
        MsgCountTools.resetCount(app, user.getLname());
        // getNextStartedService removes the intent it returns, so this loop empties the queue of
        // services started by earlier screens. That leaves only the service started by the new
        // home screen for waitFor to pick up.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the earlier screens' requests
        }
        Robolectric.buildActivity(SyvaRiaActivity.class).setup();
        Intent service = Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Robolectric does not run a started service by itself, so the test creates MsgInitService
        // with the captured intent and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MsgInitService.class, service).create().startCommand(0, 1);
    }

    /**
     * Takes the first quota row whose column 1 is this login. Column 0 is its id, columns 2 and 3
     * hold today's received and sent counts, and column 4 holds its date, as the quota tests write
     * them.
     */
    private List<String> countRow(String login) {
        return CountNewTable.init(app).querySomeByPid(1, login).get(0);
    }

    @Test
    public void chatWithAFriendWhoReceivesThroughThePushAndReplies() throws Exception {
        UserInfoBean ida = Screens.signUp("Ida", 2);
        UserInfoBean me = meWith(ida);
        click(home, R.id.releativeFriend);
        Activity friends = Screens.next(home);
        // The chat opens from the row's send icon, not from the row itself, once the list holds
        // exactly one friend.
        row(list(friends, R.id.lstFriendSub, 1), 0).findViewById(R.id.txtSend).performClick();
        Activity chat = Screens.next(friends);
        assertEquals(ida.getRname(), text(chat.getWindow().getDecorView(), R.id.txtTitleName));
        // An empty send is refused with a toast.
        click(chat, R.id.btnSend);
        toast(R.string.send_message_not_null);
        send(chat, "你好，Ida");
        ListView mine = list(chat, R.id.lstMsg, 1);
        // After a send the input box is cleared, and the message becomes the only row, shown in
        // the right-hand bubble used for my own messages.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.edtMessage));
        assertEquals("你好，Ida", text(row(mine, 0), R.id.txtRightMsg));
        // Today's sent count in column 3 went from 0 to 1 with this one message.
        assertEquals("1", countRow(me.getLname()).get(3));

        // Switches the current user to Ida and pulls the messages waiting for her into the local
        // store.
        loginAndReceive(ida);
        Activity hers = chat(me);
        ListView theirs = list(hers, R.id.lstMsg, 1);
        // A received message shows in the left bubble, and that bubble's container is visible.
        assertEquals("你好，Ida", text(row(theirs, 0), R.id.txtLeftMsg));
        assertEquals(View.VISIBLE, row(theirs, 0).findViewById(R.id.relativeLeft).getVisibility());
        send(hers, "收到");
        // Her chat now holds the received message and her reply.
        list(hers, R.id.lstMsg, 2);

        // Logging back in as me fetches Ida's reply, which is the second row after my own first
        // message.
        loginAndReceive(me);
        Activity again = chat(ida);
        assertEquals("收到", text(row(list(again, R.id.lstMsg, 2), 1), R.id.txtLeftMsg));
    }

    @Test
    public void aNameAndAMessageWithMarkupCharactersReachTheServerAsTyped() throws Exception {
        // The name contains &, < and >; the assertion only requires the stored name to begin with
        // it.
        UserInfoBean ann = Screens.signUp("Ann & <Bo>", 2);
        assertTrue(ann.getRname().startsWith("Ann & <Bo>"));
        UserInfoBean me = meWith(ann);
        send(chat(ann), "1 < 2 & 3");
        // The server must report exactly one undelivered message for Ann before she logs in, so
        // the fetch that follows has something to return.
        Screens.waitFor(() -> (Integer) Screens.server("undelivered", ann.getId()) == 1);
        loginAndReceive(ann);
        // The text must come back exactly as typed, with no escaping left in it.
        assertEquals("1 < 2 & 3", text(row(list(chat(me), R.id.lstMsg, 1), 0), R.id.txtLeftMsg));
    }

    @Test
    public void dailyQuotasRefuseSendingAndHoldBackReceivedMessages() throws Exception {
        UserInfoBean jan = Screens.signUp("Jan", 2), kim = Screens.signUp("Kim", 2);
        UserInfoBean me = meWith();
        CountNewTable counts = CountNewTable.init(app);
        // Column 0 is the row id that updateValues uses to choose the row to change.
        String id = countRow(me.getLname()).get(0);
        counts.updateValues(new int[] {2, 3}, new String[] {"1000", "1000"}, id); // today's quotas (pRcount, pScount) used up
        MessageTable.init(app).insertSingleData(Arrays.asList(String.valueOf(jan.getId()), String.valueOf(me.getId()), jan.getRname(),
                "3", "1", "喂", "0", logic.getGenDateTime(), "1", "")); // an unread message, as the message service stores it
        Activity chat = chat(jan);
        // Instead of listing the held-back message, the screen shows a bar with the number of
        // unread messages, one here, and leaves the list empty.
        Screens.waitFor(() -> chat.findViewById(R.id.relativeMiddle).getVisibility() == View.VISIBLE);
        assertEquals("1", text(chat.getWindow().getDecorView(), R.id.txtNotViewMsgCount));
        assertEquals(0, ((ListView) chat.findViewById(R.id.lstMsg)).getAdapter().getCount());
        // Tapping the bar to read them is refused with the toast for the receive quota.
        click(chat, R.id.relativeMiddle);
        toast(R.string.today_rec_count_max);
        send(chat, "hello");
        // Sending is refused because the sent count is also past its limit.
        toast(R.string.today_send_count_max);

        // Clears only the sent count, so sending is no longer blocked by it.
        counts.updateValues(new int[] {3}, new String[] {"0"}, id);
        // The rows get partner ids -1, -2 and so on, each distinct, all dated today, so today's
        // partner count reaches getPlace() exactly.
        for (int i = 0; i < me.getPlace(); i++) { // pPlace partners already written to today
            PlaceTable.init(app).insertSingleData(Arrays.asList(String.valueOf(-1 - i), String.valueOf(me.getId()), logic.getDateTime()));
        }
        // Kim is one partner beyond that count, so the send is refused with the toast for the
        // place count.
        send(chat(kim), "hello");
        toast(R.string.today_place_count_max);
    }

    @Test
    public void aUsedUpDailyQuotaIsResetOnTheNextDay() throws Exception {
        UserInfoBean lea = Screens.signUp("Lea", 2);
        UserInfoBean me = meWith();
        String id = countRow(me.getLname()).get(0);
        // Yesterday's date in yyyy-MM-dd form, taken as now minus 86400000 ms (one day).
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        // Both counts are set far past their limits, and column 4, the row's date, is set to
        // yesterday.
        CountNewTable.init(app).updateValues(new int[] {2, 3, 4}, new String[] {"1000", "1000", yesterday}, id);
        MsgCountTools.resetCount(app, me.getLname()); // the next start, as the login and splash screens call it
        // Columns 2 to 4 show the reset: both counts are back to "0" and the date equals
        // logic.getDateTime() for today.
        assertEquals(Arrays.asList("0", "0", logic.getDateTime()), countRow(me.getLname()).subList(2, 5));
        Activity chat = chat(lea);
        send(chat, "新的一天");
        // The send now goes through, so the old counts no longer block it.
        list(chat, R.id.lstMsg, 1);
    }

    @Test
    public void copyOrDeleteOneMessage() throws Exception {
        UserInfoBean max = Screens.signUp("Max", 2);
        meWith();
        Activity chat = chat(max);
        send(chat, "复制我");
        ListView msgs = list(chat, R.id.lstMsg, 1);
        // A long press on my bubble opens a popup with copy and delete actions.
        row(msgs, 0).findViewById(R.id.txtRightMsg).performLongClick();
        popup().getContentView().findViewById(R.id.txtCopy).performClick();
        // Copy puts the exact message text on the system clipboard.
        assertEquals("复制我", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        row(msgs, 0).findViewById(R.id.txtRightMsg).performLongClick();
        // A second long press opens a fresh popup, and its delete action empties the list.
        Screens.layoutBeforeUiThread(msgs, () -> popup().getContentView().findViewById(R.id.txtDelete).performClick()); // to the next poll
        list(chat, R.id.lstMsg, 0);
        send(chat, "长按删除");
        list(chat, R.id.lstMsg, 1);
        // The item long-click listener is called directly for position 0. It raises a confirmation
        // dialog, and that dialog's positive button deletes the message.
        msgs.getOnItemLongClickListener().onItemLongClick(msgs, row(msgs, 0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(chat, R.id.lstMsg, 0); // at the next poll
    }

    @Test
    public void searchAndBulkDeleteChatHistory() throws Exception {
        UserInfoBean ned = Screens.signUp("Ned", 2);
        meWith();
        Activity chat = chat(ned);
        send(chat, "apple pie");
        list(chat, R.id.lstMsg, 1);
        send(chat, "banana");
        list(chat, R.id.lstMsg, 2);
        click(chat, R.id.btnHistory);
        Activity history = Screens.next(chat);
        // Both messages appear in the history list, and each is titled as a sent message.
        ListView rows = list(history, R.id.lstHistoryMsg, 2);
        assertEquals("发:", text(row(rows, 0), R.id.txtMsgTitle));
        // The test does not fix the row order, so it looks up the index of "apple pie"; 1 - apple
        // is then the other row.
        int apple = "apple pie".equals(text(row(rows, 0), R.id.txtMsg)) ? 0 : 1;
        // The view is checked, rebound to the other message and then compared with a fresh view of
        // apple's row. This shows the check mark is kept per message, not carried along by the
        // reused view.
        View checked = row(rows, apple);
        ((CheckBox) checked.findViewById(R.id.chkSelect)).setChecked(true);
        rows.getAdapter().getView(1 - apple, checked, rows); // scrolled: the view shows the other message now
        assertTrue(((CheckBox) row(rows, apple).findViewById(R.id.chkSelect)).isChecked());
        // Typing "app" filters the history down to the one matching message.
        Screens.layoutBeforeUiThread(rows, () -> type(history, R.id.edtHomeSearch, "app"));
        list(history, R.id.lstHistoryMsg, 1);
        ((CheckBox) row(rows, 0).findViewById(R.id.chkSelect)).setChecked(true);
        // Deletes the checked rows, which here is only the filtered apple row.
        click(history, R.id.btnDelFriend);
        list(history, R.id.lstHistoryMsg, 0);
        type(history, R.id.edtHomeSearch, "");
        // Clearing the filter shows that only banana is left.
        assertEquals("banana", text(row(list(history, R.id.lstHistoryMsg, 1), 0), R.id.txtMsg));
    }

    @Test
    public void sendOneMessageToAllFriendsWithADailyLimit() throws Exception {
        UserInfoBean olga = Screens.signUp("Olga", 2), paul = Screens.signUp("Paul", 2);
        UserInfoBean me = meWith(olga, paul);
        Activity friends = Robolectric.buildActivity(SyvaRiaFriendActivity.class).setup().get();
        // Waits for both friends to be listed before the group send button is pressed.
        list(friends, R.id.lstFriendSub, 2);
        click(friends, R.id.btnAllSend);
        Activity group = Screens.next(friends);
        send(group, "大家好");
        // The group screen closes itself once the send is done.
        Screens.waitFor(group::isFinishing);
        GroupSendTable sent = GroupSendTable.init(app);
        List<String> today = Arrays.asList(String.valueOf(me.getId()), logic.getDateTime());
        // Exactly one group send record must exist for my id and today's date, which are matched
        // against columns 1 and 3.
        Screens.waitFor(() -> sent.querySomeByPid(new int[] {1, 3}, today.toArray(new String[2]), false).size() == 1);
        assertEquals("2", countRow(me.getLname()).get(3)); // one message to each friend counts against today's quota

        // Paul receives the group message as an ordinary chat message from me.
        loginAndReceive(paul);
        assertEquals("大家好", text(row(list(chat(me), R.id.lstMsg, 1), 0), R.id.txtLeftMsg));

        // Logs back in as me, because loginAndReceive left Paul as the current user.
        assertEquals(1, logic.login(me.getLname(), "secret1"));
        for (int i = 0; i < 4; i++) { // four more group sends today make five, the limit without accreditation
            // Each row holds my id, "1" and today's date, in the shape the query above matches.
            sent.insertSingleData(Arrays.asList(today.get(0), "1", today.get(1)));
        }
        click(friends, R.id.btnAllSend);
        // With five records today, the next press of the group send button is refused with a
        // toast.
        toast(R.string.send_all_user_msg_first);
    }

    @Test
    public void messageCustomerService() throws Exception {
        UserInfoBean me = meWith();
        Activity kf = Robolectric.buildActivity(SyvaRiaKfSendMsgActivity.class).setup().get();
        // Empty sends are refused on this screen too.
        click(kf, R.id.btnSend);
        toast(R.string.send_message_not_null);
        send(kf, "发票怎么开？");
        // The send is confirmed by a dialog, and the test checks its title.
        AlertDialog done = Screens.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("客服", shadowOf(done).getTitle().toString());
        ListView msgs = list(kf, R.id.lstMsg, 1);
        // The message is also kept in the local customer service table, found by matching column 4
        // against my login.
        assertEquals(1, KfMessageTable.init(app).querySomeByPid(4, me.getLname()).size());
        msgs.getOnItemLongClickListener().onItemLongClick(msgs, row(msgs, 0), 0, 0);
        // Confirming the long-press dialog deletes the message from both the list and the table.
        Screens.layoutBeforeUiThread(msgs,
            () -> ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        list(kf, R.id.lstMsg, 0);
        assertTrue(KfMessageTable.init(app).querySomeByPid(4, me.getLname()).isEmpty());
    }
}
