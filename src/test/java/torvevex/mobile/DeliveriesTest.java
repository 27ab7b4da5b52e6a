/*
 * Drives HomeActivity under Robolectric against a backend started for each test, checking the
 * delivery list with its paging and filters, rescheduling, the notification list and its badge,
 * the empty states and the support screen. Each test seeds orders through Backend.call, opens the
 * activity from the launch intent and navigates by clicking views or menu items. It then advances
 * the main looper with frame() and waits through Backend.await for asynchronous results. Finally
 * it compares the shown text with rows rebuilt from the seeded day offsets. Every expected date is
 * derived from the single today captured in setUp.
 */
package torvevex.mobile;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import torvevex.mobile.activities.HomeActivity;
import torvevex.mobile.fragments.DeliveryFrag;
import torvevex.mobile.fragments.HomeFrag;
import torvevex.mobile.fragments.SupportingFrag;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.SharedPrefs.PREF_KEY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deliveries, notifications and support, from HomeActivity against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class DeliveriesTest {
    /**
     * Rows show dates in this form, and SINGLE_ORDR_DETAIL returns item_delivery_date in it too.
     */
    private static final DateTimeFormatter ROW = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * Used inside the PLACEORDER list and at the start of each reschedule spinner entry.
     */
    private static final DateTimeFormatter LIST = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** Days from today of the deliveries: one paid order each, then a pending, a cancelled and a paused order. */
    private static final int[] PAID = {-8, -1, 0, 2, 3, 6, 7, 10, 15, 20, 35};
    /**
     * None of these offsets is in PAID, so each gives its own row in the list of fourteen.
     */
    private static final int PENDING = 4, CANCELLED = 5, PAUSED = 9;

    /**
     * Captured once; order, expected and item all add offsets to it, so it must not change during
     * a test.
     */
    private LocalDate today;
    /**
     * Sent as buyerid on every order, so all seeded orders belong to the signed-in buyer the app
     * shows.
     */
    private String buyerId;

    @Before
    public void setUp() throws Exception {
        LocalTime now = LocalTime.now();
        // Within thirty seconds of midnight, sleep until two seconds past it, so today and the
        // app's clock agree for the whole test.
        if (now.isAfter(LocalTime.of(23, 59, 30))) {
            Thread.sleep(Duration.between(now, LocalTime.MAX).toMillis() + 2000);
        }
        today = LocalDate.now();
        // The backend must be running before signedInBuyer is asked for, and tearDown stops it
        // after each test.
        Backend.start();
        buyerId = Backend.signedInBuyer();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** PLACEORDER with the fields CheckoutFrag sends, one pack of package 401 on each day given; returns its id. */
    private String order(String paymentId, int... days) throws Exception {
        // For days 2 and 3 this builds "1_7am-9am_<today+2>|1_7am-9am_<today+3>"; the separator is
        // skipped while the builder is still empty.
        StringBuilder list = new StringBuilder();
        for (int d : days) {
            list.append(list.length() == 0 ? "" : "|").append("1_7am-9am_").append(LIST.format(today.plusDays(d)));
        }
        // successId carries the payment id, and an empty one leaves the order Pending; the id
        // returned comes from the first Data entry.
        return Backend.call("PLACEORDER", "buyerid", buyerId, "pkgId", "401", "amt", "90", "list", list.toString(),
                "couponcode_amount", "0", "couponcod_Type", "", "coupon_code", "", "promo_discoun", "0",
                "net_amt", "90", "successId", paymentId, "igst", "9.64")
                .getJSONArray("Data").getJSONObject(0).getString("Displayorderid");
    }

    private void placeOrders() throws Exception {
        // Eleven paid orders, one per offset, each with its own payment id.
        for (int d : PAID) {
            order("pay_" + d, d);
        }
        order("", PENDING);
        // Cancelled and paused orders are placed first, then PAUSE_ORDER is sent with type 3 and
        // type 1 respectively.
        Backend.call("PAUSE_ORDER", "orderid", order("", CANCELLED), "type", "3");
        Backend.call("PAUSE_ORDER", "orderid", order("pay_p", PAUSED), "type", "1");
    }

    /** The rows expected for the days that pass, by date: "date status", " R" where Reschedule shows. */
    private List<String> expected(Predicate<Integer> days) {
        // The TreeMap keeps offsets in ascending order, so rows come out oldest date first,
        // starting at -8.
        Map<Integer, String> status = new TreeMap<>();
        for (int d : PAID) {
            // Negative offsets are past deliveries and read Delivered; today and later read
            // Confirmed.
            status.put(d, d < 0 ? "Delivered" : "Confirmed");
        }
        status.put(PENDING, "Pending");
        status.put(CANCELLED, "Cancelled");
        status.put(PAUSED, "Paused");
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> e : status.entrySet()) {
            // For example, d >= 0 && d <= 6 keeps offsets 0, 2, 3, 4, 5 and 6: six rows, with 4
            // Pending and 5 Cancelled lacking " R".
            if (days.test(e.getKey())) {
                rows.add(ROW.format(today.plusDays(e.getKey())) + " " + e.getValue()
                        + (e.getValue().equals("Confirmed") ? " R" : ""));
            }
        }
        return rows;
    }

    private static void frame() {
        // Lets posted work and delayed UI updates run on the main thread before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static HomeActivity home() {
        // Starting from the package's launch intent opens the activity as the launcher would, and
        // setup runs it through create, start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("torvevex.mobile");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        frame();
        return home;
    }

    private static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        frame();
    }

    /** Drawer Deliveries, once its first answer and its time slots are in. */
    private static RecyclerView deliveries(HomeActivity home) throws Exception {
        drawer(home, R.id.nav_delivery);
        // DeliveryFrag's private timeLst holds the time slots; the reschedule dialog needs them,
        // so the wait includes it being non-null.
        Field slots = DeliveryFrag.class.getDeclaredField("timeLst");
        slots.setAccessible(true);
        // Looked up after the drawer's frame, once the delivery fragment has replaced the content.
        Object screen = home.getFragmentManager().findFragmentById(R.id.frame);
        // Either an adapter or the no-orders text shows that the first answer arrived, whether or
        // not it had rows.
        Backend.await(() -> (((RecyclerView) home.findViewById(R.id.rv_scheduledDel)).getAdapter() != null
                || home.findViewById(R.id.tv_noorders).getVisibility() == View.VISIBLE) && slots.get(screen) != null);
        frame();
        return home.findViewById(R.id.rv_scheduledDel);
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling to the last loaded row is how tests trigger loading the next page; frame lays
        // the row out so its holder can be found.
        rv.scrollToPosition(position);
        frame();
        // If the position was not bound, this holder is null and the call fails.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The delivery rows as shown: "date status", plus " R" when the row's Reschedule button shows. */
    private static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            // Strips the " - " and "Status - " prefixes so the string matches the form built by
            // expected.
            rows.add(text(row, R.id.tv_date).replace(" - ", "") + " " + text(row, R.id.tv_status).replace("Status - ", "")
                    + (row.findViewById(R.id.ll_reschedule).getVisibility() == View.VISIBLE ? " R" : ""));
        }
        return rows;
    }

    private static List<String> filter(HomeActivity home, int button) {
        RecyclerView rv = home.findViewById(R.id.rv_scheduledDel);
        // Each filter result installs a new adapter, so waiting for a different instance shows the
        // answer has arrived.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // The fab opens the filter choices, and button picks one.
        home.findViewById(R.id.fab).performClick();
        home.findViewById(button).performClick();
        Backend.await(() -> rv.getAdapter() != before);
        return rows(rv);
    }

    /** Taps Reschedule on a row; returns the dialog. */
    private static Dialog reschedule(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.ll_reschedule).performClick();
        frame();
        return ShadowDialog.getLatestDialog();
    }

    private static void select(Dialog dialog, int spinner, String entryStart) {
        Spinner s = dialog.findViewById(spinner);
        // Picks the first entry whose text starts with entryStart, so a date can match without its
        // day name.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().startsWith(entryStart)) {
                s.setSelection(i);
                frame();
                return;
            }
        }
        // Fails the test when nothing matches, for example when an expected date is not offered.
        throw new AssertionError("no entry " + entryStart);
    }

    private JSONObject item(String orderId) throws Exception {
        // Gets the first item of the first order in the answer; every order seeded here has one
        // item per day given.
        return Backend.call("SINGLE_ORDR_DETAIL", "orderid", orderId, "type", "All")
                .getJSONArray("Data").getJSONObject(0).getJSONArray("item").getJSONObject(0);
    }

    /** Stays clear of the noon cutoff's edge, so the app and the test see the same side of it. */
    private static boolean beforeNoon() throws InterruptedException {
        // Within five seconds of noon on either side, waiting ten seconds moves past it, so the
        // result below matches what the app saw.
        if (Math.abs(Duration.between(LocalTime.now(), LocalTime.NOON).getSeconds()) < 5) {
            Thread.sleep(10000);
        }
        return LocalTime.now().isBefore(LocalTime.NOON);
    }

    /** Takes the network away or gives it back; returns the number of toasts shown so far. */
    private static int offline(HomeActivity home, boolean off) {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changes only the shadow's connection status for the active network info.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(off ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        // Callers keep the count to show later that no new toast, and so no failed request,
        // appeared.
        return ShadowToast.shownToastCount();
    }

    @Test
    public void deliveriesListPageAndReschedule() throws Exception {
        placeOrders();
        HomeActivity home = home();
        RecyclerView rv = deliveries(home);
        // The first page holds ten of the fourteen seeded deliveries.
        assertEquals(10, rv.getAdapter().getItemCount());
        row(rv, 9);
        // Scrolling to row 9 fetches the remaining four.
        Backend.await(() -> rv.getAdapter().getItemCount() == 14);
        assertEquals(expected(d -> true), rows(rv));

        // The row of the delivery three days on moves to the first offered date two days on or later.
        int position = expected(d -> true).indexOf(ROW.format(today.plusDays(3)) + " Confirmed R");
        Dialog dialog = reschedule(rv, position);
        LocalDate to = today.plusDays(2);
        // ISO values Mon=1 … Sun=7: even values (Tue, Thu, Sat) and those above 5 (Sat, Sun) are
        // skipped, leaving Mon, Wed or Fri two or more days on; for example a Saturday moves to
        // Sunday, then Monday.
        while (to.getDayOfWeek().getValue() % 2 == 0 || to.getDayOfWeek().getValue() > 5) {
            to = to.plusDays(1);
        }
        select(dialog, R.id.spinnerDate, LIST.format(to));
        select(dialog, R.id.spinnerTimeSlot, "5pm-7pm");
        // English full day name, matched against the dialog summary and the row's tv_day.
        String day = to.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        assertEquals(day + " " + LIST.format(to) + " ==> 5pm-7pm",
                text(dialog.getWindow().getDecorView(), R.id.tv_curntTimeDateValue));
        // The dialog's own ll_reschedule submits the move.
        dialog.findViewById(R.id.ll_reschedule).performClick();
        Backend.await(() -> !dialog.isShowing());
        assertEquals("Order is rescheduled successfully.", ShadowToast.getTextOfLatestToast());

        // The moved delivery is expected at the same position, updated in place.
        View row = row(rv, position);
        assertEquals(day, text(row, R.id.tv_day));
        assertEquals(" - " + ROW.format(to), text(row, R.id.tv_date));
        assertEquals("5pm-7pm", text(row, R.id.tv_time));
        // The order id is read from the row with its "Order Id - " prefix removed, then the move
        // is checked on the server.
        JSONObject moved = item(text(row, R.id.tv_orderid).replace("Order Id - ", ""));
        assertEquals(ROW.format(to), moved.getString("item_delivery_date"));
        assertEquals("5pm-7pm", moved.getString("item_time"));
    }

    @Test
    public void pagingRecoversFromOfflineStopsAtTheLastPageAndKeepsItsRows() throws Exception {
        int[] days = new int[20];
        // Offsets 0 to 6 repeat, giving twenty deliveries in this week within one order.
        for (int i = 0; i < days.length; i++) {
            days[i] = i % 7;
        }
        String orderId = order("pay_w", days);
        HomeActivity home = home();
        RecyclerView rv = deliveries(home);
        String noNetwork = home.getString(R.string.netErrorMag);
        // Offline the next page cannot come; back online, scrolling to the end asks for it again.
        offline(home, true);
        row(rv, 9);
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        offline(home, false);
        // Scrolling away and back again triggers the request for the next page.
        row(rv, 0);
        row(rv, 9);
        Backend.await(() -> rv.getAdapter().getItemCount() == 20);
        // Twenty deliveries are two full pages: the second is the last, so nothing more is asked for.
        int toasts = offline(home, true);
        // No new toast shows that no request was made past the second, last page.
        row(rv, 19);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A filter tapped offline leaves none of the old rows to tap.
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.ll_history).performClick();
        frame();
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        // The filter tapped offline clears the list instead of keeping rows from the old filter.
        assertEquals(0, rv.getAdapter().getItemCount());

        // This week's first page is shown, then every delivery moves on: the next page has none,
        // and the rows shown stay.
        offline(home, false);
        RecyclerView.Adapter<?> before = rv.getAdapter();
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.ll_week).performClick();
        Backend.await(() -> rv.getAdapter() != before);
        // Every item of the order is then moved twenty days on, out of this week, before page two
        // is asked for.
        JSONArray items = Backend.call("SINGLE_ORDR_DETAIL", "orderid", orderId, "type", "All")
                .getJSONArray("Data").getJSONObject(0).getJSONArray("item");
        for (int i = 0; i < items.length(); i++) {
            Backend.call("RESCHEDULE_ORDR", "id", items.getJSONObject(i).getString("item_fsno"),
                    "date", DateTimeFormatter.ofPattern("MM/dd/yyyy").format(today.plusDays(20)), "time", "9am-11am");
        }
        row(rv, 9);
        // The progress dialog shown for the page request is the latest dialog, and its closing
        // marks the answer.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress.isShowing());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_noorders).getVisibility());
        // The ten rows already shown stay, and the empty page does not switch to the no-orders
        // text.
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    public void filtersKeepTheirDateRangesAndOnlyConfirmedRowsReschedule() throws Exception {
        placeOrders();
        HomeActivity home = home();
        deliveries(home);
        assertEquals(expected(d -> d >= 0 && d <= 6), filter(home, R.id.ll_week));
        // Offsets 7, 9, 10, 15, 20 and 35 fall after this week.
        assertEquals(expected(d -> d > 6), filter(home, R.id.ll_future));
        List<String> history = expected(d -> d < 0);
        // History lists newest first, so the ascending expected rows are reversed.
        Collections.reverse(history);
        assertEquals(history, filter(home, R.id.ll_history));
        // Only the first page of ten is compared; the rest needs scrolling.
        assertEquals(expected(d -> true).subList(0, 10), filter(home, R.id.ll_all).subList(0, 10));
    }

    @Test
    public void rescheduleOffersMonWedFriAndKeepsTheNoonCutoff() throws Exception {
        String orderId = order("pay_1", 0);
        HomeActivity home = home();
        Dialog dialog = reschedule(deliveries(home), 0);
        List<String> offered = new ArrayList<>();
        offered.add("Select New Date");
        // Each Monday, Wednesday and Friday from today through twenty-nine days on, formatted
        // "dd-MM-yyyy Mon", after the placeholder entry.
        for (LocalDate d = today; d.isBefore(today.plusDays(30)); d = d.plusDays(1)) {
            String name = d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
            if (name.equals("Mon") || name.equals("Wed") || name.equals("Fri")) {
                offered.add(LIST.format(d) + " " + name);
            }
        }
        Spinner dates = dialog.findViewById(R.id.spinnerDate);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < dates.getCount(); i++) {
            shown.add(dates.getItemAtPosition(i).toString());
        }
        assertEquals(offered, shown);

        View reschedule = dialog.findViewById(R.id.ll_reschedule);
        reschedule.performClick();
        assertEquals("Please select new date", ShadowToast.getTextOfLatestToast());
        // The first ten characters are the dd-MM-yyyy date without the day name.
        String first = offered.get(1).substring(0, 10);
        select(dialog, R.id.spinnerDate, first);
        reschedule.performClick();
        assertEquals("Please select new time", ShadowToast.getTextOfLatestToast());
        // The first offered date, when it is today or tomorrow: refused after noon, moved before it.
        if (!LocalDate.parse(first, LIST).isBefore(today.plusDays(2))) {
            return;
        }
        select(dialog, R.id.spinnerTimeSlot, "9am-11am");
        if (beforeNoon()) {
            reschedule.performClick();
            Backend.await(() -> !dialog.isShowing());
            // The server keeps the date with slashes, so the spinner's dashes are replaced.
            assertEquals(first.replace('-', '/'), item(orderId).getString("item_delivery_date"));
        } else {
            reschedule.performClick();
            frame();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have crossed order placing time limit"));
            assertTrue(dialog.isShowing());
            // A refused move leaves the dialog open and the delivery on today.
            assertEquals(ROW.format(today), item(orderId).getString("item_delivery_date"));
        }
    }

    @Test
    @Config(qualifiers = "ja")
    public void rescheduleWorksWhereDayNamesAndAmPmMarkersAreNotEnglish() throws Exception {
        String orderId = order("pay_1", 3);
        Dialog dialog = reschedule(deliveries(home()), 0);
        LocalDate to = today.plusDays(2);
        while (to.getDayOfWeek().getValue() % 2 == 0 || to.getDayOfWeek().getValue() > 5) {
            to = to.plusDays(1);
        }
        select(dialog, R.id.spinnerDate, LIST.format(to));
        select(dialog, R.id.spinnerTimeSlot, "5pm-7pm");
        dialog.findViewById(R.id.ll_reschedule).performClick();
        Backend.await(() -> !dialog.isShowing());
        assertEquals(ROW.format(to), item(orderId).getString("item_delivery_date"));
    }

    @Test
    public void bellListsNotificationsNewestFirstInPages() throws Exception {
        placeOrders();
        String movedId = order("pay_m", 12);
        // The reschedule is the newest event, so it tops the notification list.
        Backend.call("RESCHEDULE_ORDR", "id", item(movedId).getString("item_fsno"),
                "date", DateTimeFormatter.ofPattern("MM/dd/yyyy").format(today.plusDays(13)), "time", "9am-11am");
        // Seeds a stored count of three before the activity opens.
        SharedPrefs.putInt(PREF_KEY.U_NOTIFICATION_COUNT, 3);
        HomeActivity home = home();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertFalse(badge(menu) instanceof GradientDrawable);

        menu.performIdentifierAction(R.id.action_noti, 0);
        frame();
        // Opening the bell resets the stored count to zero.
        assertEquals(0, SharedPrefs.getInt(PREF_KEY.U_NOTIFICATION_COUNT));
        DialogFragment notifications = (DialogFragment) home.getFragmentManager().findFragmentByTag("Notifications_Frag");
        RecyclerView rv = notifications.getView().findViewById(R.id.rv_notifications);
        Backend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        row(rv, 9);
        // Fifteen placed orders plus a pause, a cancel and a reschedule make eighteen, with page
        // two adding eight.
        Backend.await(() -> rv.getAdapter().getItemCount() == 18);
        // Newest first: 0 reschedule, 1 moved order placed, 2 pause, 3 paused order placed, 4
        // cancel, 5 cancelled order placed, then placements.
        List<String> headings = new ArrayList<>(Collections.nCopies(18, "Order placed"));
        headings.set(0, "Delivery rescheduled");
        headings.set(2, "Order paused");
        headings.set(4, "Order cancelled");
        for (int i = 0; i < 18; i++) {
            assertEquals(headings.get(i), text(row(rv, i), R.id.tv_title));
        }
        View newest = row(rv, 0);
        assertTrue(text(newest, R.id.tv_subHeading).contains(movedId));
        // The newest notification is dated today.
        assertEquals(ROW.format(today), text(newest, R.id.tv_date));

        notifications.getView().findViewById(R.id.img_backArrow).performClick();
        frame();
        // After closing the list, the badge layer is a GradientDrawable.
        assertTrue(badge(((Toolbar) home.findViewById(R.id.toolbar)).getMenu()) instanceof GradientDrawable);
    }

    private static Object badge(Menu menu) {
        // The bell's icon is a LayerDrawable whose badge layer has id ic_badge.
        return ((LayerDrawable) menu.findItem(R.id.action_noti).getIcon()).findDrawableByLayerId(R.id.ic_badge);
    }

    @Test
    public void notificationsEndAtTwentyAndAFailedPageLoadsOnTheNextScroll() throws Exception {
        placeOrders();
        // Fourteen orders plus these four, with a pause and a cancel, make twenty notifications:
        // two full pages of ten.
        for (int i = 0; i < 4; i++) {
            order("pay_n" + i, 16);
        }
        String base = Backend.server.baseUrl();
        // Pointing torvevex.api.base at a path under the server's base URL that the test expects
        // to fail makes the first load fail.
        System.setProperty("torvevex.api.base", base + "down/");
        HomeActivity home = home();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_noti, 0);
        frame();
        DialogFragment failed = (DialogFragment) home.getFragmentManager().findFragmentByTag("Notifications_Frag");
        Backend.await(() -> "Please try again.".equals(text(failed.getView(), R.id.tv_noNotifications)));
        // Dismissed, so the lookup by tag below finds the newly opened list.
        failed.dismiss();

        System.setProperty("torvevex.api.base", base);
        menu.performIdentifierAction(R.id.action_noti, 0);
        frame();
        DialogFragment notifications = (DialogFragment) home.getFragmentManager().findFragmentByTag("Notifications_Frag");
        RecyclerView rv = notifications.getView().findViewById(R.id.rv_notifications);
        Backend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // Only the second page's request meets the failing base, and it shows the retry toast.
        System.setProperty("torvevex.api.base", base + "down/");
        row(rv, 9);
        Backend.await(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("torvevex.api.base", base);
        // Back on the working base, scrolling away and back retries page two.
        row(rv, 0);
        row(rv, 9);
        Backend.await(() -> rv.getAdapter().getItemCount() == 20);
        row(rv, 19);
        // After twenty rows no third page may be requested, which the "Notification" log entries
        // show.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Notification")) {
            assertFalse(log.msg, log.msg.contains("pageNo=3"));
        }
    }

    @Test
    public void emptyListsSayNoRecords() throws Exception {
        HomeActivity home = home();
        // No orders are seeded, so the delivery list shows its empty text.
        deliveries(home);
        assertEquals("No Records Found.", text(home.findViewById(R.id.frame), R.id.tv_noorders));
        // Leaves deliveries before opening the bell from the toolbar.
        home.onBackPressed();
        frame();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_noti, 0);
        frame();
        DialogFragment notifications = (DialogFragment) home.getFragmentManager().findFragmentByTag("Notifications_Frag");
        Backend.await(() -> notifications.getView() != null
                && notifications.getView().findViewById(R.id.tv_noNotifications).getVisibility() == View.VISIBLE);
        assertEquals("No Records Found.", text(notifications.getView(), R.id.tv_noNotifications));
    }

    @Test
    public void supportOpensFromDrawerAndHomeLinkAndBackReturnsHome() {
        HomeActivity home = home();
        View toolbar = home.findViewById(R.id.toolbar);
        // Support hides the toolbar, and going back to home shows it again.
        drawer(home, R.id.nav_support);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof SupportingFrag);
        assertEquals(View.GONE, toolbar.getVisibility());
        home.onBackPressed();
        frame();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof HomeFrag);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // ll_bottom on the home screen is the second way into support.
        home.findViewById(R.id.ll_bottom).performClick();
        frame();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof SupportingFrag);
        home.onBackPressed();
        frame();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof HomeFrag);
    }
}
