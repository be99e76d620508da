/*
 * Drives job 7 through the real screens against the stub server: each test signs up a fresh user
 * with a trade, opens the home screen on its My tab and taps the route row. With trade 2 it
 * reaches the route screen, fills slot 1 through two picker screens, saves, and checks the slot's
 * text on screen, on the server and on a newly built screen. With trade 1 the tap only toasts.
 * Results between screens are handed back by hand with receiveResult once each screen has set
 * them.
 */
package com.syvaria.ying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.activity.SyvaRiaActivity;
import com.syvaria.ying.activity.SyvaRiaRouteActivity;
import com.syvaria.ying.activity.SyvaRiaRouteChildActivity;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: my three transport-speciality slots (carrier and route), kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class SpecialitiesJobsTest {

    @Test
    public void aSlotsCarrierAndRouteAreSavedOnTheServerAndShownAgain() throws Exception {
        // Trade 2 is one the route row accepts; the second test's trade 1 is refused.
        UserInfoBean me = Screens.signUp("route", 2);
        Activity route = fromMy();
        assertEquals(SyvaRiaRouteActivity.class, route.getClass());
        route.findViewById(R.id.releativeYs1).performClick();
        Activity child = Screens.next(route);
        assertEquals(SyvaRiaRouteChildActivity.class, child.getClass());
        child.findViewById(R.id.btnSave).performClick();
        // Saving before any carrier is picked is refused with this toast, so the child is reused
        // below.
        assertEquals(text(R.string.input_carrier), ShadowToast.getTextOfLatestToast());

        pick(child, R.id.releativeYs1, "MAERSK");
        pick(child, R.id.releativeYs2, "US WEST COAST");
        child.findViewById(R.id.btnSave).performClick();
        Screens.waitFor(child::isFinishing);
        // Robolectric does not pass a finishing screen's result to its caller, so it is delivered
        // here.
        shadowOf(route).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The picked English names come back as Chinese names joined by "---"; polling covers the
        // background save and reload.
        Screens.waitFor(() -> shown(route, R.id.txtCarr1).equals("马士基---美西线"));
        // Only slot 1 was filled, so slot 2 shows nothing.
        assertEquals("", shown(route, R.id.txtCarr2));
        assertEquals(1, DyjBussinessLogic.getInstance().getUserAdv(String.valueOf(me.getId()), "3").getUserAdvList().size());

        // A newly built screen can only show the slot if it loads it from the server.
        Activity again = fromMy();
        Screens.waitFor(() -> shown(again, R.id.txtCarr1).equals("马士基---美西线"));
    }

    @Test
    public void onlyForwardingTradesMaySetSpecialities() throws Exception {
        Screens.signUp("trader", 1);
        Activity my = myScreen();
        my.findViewById(R.id.releativeRoute).performClick();
        assertEquals(text(R.string.not_view_datat), ShadowToast.getTextOfLatestToast());
        // No started screen means the tap stopped at the toast.
        assertNull(shadowOf(my).getNextStartedActivity());
    }

    /** The home screen opened on its My tab, as the app does after a profile change. */
    private static Activity myScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyvaRiaActivity.class).putExtra("SELECT_WHICH_TAB", "2");
        return Robolectric.buildActivity(SyvaRiaActivity.class, intent).setup().get();
    }

    private static Activity fromMy() throws Exception {
        Activity my = myScreen();
        my.findViewById(R.id.releativeRoute).performClick();
        return Screens.next(my);
    }

    /** Taps the child's row, picks the entry from the picker's list, and hands its answer back. */
    private static void pick(Activity child, int row, String ename) throws Exception {
        child.findViewById(row).performClick();
        Activity picker = Screens.next(child);
        ListView list = (ListView) picker.findViewById(R.id.lstHomeMain);
        // The condition returns null until the list holds the entry, so waitFor keeps polling;
        // index 0 is returned as a value, not taken as failure.
        int at = Screens.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (ename.equals(((LogisticsEntity) list.getItemAtPosition(i)).getEname())) {
                    return i;
                }
            }
            return null;
        });
        // getView with no recycled view builds a row for the click.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        shadowOf(child).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
