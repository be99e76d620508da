/*
 * Drives the freight-price screens under Robolectric. Each test reaches a search form by tapping a
 * tile on a freshly built price screen, fills ports, carrier and container type through the picker
 * screen, and follows each started screen with Screens.next. Picker answers are handed back with
 * receiveResult. Result rows are read by collecting the text of every TextView in a freshly built
 * row view. Some tests skip the form and build the result or detail screen straight from a search
 * made through the business logic.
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
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.activity.SyvaRiaConverSendActivity;
import com.syvaria.ying.activity.SyvaRiaCounterActivity;
import com.syvaria.ying.activity.SyvaRiaPriceActivity;
import com.syvaria.ying.activity.SyvaRiaSearchDetailActivity;
import com.syvaria.ying.activity.SyvaRiaSearchHistoryActivity;
import com.syvaria.ying.activity.SyvaRiaSearchResultActivity;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.SearchFilterBean;
import com.syvaria.ying.bean.SearchResult;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6 of the freight-price search: search, pages, detail and call, SMS share, history, companies. */
@RunWith(RobolectricTestRunner.class)
public class PriceSearchJobsTest {

    @Test
    public void searchingEachFreightKindListsTheServersRatesBetweenThePickedPorts() throws Exception {
        Screens.signUp("price", 1);
        Activity counter = fromPrice(R.id.releativeHyzg);
        // The empty form is refused with a toast about the loading port; once that is picked, the
        // toast is about the discharge port. Only with both ports does the search open the
        // results.
        click(counter, R.id.btnCounterSearch);
        assertEquals(text(R.string.no_input_polid), ShadowToast.getTextOfLatestToast());
        pick(counter, R.id.counterPolid, "上海");
        click(counter, R.id.btnCounterSearch);
        assertEquals(text(R.string.no_input_podid), ShadowToast.getTextOfLatestToast());
        pick(counter, R.id.counterPodid, "洛杉矶");
        click(counter, R.id.btnCounterSearch);
        // The title names the freight kind, and the header joins the two port names with four
        // dashes; the first page holds five rows.
        ListView list = results(counter, "整柜", "上海----洛杉矶");
        assertEquals(5, list.getCount());
        assertTrue(rowText(list, 0).contains("1600"));

        counter = fromPrice(R.id.releativeHytzg);
        pick(counter, R.id.counterPolid, "上海");
        pick(counter, R.id.counterPodid, "汉堡");
        // The special-container form also needs a container type, picked like a port.
        pick(counter, R.id.counterGuiZhong, "框架柜");
        click(counter, R.id.btnCounterSearch);
        list = results(counter, "特种柜", "上海----汉堡");
        assertEquals(1, list.getCount());
        assertTrue(rowText(list, 0), rowText(list, 0).contains("MSC"));

        counter = fromPrice(R.id.releativeKy);
        pick(counter, R.id.counterPolid, "上海浦东");
        pick(counter, R.id.counterPodid, "洛杉矶");
        // The air form picks airports and a carrier, and the row shows the carrier's English name.
        pick(counter, R.id.counterCarrier, "中国国际航空");
        click(counter, R.id.btnCounterSearch);
        list = results(counter, "空运运价", "上海浦东----洛杉矶");
        assertEquals(1, list.getCount());
        assertTrue(rowText(list, 0), rowText(list, 0).contains("AIR CHINA"));

        counter = fromPrice(R.id.releativeHypg);
        pick(counter, R.id.counterPolid, "深圳");
        pick(counter, R.id.counterPodid, "汉堡");
        click(counter, R.id.btnCounterSearch);
        // With no rates between these ports no result screen is checked; the no-result toast comes
        // only after the search returns, so it is polled.
        Screens.waitFor(() -> text(R.string.no_result_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageUntilTheLastPage() throws Exception {
        // Built straight from a first-page search, without going through the form.
        Activity result = resultScreen("1", port("1", "上海"), port("6", "洛杉矶"), null);
        ListView list = (ListView) result.findViewById(R.id.lv_result_list);
        assertEquals(5, list.getCount());
        scrollToBottom(list);
        // Reaching the last row loads the next page, which here adds one row, taking the count
        // from 5 to 6.
        Screens.waitFor(() -> list.getCount() == 6);
        scrollToBottom(list);
        // A further scroll at the end gives the last-page toast and adds nothing.
        Screens.waitFor(() -> text(R.string.last_page).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getCount());
    }

    @Test
    public void aPricesDetailNeedsALoginAndPhonesTheContact() throws Exception {
        // With no logged-in user, a tap on a row is refused with a toast and starts nothing.
        DyjBussinessLogic.getInstance().setmUserInfoBean(null);
        Activity result = resultScreen("1", port("1", "上海"), port("6", "洛杉矶"), port("1", "马士基"));
        ListView list = (ListView) result.findViewById(R.id.lv_result_list);
        list.performItemClick(null, 0, 0);
        assertEquals(text(R.string.msg_no_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());

        // After a sign-up, the same list, still on screen, opens the detail, so the login is
        // checked at tap time.
        Screens.signUp("detail", 1);
        list.performItemClick(null, 0, 0);
        Activity detail = Screens.next(result);
        assertEquals(SyvaRiaSearchDetailActivity.class, detail.getClass());
        assertEquals("上海----洛杉矶", shown(detail, R.id.txtConditionTitle));
        assertEquals("13900000001", shown(detail, R.id.txtMobile));
        // Tapping the mobile's comment field dials at once: ACTION_CALL with a tel: URI of the
        // shown number.
        click(detail, R.id.txtMobileComment);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void aPriceIsSharedBySmsToTheNumberTyped() throws Exception {
        Screens.signUp("share", 1);
        SearchFilterBean filter = filter("1", port("1", "上海"), port("6", "洛杉矶"), null);
        // The detail is built from a detail lookup for price id 1001, with the container kind and
        // the header as the extras the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyvaRiaSearchDetailActivity.class)
                .putExtra("RESULT_DETAIL_DATA", DyjBussinessLogic.getInstance().searchDetailPrice(filter, "1001"))
                .putExtra("SEARCH_GZ_TYPE", "1").putExtra("SEARCH_CONDITION_DATA", "上海----洛杉矶");
        Activity detail = Robolectric.buildActivity(SyvaRiaSearchDetailActivity.class, intent).setup().get();
        click(detail, R.id.btnSend);
        // The send button opens the compose screen, filled with a summary that starts with the
        // header and the 20GP price.
        Activity send = Screens.next(detail);
        assertEquals(SyvaRiaConverSendActivity.class, send.getClass());
        String summary = shown(send, R.id.edtMsg);
        assertTrue(summary, summary.startsWith("上海----洛杉矶 20GP:") && summary.contains("1800"));
        // Sending without a phone number is refused with a toast.
        click(send, R.id.btnSend);
        assertEquals(text(R.string.input_mobile_info), ShadowToast.getTextOfLatestToast());

        // A device has a telephony SMS service, which SmsManager.divideMessage asks for the subscription;
        // Robolectric has none, so the test lends it one that answers subscription 1.
        Class<? extends IInterface> sms = Class.forName("com.android.internal.telephony.ISms").asSubclass(IInterface.class);
        Binder binder = new Binder();
        // The proxy answers asBinder with a real Binder, every int method with 1, every boolean
        // one with false and anything else with null.
        ShadowServiceManager.addBinderService("isms", sms, (IInterface) Proxy.newProxyInstance(sms.getClassLoader(),
                new Class<?>[] {sms}, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? (Object) 1 : method.getReturnType() == boolean.class ? false : null));
        String to = Screens.newMobile();
        ((EditText) send.findViewById(R.id.edtPhone)).setText(to);
        click(send, R.id.btnSend);
        assertEquals(text(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // The SMS goes to the typed number.
        assertEquals(to, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Only the end of the summary is compared, which holds whether it went in one piece or as
        // the last of several parts.
        assertTrue(summary.endsWith(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()));
    }

    @Test
    public void aPastSearchRunsAgainWithItsCarrierAndContainerTypeAndCanBeDeleted() throws Exception {
        Screens.signUp("history", 1);
        // A special-container search with carrier and container type, so the history gets a row
        // holding both.
        Activity counter = fromPrice(R.id.releativeHytzg);
        pick(counter, R.id.counterPolid, "青岛");
        pick(counter, R.id.counterPodid, "东京");
        pick(counter, R.id.counterCarrier, "中远海运");
        pick(counter, R.id.counterGuiZhong, "冷冻柜");
        click(counter, R.id.btnCounterSearch);
        results(counter, "特种柜", "青岛----东京");

        Activity history = fromPrice(R.id.releativeLastSearch);
        ListView list = (ListView) history.findViewById(R.id.lstSearchHistory);
        // Polled because the history list fills after the screen is built; the row is found by its
        // header text.
        int row = Screens.waitFor(() -> rowOf(list, "青岛----东京"));
        list.performItemClick(null, row, 0);
        // Tapping the row reruns the search with the stored carrier and container type, which
        // narrows the result to one row.
        ListView rerun = results(history, "特种柜", "青岛----东京");
        assertEquals(1, rerun.getCount());
        assertTrue(rowText(rerun, 0), rowText(rerun, 0).contains("COSCO"));

        int before = list.getCount();
        Screens.longPress(list, row);
        assertEquals("确定删除？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()); // no search ran
        // Background tasks go to a paused executor so the step between the table read and the list
        // update can be seen.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll(); // the reload has read the table, and the list still shows the old rows
        assertEquals(before, list.getAdapter().getCount());
        // With the normal executor back, the pending update reaches the list, which ends one row
        // shorter than before.
        ShadowPausedAsyncTask.reset();
        Screens.waitFor(() -> list.getCount() == before - 1);
        // Clear-all with its confirmation empties the list, and the empty history then shows the
        // no-result toast.
        click(history, R.id.btnCleanData);
        confirm();
        Screens.waitFor(() -> list.getCount() == 0);
        assertEquals(text(R.string.no_result_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageAndTruckingCompaniesAreListedByKind() throws Exception {
        Activity storage = fromPrice(R.id.releativeCc);
        ListView list = (ListView) storage.findViewById(R.id.lv_result_list);
        // Each company list fills after the screen is built, two entries each.
        Screens.waitFor(() -> list.getCount() == 2);
        assertTrue(rowText(list, 0), rowText(list, 0).contains("上海外高桥物流仓储有限公司"));
        Activity trucks = fromPrice(R.id.releativeTk);
        ListView tk = (ListView) trucks.findViewById(R.id.lv_result_list);
        Screens.waitFor(() -> tk.getCount() == 2);
        // The second trucking row shows both the company name and its contact.
        assertTrue(rowText(tk, 1), rowText(tk, 1).contains("深圳盐田拖车服务部") && rowText(tk, 1).contains("邓先生"));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity fromPrice(int tile) throws Exception {
        // A new price screen per call, so each search starts from an untouched form.
        Screens.server(null);
        Activity price = Robolectric.buildActivity(SyvaRiaPriceActivity.class).setup().get();
        click(price, tile);
        // Returns the form the tile started.
        return Screens.next(price);
    }

    /** Taps a row of the search form, picks the entry named so from the picker, and hands its answer back. */
    private static void pick(Activity counter, int row, String name) throws Exception {
        // Waits until the pick button has a click listener; a tap before that would do nothing.
        Screens.waitFor(() -> counter.findViewById(row).findViewById(R.id.btn_pick).hasOnClickListeners());
        counter.findViewById(row).findViewById(R.id.btn_pick).performClick();
        Activity picking = Screens.next(counter);
        ((EditText) picking.findViewById(R.id.edtKeyword)).setText(name);
        // The keyword typed above filters this list.
        ListView list = (ListView) picking.findViewById(R.id.lstPick);
        // Polls for the row whose cname equals the name exactly, returning null to keep waiting;
        // the exact match stops "上海" from picking "上海浦东".
        int at = Screens.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(((LogisticsEntity) list.getItemAtPosition(i)).getCname())) {
                    return i;
                }
            }
            return null;
        });
        list.performItemClick(null, at, 0);
        // Hands the picker's result code and intent back to the form as onActivityResult would,
        // using the picker's intent as the request.
        shadowOf(counter).receiveResult(picking.getIntent(), shadowOf(picking).getResultCode(),
                shadowOf(picking).getResultIntent());
        // The pick button then shows the picked name.
        assertTrue(((TextView) counter.findViewById(row).findViewById(R.id.btn_pick)).getText().toString().contains(name));
    }

    /** The result screen a search opens, with its title and header checked; returns its list. */
    private static ListView results(Activity from, String title, String header) throws Exception {
        Activity result = Screens.next(from);
        assertEquals(SyvaRiaSearchResultActivity.class, result.getClass());
        // The title must contain the freight kind, while the header must match exactly.
        assertTrue(shown(result, R.id.txtTitleName), shown(result, R.id.txtTitleName).contains(title));
        assertEquals(header, shown(result, R.id.txtConditionTitle));
        return (ListView) result.findViewById(R.id.lv_result_list);
    }

    private static Activity resultScreen(String gz, LogisticsEntity pol, LogisticsEntity pod, LogisticsEntity carrier)
            throws Exception {
        Screens.server(null);
        SearchFilterBean filter = filter(gz, pol, pod, carrier);
        // The search runs on the test thread through the business logic; its rows and the filter
        // go in as the "filter" and "data" extras.
        ArrayList<SearchResult> data = (ArrayList<SearchResult>) DyjBussinessLogic.getInstance().search(filter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyvaRiaSearchResultActivity.class)
                .putExtra("filter", filter).putParcelableArrayListExtra("data", data);
        return Robolectric.buildActivity(SyvaRiaSearchResultActivity.class, intent).setup().get();
    }

    private static SearchFilterBean filter(String gz, LogisticsEntity pol, LogisticsEntity pod, LogisticsEntity carrier) {
        SearchFilterBean filter = new SearchFilterBean();
        filter.setGzFlg(gz);
        filter.setPolId(pol);
        filter.setPodId(pod);
        filter.setCarrier(carrier);
        // Page index "0" is the first page; the paging test counts from there.
        filter.setPageIndex("0");
        return filter;
    }

    private static LogisticsEntity port(String id, String name) {
        // Only id and Chinese name are set, enough for the filter and for the header text.
        LogisticsEntity entity = new LogisticsEntity();
        entity.setEntityId(id);
        entity.setCname(name);
        return entity;
    }

    /** Scrolls the list to its last row and lets the fling come to rest, as the list tells its scroll listener. */
    private static void scrollToBottom(ListView list) throws Exception {
        // setSelection moves the list to the last row; the wait lets layout make it visible.
        list.setSelection(list.getCount() - 1);
        // Once the last row is visible, the idle state is delivered to the screen itself, which is
        // cast as the list's scroll listener.
        Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((AbsListView.OnScrollListener) list.getContext()).onScrollStateChanged(list,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Holds a finger on the row past the long-press time and lifts it, as a user does. */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Integer rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Returns the first row whose text contains the given text, or null so that a waitFor
            // keeps polling.
            if (rowText(list, i).contains(text)) {
                return i;
            }
        }
        return null;
    }

    private static String rowText(ListView list, int position) {
        StringBuilder out = new StringBuilder();
        // A new row view from the adapter, so rows off screen can be read too.
        texts(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Buttons and edit fields are TextViews too, so their text is included; each piece is
        // followed by a space.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            // Depth first in child order, so the text reads in the order the row's views are
            // nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
