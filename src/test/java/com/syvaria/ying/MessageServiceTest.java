/*
 * Checks the push-message path under Robolectric. Two accounts sign up, and the main screen starts
 * the message service. With another app's screen in front, the service is started from that same
 * intent. A message sent from the first account to the second must then be stored once in the
 * local message table, raise a notification and be acknowledged to the server. Destroying the
 * service must leave the client disconnected, with no reconnect after the retry time.
 */
package com.syvaria.ying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvaria.ying.activity.SyvaRiaActivity;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.mina.MinaClient;
import com.syvaria.ying.service.MsgInitService;
import com.syvaria.ying.table.MessageTable;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @Test
    public void pushedMessageIsStoredNotifiedAndAcknowledged() throws Exception {
        UserInfoBean sender = Screens.signUp("from", 2);
        // The later sign-up is the receiver; the message below is addressed to its id.
        UserInfoBean me = Screens.signUp("to", 2);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SyvaRiaActivity.class).setup();
        // Polled because the main screen may start the service after setup returns; the captured
        // intent is reused so the service gets what the screen sent.
        Intent start = Screens.waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals(MsgInitService.class.getName(), start.getComponent().getClassName());
        // Android reports another app's screen in front, so a new message is notified rather than rung.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as Android does after
        // startService.
        ServiceController<MsgInitService> service = Robolectric.buildService(MsgInitService.class, start).create().startCommand(0, 1);

        DyjBussinessLogic.getInstance().sendMessage(new String[] {"fromUid", "message", "toUid"},
            new String[] {String.valueOf(sender.getId()), "明天 20GP 有舱位吗？", String.valueOf(me.getId())});
        MessageTable table = MessageTable.init(app);
        String[] cols = {String.valueOf(sender.getId()), String.valueOf(me.getId()), "明天 20GP 有舱位吗？"};
        // Columns 1, 2 and 6 are matched against sender id, receiver id and text, in that order;
        // the wait ends once the pushed message has been written.
        Screens.waitFor(() -> table.querySomeByPid(new int[] {1, 2, 6}, cols, false).size() == 1);
        // Column 9 holds "1" on a message that has only just arrived.
        assertEquals("1", table.querySomeByPid(new int[] {1, 2, 6}, cols, false).get(0).get(9));
        // Column 3 holds the sender's real name, looked up for the stored row.
        assertEquals(sender.getRname(), table.querySomeByPid(new int[] {1, 2, 6}, cols, false).get(0).get(3));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Screens.waitFor(() -> shadowOf(notifications).getNotification(0)));
        // The server's undelivered count for the receiver drops to zero once the client has
        // acknowledged the push.
        Screens.waitFor(() -> (Integer) Screens.server("undelivered", me.getId()) == 0);
        // Still one row after the acknowledgement, so the push was not stored twice.
        assertEquals(1, table.querySomeByPid(new int[] {1, 2, 6}, cols, false).size());

        service.destroy(); // Android stops the service
        Screens.waitFor(() -> !MinaClient.isConnected());
        // Advancing ten seconds of main-looper time runs any delayed reconnect, the real sleep
        // lets background threads act on it, and the last idle runs whatever they posted back, so
        // a reconnect would show in the final check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // past the next connect attempt
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MinaClient.isConnected());
    }
}
