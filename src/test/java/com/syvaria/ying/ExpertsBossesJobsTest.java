/*
 * Exercises the expert and boss directory screens: listing, photos, opening a profile, starting a
 * call or a chat, adding a friend and the filter. Users are created with a trade and a city. The
 * tests treat trade 2 as experts and trade 1 as bosses. Rows are found by user id through
 * position, because the server decides the list order. The filter runs on a child screen whose
 * rows open pickers. pick feeds each picker's answer back to the child, and back returns the
 * finished child's result to the list screen, which then reloads with the chosen criteria.
 */
package com.syvaria.ying;

import static com.syvaria.ying.FriendsJobsTest.back;
import static com.syvaria.ying.FriendsJobsTest.click;
import static com.syvaria.ying.FriendsJobsTest.home;
import static com.syvaria.ying.FriendsJobsTest.logic;
import static com.syvaria.ying.FriendsJobsTest.meWith;
import static com.syvaria.ying.FriendsJobsTest.recycled;
import static com.syvaria.ying.FriendsJobsTest.row;
import static com.syvaria.ying.FriendsJobsTest.text;
import static com.syvaria.ying.FriendsJobsTest.toast;
import static com.syvaria.ying.FriendsJobsTest.uploadPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.activity.SyvaRiaBossActivity;
import com.syvaria.ying.activity.SyvaRiaBossYsActivity;
import com.syvaria.ying.activity.SyvaRiaBussinessTypeActivity;
import com.syvaria.ying.activity.SyvaRiaCityActivity;
import com.syvaria.ying.activity.SyvaRiaDaRenActivity;
import com.syvaria.ying.activity.SyvaRiaDaRenYsActivity;
import com.syvaria.ying.activity.SyvaRiaSelectCarriesActivity;
import com.syvaria.ying.activity.SyvaRiaSelectRouteActivity;
import com.syvaria.ying.activity.SyvaRiaSendMessageActivity;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.xml.DYJXmlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 21-22 (with the expert / boss parts of 11, 14, 15): browsing and filtering experts and bosses. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsBossesJobsTest {

    /**
     * Catalogue of businesses, carriers and routes; the filters and assertions use its names and
     * ids.
     */
    private final DYJXmlData data = DYJXmlData.getInstance(RuntimeEnvironment.getApplication());

    /** A verified user of this trade, living in this city (changed as the city screen does). */
    private static UserInfoBean user(String name, int trade, String city) throws Exception {
        UserInfoBean u = Screens.signUp(name, trade);
        // Only the fifth argument, the city, carries a value; the others are "-1". 1 is the
        // expected success result.
        assertEquals(1, logic.modPerInfo(String.valueOf(u.getId()), "-1", "-1", "-1", city, "-1", "-1"));
        return u;
    }

    /** Waits for the list to hold the user, and returns the user's position. */
    private static int position(ListView list, UserInfoBean u) throws Exception {
        // The lambda returns null while the user is not yet in the adapter, and returns the found
        // index otherwise; waitFor hands that index back.
        return Screens.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((DaRenBean) list.getAdapter().getItem(i)).getId() == u.getId()) {
                    return i;
                }
            }
            return null;
        });
    }

    /** Taps a row of the filter screen and hands back the picker's answer. */
    private static void pick(Activity child, int row, Class<?> picker, int code, Intent answer) {
        click(child, row);
        // getNextStartedActivity removes the intent it returns, so this call sees the picker that
        // this click just launched.
        Intent asked = shadowOf(child).getNextStartedActivity();
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        // receiveResult matches the intent to the request the child made and calls the child's
        // onActivityResult, passing code as the result code.
        shadowOf(child).receiveResult(asked, code, answer);
    }

    private LogisticsEntity business(int id) {
        // Searches the business catalogue one entry at a time, comparing entity ids as strings,
        // and returns null when no entity has that id.
        for (LogisticsEntity b : data.getMapBusiness()) {
            if (b.getEntityId().equals(String.valueOf(id))) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void browseExpertsViewOneAndFilterByCityBusinessCarrierAndRoute() throws Exception {
        LogisticsEntity carrier = data.getMapCarrier().get(1), route = data.getMapRoute().get(1);
        UserInfoBean quin = user("Quin", 2, "宁波"), rosa = user("Rosa", 2, "宁波");
        // uploadPhoto puts the user id into the content, so the two files share a name but not
        // their bytes.
        uploadPhoto(quin, "me.jpeg"); // two photos of the same name
        uploadPhoto(rosa, "me.jpeg");
        // Only Quin gets a carrier and a route, so the full filter later keeps her and drops Rosa.
        assertEquals(1, logic.setUserAdv("-1", String.valueOf(quin.getId()), carrier.getEntityId(), route.getEntityId(), "3"));
        UserInfoBean boss = user("Sam", 1, "宁波");
        meWith();
        click(home, R.id.releativeBoss);
        // Me is trade 2, so the boss list is refused with a toast.
        toast(R.string.not_boss);
        click(home, R.id.releativeDaRen);
        SyvaRiaDaRenActivity experts = (SyvaRiaDaRenActivity) Screens.next(home);
        ListView list = (ListView) experts.findViewById(R.id.lstDaRenSub);
        View rosaRow = row(list, position(list, rosa));
        View row = row(list, position(list, quin));
        assertEquals("宁波", text(row, R.id.txtCity));
        // Once both rows' photo tags are cleared, the two backgrounds must be different objects,
        // so the two same-named photos are not mixed up.
        Screens.waitFor(() -> row.findViewById(R.id.imgPerson).getTag() == null && rosaRow.findViewById(R.id.imgPerson).getTag() == null);
        assertNotSame(row.findViewById(R.id.imgPerson).getBackground(), rosaRow.findViewById(R.id.imgPerson).getBackground());
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // bosses are not experts
            assertNotEquals(boss.getId(), ((DaRenBean) list.getAdapter().getItem(i)).getId());
        }
        // The row's profile area opens the expert profile, which fills in her route and carrier.
        row.findViewById(R.id.relativeYs).performClick();
        Activity ys = Screens.next(experts);
        assertEquals(SyvaRiaDaRenYsActivity.class, ys.getClass());
        Screens.waitFor(() -> route.getCname().equals(text(ys.getWindow().getDecorView(), R.id.txtYsRoute1)));
        assertEquals(carrier.getCname(), text(ys.getWindow().getDecorView(), R.id.txtYsCarrier1));
        row.findViewById(R.id.txtSend).performClick();
        // The send icon starts the chat screen; the test only checks the started intent.
        assertEquals(SyvaRiaSendMessageActivity.class.getName(), shadowOf(experts).getNextStartedActivity().getComponent().getClassName());

        click(experts, R.id.edtHomeSearch);
        Activity child = Screens.next(experts);
        // The search is refused until a city is picked, and then again until a business type is
        // picked.
        click(child, R.id.btnSearch);
        toast(R.string.not_null_area);
        pick(child, R.id.releativeYs1, SyvaRiaCityActivity.class, 1, new Intent().putExtra("EXTRA_SEARCH_DATA", "宁波"));
        click(child, R.id.btnSearch);
        toast(R.string.not_null_type);
        String nature = business(3).getCname();
        pick(child, R.id.releativeYs2, SyvaRiaBussinessTypeActivity.class, 2, new Intent().putExtra("EXTRA_SEARCH_DATA", nature));
        // The carrier and route pickers each return a display name and an id.
        pick(child, R.id.releativeYs3, SyvaRiaSelectCarriesActivity.class, 3, new Intent()
                .putExtra("RESULT_ROUTE_CHILD_VALUE", carrier.getCname()).putExtra("RESULT_ROUTE_CHILD_ID", carrier.getEntityId()));
        pick(child, R.id.releativeYs4, SyvaRiaSelectRouteActivity.class, 4, new Intent()
                .putExtra("RESULT_ROUTE_CHILD_VALUE", route.getCname()).putExtra("RESULT_ROUTE_CHILD_ID", route.getEntityId()));
        click(child, R.id.btnSearch);
        // A complete filter closes the child screen, and back delivers its result so the expert
        // list reloads.
        Screens.waitFor(child::isFinishing);
        back(experts, child);
        // Only Quin matches all four criteria.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(quin.getRname(), text(row(list, 0), R.id.txtName));
        // The search box shows the four chosen names joined by hyphens, with the city first.
        assertEquals("宁波-" + nature + "-" + carrier.getCname() + "-" + route.getCname(),
                text(experts.getWindow().getDecorView(), R.id.edtHomeSearch));
    }

    @Test
    public void bossesSeeBossesCallViewAddAndFilterThem() throws Exception {
        // Two bosses in different cities; only Tom has a photo.
        UserInfoBean tom = user("Tom", 1, "杭州"), una = user("Una", 1, "温州");
        uploadPhoto(tom, "tom.jpeg");
        // Logs in as a trade 1 user, so the boss list opens this time.
        FriendsJobsTest.me(1);
        click(home, R.id.releativeBoss);
        SyvaRiaBossActivity bosses = (SyvaRiaBossActivity) Screens.next(home);
        ListView list = (ListView) bosses.findViewById(R.id.lstDaRenSub);
        // A view bound to Tom and then rebound to Una must still show Una's business icon after
        // Tom's photo has loaded.
        View scrolled = recycled(list, position(list, tom), position(list, una));
        assertEquals(logic.getBigIcon(una.getPbusiness()),
            shadowOf(scrolled.findViewById(R.id.imgPerson).getBackground()).getCreatedFromResId());
        View row = row(list, position(list, tom));
        // The phone icon starts an ACTION_CALL to Tom's mobile number.
        row.findViewById(R.id.imgPhone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tom.getMobile(), call.getDataString());

        row.findViewById(R.id.relativeYs).performClick();
        Activity ys = Screens.next(bosses);
        assertEquals(SyvaRiaBossYsActivity.class, ys.getClass());
        // The boss profile shows a fixed label in the route field and shows the boss's city.
        assertEquals("进出口贸易", text(ys.getWindow().getDecorView(), R.id.txtYsRoute1));
        assertEquals("杭州", text(ys.getWindow().getDecorView(), R.id.txtCity));
        click(ys, R.id.btnAddFriend);
        Activity ok = Screens.next(ys);
        click(ok, R.id.btnAdd);
        toast(R.string.add_friend_success);
        // The current user's friend list now holds exactly one entry.
        assertEquals(1, logic.getFriendInfo(String.valueOf(logic.getmUserInfoBean().getId())).getDaRenList().size());

        click(bosses, R.id.edtHomeSearch);
        Activity child = Screens.next(bosses);
        // Only a city and a business are picked; the boss filter searches without a carrier and a
        // route.
        pick(child, R.id.releativeYs1, SyvaRiaCityActivity.class, 1, new Intent().putExtra("EXTRA_SEARCH_DATA", "温州"));
        pick(child, R.id.releativeYs2, SyvaRiaBussinessTypeActivity.class, 2,
                new Intent().putExtra("EXTRA_SEARCH_DATA", business(1).getCname()));
        click(child, R.id.btnSearch);
        Screens.waitFor(child::isFinishing);
        back(bosses, child);
        assertEquals(1, list.getAdapter().getCount());
        // Only Una matches the picked city and business 1.
        assertEquals(una.getRname(), text(row(list, 0), R.id.txtName));
    }
}
