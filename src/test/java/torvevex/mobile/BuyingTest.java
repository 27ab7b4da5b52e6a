/*
 * Exercises browsing and buying from Home against the stub server: the product list with paging,
 * refresh and banner slider, and the package screen. It also covers planning deliveries in
 * PlaceOrderActivity's add and edit dialogs, checkout totals with promotion and coupons, and
 * payment results handed back from the gateway. Screens are built in order with Robolectric: Home,
 * then the package screen from Home's started intent, then PlaceOrderActivity from the package
 * screen's intent. Clicks, spinner selections and dialogs drive them, with the main looper idled
 * after each step and server replies awaited through Backend.await. Date helpers work out what the
 * add dialog should offer, Mondays, Wednesdays and Fridays among the 30 days from today, so the
 * asserts follow the current date.
 */
package torvevex.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import torvevex.mobile.activities.HomeActivity;
import torvevex.mobile.activities.PaymentGatewayActivity;
import torvevex.mobile.activities.PaymentSuccessFailActivity;
import torvevex.mobile.activities.PlaceOrderActivity;
import torvevex.mobile.activities.SelectedPackageActivity;
import torvevex.mobile.fragments.OrdersFrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing and buying, from Home against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {
    /**
     * The format of the dates the app shows in rows and toasts, used to build the expected texts.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Start of the toast for a date that is not Monday, Wednesday or Friday; tests check it with
     * startsWith.
     */
    private static final String NOT_MWF = "As we deliver orders only on Monday,Wednesday and Friday";
    /**
     * Set by home() and read by openFirstPackage and by the final check of the payment test.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // As on a device, a spinner reports a selection after layout and only when it changes
        // (the app re-selects the chosen row inside its own listener).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void homeListsPagesRefreshesAndSlidesPackages() throws Exception {
        RecyclerView list = home();
        View row = list.getChildAt(0);
        assertEquals("Orange Juice", text(row, R.id.tv_pakgName));
        assertEquals("Fresh oranges, cold-pressed the morning it reaches you.", text(row, R.id.tv_pkgDetails));
        ImageView image = (ImageView) find(row, R.id.img_product);
        // The product image loads asynchronously, so the test only waits for it to arrive.
        Backend.await(() -> image.getDrawable() != null);

        NestedScrollView scroll = (NestedScrollView) find(home, R.id.nestedScrollListener);
        // Bottom, top, bottom again: the list must settle at 12 rows, and no log line under the
        // "Normal Login" tag may ask for pageNo=3.
        scroll.scrollTo(0, 100000);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        Backend.await(() -> list.getAdapter().getItemCount() == 12);
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Normal Login")) {
            assertFalse(log.msg, log.msg.contains("pageNo=3"));
        }

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) find(home, R.id.refreshLayout);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Counts Timer threads before the refreshes; the last wait requires the same count after
        // them.
        long timers = timerThreads();
        // A base under "down/" makes this refresh's calls fail, and the spinner must still stop.
        System.setProperty("torvevex.api.base", Backend.server.baseUrl() + "down/");
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Backend.await(() -> !refresh.isRefreshing());
        System.setProperty("torvevex.api.base", Backend.server.baseUrl());
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // After a working refresh the list is back to 10 rows, down from the 12 loaded by
        // scrolling.
        Backend.await(() -> list.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        Backend.await(() -> timerThreads() == timers);

        ViewPager pager = (ViewPager) find(home, R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The three-page banner pager must move on by itself to page 1.
        Backend.await(() -> pager.getCurrentItem() == 1);
    }

    /** The live threads of java.util.Timer objects, as the banner slider's. */
    private static long timerThreads() {
        // java.util.Timer names its thread "Timer-" plus a number, so the prefix counts live Timer
        // threads across the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void packageDetailsShowTabsAndSortedPacks() {
        SelectedPackageActivity pkg = openFirstPackage();
        assertEquals("Id : TVP-401", text(pkg, R.id.tv_title));
        assertEquals("Orange Juice", text(pkg, R.id.tv_pkgName));
        assertEquals("Fresh oranges, cold-pressed the morning it reaches you.", text(pkg, R.id.tv_pkgDetails));
        // WebView content is read from the last loadDataWithBaseURL call that its shadow recorded.
        assertEquals("<p>Fresh oranges, cold-pressed the morning it reaches you.</p>", html(pkg, R.id.wv_descrp));
        assertEquals("<ul><li>No added sugar</li><li>Rich in vitamin C</li></ul>", html(pkg, R.id.wv_desp_poin));
        // The second tab swaps the content of both WebViews.
        click(pkg, R.id.tv_tabTwo);
        assertEquals("<p>300 ml glass bottle</p>", html(pkg, R.id.wv_descrp));
        assertEquals("<ul><li>Keep chilled</li><li>Best within 24 hours</li></ul>", html(pkg, R.id.wv_desp_poin));

        Spinner packs = (Spinner) find(pkg, R.id.spinnerNoDelivery);
        Backend.await(() -> packs.getCount() == 4);
        // A header row, then the packs by size; the price per pack falls from 90.00 (360/4) to
        // 85.50 (684/8) and 81.00 (972/12).
        assertEquals(Arrays.asList("NO OF DELIVERY", "4 Pack(s)  INR- 360.00", "8 Pack(s)  INR- 684.00",
                "12 Pack(s)  INR- 972.00"), items(packs));
        click(pkg, R.id.ll_buyNow);
        assertEquals("Please choose no of delivery packages", toast());
        assertNull(shadowOf(pkg).getNextStartedActivity());

        // Position 2 is the 8-pack, so the plan counts to 8.
        PlaceOrderActivity order = buyNow(pkg, 2);
        assertEquals("0/8 Deliveries Planned", planned(order));
    }

    @Test
    public void planDeliveriesUntilCheckoutShows() {
        PlaceOrderActivity order = buyNow(openFirstPackage(), 1);
        Dialog add = openAdd(order);
        // The "Select Date" header followed by every delivery day among today and the next 29
        // days, in order and labelled as label() writes them.
        List<String> offered = new ArrayList<>(Arrays.asList("Select Date"));
        for (int i = 0; i < 30; i++) {
            if (mwf(LocalDate.now().plusDays(i))) {
                offered.add(label(LocalDate.now().plusDays(i)));
            }
        }
        assertEquals(offered, items((Spinner) find(add, R.id.spinnerDate)));
        assertEquals(Arrays.asList("Select Time", "7am-9am", "9am-11am", "5pm-7pm", "7pm-9pm"),
                items((Spinner) find(add, R.id.spinnerTimeSlot)));

        // last is the spinner position of lastOffered.
        int last = offered.size() - 1;
        // Last date, slot 1 (7am-9am) and 3 packs: 3 of 4 planned, and the pay bar stays hidden
        // until the plan is full.
        fill(add, last, 1, 3);
        assertEquals("3/4 Deliveries Planned", planned(order));
        assertEquals(DAY.format(lastOffered()), text(row(order, 0), R.id.tv_date));
        assertEquals(lastOffered().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US), text(row(order, 0), R.id.tv_day));
        assertEquals("7am-9am", text(row(order, 0), R.id.tv_time));
        assertEquals("3 Packs", text(row(order, 0), R.id.tv_packageCount));
        assertFalse(shown(order, R.id.rl_netpay));

        // The remaining pack goes on the offered date before, slot 2 (9am-11am); a single pack
        // reads "1 Pack".
        fill(openAdd(order), last - 1, 2, 1);
        assertEquals("4/4 Deliveries Planned", planned(order));
        assertEquals("1 Pack", text(row(order, 1), R.id.tv_packageCount));
        assertTrue(shown(order, R.id.rl_netpay));
        // With all 4 planned, the add button refuses and names the chosen quantity.
        click(order, R.id.ll_add);
        assertEquals("You have already placed orders for choosen quantity (4)", toast());
    }

    @Test
    public void checkoutShowsBuyerAndTotalsAndPaysForTheOrder() throws Exception {
        String buyer = Backend.signedInBuyer();
        // checkout plans all 4 packs on one date; the ids and texts below pair up by index.
        PlaceOrderActivity order = buyNow(openFirstPackage(), 1);
        View v = checkout(order);
        // The expected figures fit 360 as a price including 12 % tax: 360 / 1.12 = 321.43, less
        // the 75.00 promotion = 246.43. CGST and SGST are each 6 % of that, 14.79, and 246.43 ×
        // 1.12 = 276.00.
        int[] ids = {R.id.tv_clientName, R.id.tv_email, R.id.tv_mobile, R.id.tv_community, R.id.tv_address1, R.id.tv_address2,
                R.id.tv_city, R.id.tv_state_country, R.id.tv_PkgAmt, R.id.tv_NoDel, R.id.tv_promoAmt, R.id.tv_cgstAmt,
                R.id.tv_sgstAmt, R.id.tv_amt};
        String[] shown = {"Asha Rao", "asha@example.com", "9876543210", "Community : Koramangala", "Address 1 : 12 First Street",
                "Address 2 : Block B", "Bengaluru , Pincode : 560034", "Karnataka , INDIA", "INR 360.00", "4 Delivery(s)",
                "INR 75.00", "INR 14.79", "INR 14.79", "INR 276.00"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(v, ids[i]));
        }
        // SAVE10 takes 10 % of 321.43, which is 32.14, and replaces the promotion: 289.29 × 6 % =
        // 17.36, and 289.29 × 1.12 = 324.00, or 360 × 0.9.
        coupon(v, "SAVE10", "Coupon Code applied successfully.");
        assertEquals("INR 32.14", text(v, R.id.tv_couponAmt));
        assertFalse(shown(v, R.id.rl_promo));
        assertEquals("INR 17.36", text(v, R.id.tv_cgstAmt));
        assertEquals("INR 324.00", text(v, R.id.tv_amt));
        // Removing the coupon brings back the promotion and its 276.00 total.
        click(v, R.id.tv_removeCouponCode);
        assertFalse(shown(v, R.id.rl_coupon));
        assertTrue(shown(v, R.id.rl_promo));
        assertEquals("INR 276.00", text(v, R.id.tv_amt));
        coupon(v, "SAVE10", "Coupon Code applied successfully.");
        // An invalid code after a valid one leaves SAVE10 applied; the gateway below still shows
        // 324.00.
        coupon(v, "NOPE", "Invalid coupon code");

        click(v, R.id.rl_netpay);
        assertEquals("Please choose payment mode", toast());
        // Paying needs the payment radio button chosen first.
        find(v, R.id.radiobtn_pay).performClick();
        PaymentGatewayActivity gateway = pay(order, v);
        assertEquals("INR 324.00", text(gateway, R.id.tv_amt));
        // The gateway's own pay button gives back a result that checkout reports as a network
        // error.
        click(gateway, R.id.btn_pay);
        answer(order, gateway);
        assertEquals("Network Error .Please try again.", toast());
        gateway = pay(order, v);
        // Back in the gateway gives back a cancelled result.
        gateway.onBackPressed();
        answer(order, gateway);
        assertEquals("You have cancelled your payment.", toast());
        // The server's order list is checked after the two failed payments and before the
        // successful one.
        assertEquals(3, Backend.call("ORDERLIST", "buyerid", buyer, "type", "All", "pageNo", "1").getInt("StatusCode"));

        gateway = pay(order, v);
        // A success from the gateway places the order; checkout then starts the result screen and
        // finishes.
        gateway.onPaymentSuccess("pay_test1");
        answer(order, gateway);
        // peek waits for the result screen without taking its intent, which the success screen
        // below is built from.
        Backend.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertTrue(order.isFinishing());
        JSONObject placed = Backend.call("ORDERLIST", "buyerid", buyer, "type", "All", "pageNo", "1")
                .getJSONArray("Data").getJSONObject(0);
        assertEquals("Confirmed", placed.getString("order_status"));
        assertEquals("324.00", placed.getString("Totalamt"));
        assertEquals("32.14", placed.getString("discount"));
        // The invoice at the order's Invoicedetailpath has to name the coupon.
        try (java.io.InputStream invoice = new java.net.URL(placed.getString("Invoicedetailpath")).openStream()) {
            assertTrue(new String(invoice.readAllBytes(), "UTF-8").contains("(coupon SAVE10)"));
        }
        assertEquals(1, placed.getJSONArray("item").length());
        JSONObject item = placed.getJSONArray("item").getJSONObject(0);
        // One item holding all 4 packs, the slot, and lastOffered written as dd/MM/yyyy, the
        // format the server uses for delivery dates.
        assertEquals("4 7am-9am " + lastOffered().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                item.getString("qty") + " " + item.getString("item_time") + " " + item.getString("item_delivery_date"));

        PaymentSuccessFailActivity success = Robolectric.buildActivity(PaymentSuccessFailActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        assertEquals("Your order id " + placed.getString("Displayorderid") + " has been placed successfully",
                text(success, R.id.tv_str2));
        assertEquals("VIEW ORDERS", text(success, R.id.tv_bottom));
        // VIEW ORDERS finishes the success screen and puts the orders fragment into home's frame.
        click(success, R.id.ll_bottom);
        assertTrue(success.isFinishing());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof OrdersFrag);
    }

    @Test
    public void failedCallsShowTheFullPriceAndTheOrderNotPlaced() throws Exception {
        Backend.signedInBuyer();
        PlaceOrderActivity order = buyNow(openFirstPackage(), 1);
        // With the base broken before checkout opens, its calls fail and the amount shown is the
        // full 360.00.
        System.setProperty("torvevex.api.base", Backend.server.baseUrl() + "down/");
        View v = checkout(order);
        assertEquals("INR 360.00", text(v, R.id.tv_amt));
        find(v, R.id.radiobtn_pay).performClick();
        PaymentGatewayActivity gateway = pay(order, v);
        // The payment succeeds but placing the order fails, so the result screen gets status
        // "fail".
        gateway.onPaymentSuccess("pay_test1");
        answer(order, gateway);
        Backend.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals("fail", shadowOf(order).getNextStartedActivity().getStringExtra("status"));
        assertEquals("Order is not placed,Please try again", toast());
    }

    @Test
    public void quantityStaysWithinOneToFiveAndTheDeliveriesLeft() {
        PlaceOrderActivity order = buyNow(openFirstPackage(), 1);
        Dialog add = openAdd(order);
        // Quantity starts at 1; minus refuses to go below it, and the fifth plus refuses to pass
        // 5.
        click(add, R.id.ll_minus);
        assertEquals("Cannot decrease quantity.", toast());
        for (int i = 0; i < 5; i++) {
            click(add, R.id.ll_plus);
        }
        assertEquals("Cannot increase quantity.", toast());
        assertEquals("5", text(add, R.id.tv_Count));
        // With qty 1, fill adds no taps, so the 5 already chosen is submitted and refused against
        // the limit of 4.
        int last = ((Spinner) find(add, R.id.spinnerDate)).getCount() - 1;
        fill(add, last, 1, 1);
        assertEquals("Your total quantity limit ( 4 ) you cannot select more than choosed limit", toast());
        assertEquals("0/4 Deliveries Planned", planned(order));
        // Two minus taps in the still-open dialog bring 5 down to 3; the date and slot are still
        // chosen, so submitting plans 3.
        click(add, R.id.ll_minus);
        click(add, R.id.ll_minus);
        click(add, R.id.tv_submit);
        assertEquals("3/4 Deliveries Planned", planned(order));

        // Two more packs on another date would make 5 of 4, so they are refused and only the first
        // row remains.
        fill(openAdd(order), last - 1, 1, 2);
        assertEquals("Your total quantity limit ( 4 ) is crossed you can buy only 1 more", toast());
        assertEquals(1, rows(order).getAdapter().getItemCount());
    }

    @Test
    public void datesAreMondayWednesdayFridayAndTodayAndTomorrowCloseAtNoon() {
        // Noon is read once at the start, and every expectation below follows that reading.
        boolean afterNoon = LocalTime.now().getHour() >= 12;
        LocalDate today = LocalDate.now();
        PlaceOrderActivity order = buyNow(openFirstPackage(), 2);
        Dialog add = openAdd(order);
        // The first non-delivery day from two days ahead must be refused as not Monday, Wednesday
        // or Friday.
        pick(add, first(today.plusDays(2), false));
        assertTrue(toast().startsWith(NOT_MWF));
        // A delivery day 40 or more days out lies past the 30-day window. Before noon the toast
        // names today to today + 30; after noon it starts from today + 2.
        pick(add, first(today.plusDays(40), true));
        assertTrue(toast().startsWith(afterNoon
                ? "You have crossed order placing time limit i.e 12 O'clock So you can place order between " + DAY.format(today.plusDays(2))
                : "Order date must be between " + DAY.format(today) + " and " + DAY.format(today.plusDays(30)) + "."));
        // Today is refused if it is not a delivery day, refused again after noon, and taken
        // otherwise.
        pick(add, today);
        if (!mwf(today)) {
            assertTrue(toast().startsWith(NOT_MWF));
        } else if (afterNoon) {
            assertTrue(toast().endsWith("cannot place order for today and tomorrow but you can place order for day after tomorrow."));
        } else {
            assertEquals(DAY.format(today), text(add, R.id.tv_date));
        }
        pick(add, lastOffered());
        assertEquals(DAY.format(lastOffered()), text(add, R.id.tv_date));
        // After a slot is chosen and the quantity raised to 2, reopening the picker and cancelling
        // keeps the chosen date, so the submit plans it.
        select(add, R.id.spinnerTimeSlot, 1);
        click(add, R.id.ll_plus);
        click(add, R.id.ll_date);
        click(((DatePickerDialog) latest()).getButton(DialogInterface.BUTTON_NEGATIVE));
        click(add, R.id.tv_submit);
        assertEquals(lastOffered().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US), text(row(order, 0), R.id.tv_day));
        assertEquals("2 Packs", text(row(order, 0), R.id.tv_packageCount));

        // Rows expected: the lastOffered row, plus today and tomorrow when they are offered and it
        // is before noon.
        int rows = 1;
        for (LocalDate d : new LocalDate[] {today, today.plusDays(1)}) {
            add = openAdd(order);
            // indexOf gives −1 for a date not offered and 0 for the header, so only i > 0 is
            // tried.
            int i = items((Spinner) find(add, R.id.spinnerDate)).indexOf(label(d));
            if (i > 0) {
                fill(add, i, 1, 1);
                if (afterNoon) {
                    assertTrue(toast().endsWith("cannot place order for today and tomorrow but can place order for day after tomorrow and onwards days."));
                } else {
                    rows++;
                }
            }
        }
        assertEquals(rows, rows(order).getAdapter().getItemCount());
    }

    @Test
    public void datesAndTheNoonCutoffWorkInALocaleWithOtherDayNamesAndMarkers() {
        Locale device = Locale.getDefault();
        // A locale with Spanish day names and AM/PM markers; the spinner's labels must still match
        // label(), which uses US short day names.
        Locale.setDefault(Locale.forLanguageTag("es-US"));
        try {
            PlaceOrderActivity order = buyNow(openFirstPackage(), 1);
            Dialog add = openAdd(order);
            Spinner dates = (Spinner) find(add, R.id.spinnerDate);
            assertEquals(label(lastOffered()), dates.getItemAtPosition(dates.getCount() - 1));
            pick(add, first(LocalDate.now().plusDays(2), false));
            assertTrue(toast().startsWith(NOT_MWF));
            pick(add, lastOffered());
            assertEquals(DAY.format(lastOffered()), text(add, R.id.tv_date));
            select(add, R.id.spinnerTimeSlot, 1);
            click(add, R.id.tv_submit);
            assertEquals(1, rows(order).getAdapter().getItemCount());
        } finally {
            // Restores the default locale even when an assert fails.
            Locale.setDefault(device);
        }
    }

    @Test
    public void plannedRowsAreReplacedEditedAndDeleted() {
        PlaceOrderActivity order = buyNow(openFirstPackage(), 1);
        Dialog add = openAdd(order);
        int last = ((Spinner) find(add, R.id.spinnerDate)).getCount() - 1;
        String lastDate = DAY.format(lastOffered());
        // One pack on lastOffered, slot 1.
        fill(add, last, 1, 1);
        add = openAdd(order);
        // Picking the same date through the picker asks whether to replace; No leaves no date
        // chosen, so the submit asks for one.
        pick(add, lastOffered());
        click(latest(), R.id.btn_no);
        select(add, R.id.spinnerTimeSlot, 1);
        click(add, R.id.tv_submit);
        assertEquals("Please select date", toast());
        // Choosing that date in the spinner asks again, with the date in the message.
        select(add, R.id.spinnerDate, last);
        assertEquals("You have already placed order on " + lastDate + ".Do you want to replace previous order on " + lastDate
                + "date ?", text(latest(), R.id.tv_msg));
        click(latest(), R.id.btn_yes);
        // The spinner already sits at last, so fill's selection of that position is no change; the
        // accepted replace leaves one row, 9am-11am with 2 packs.
        fill(add, last, 2, 2);
        assertEquals(1, rows(order).getAdapter().getItemCount());
        assertEquals("9am-11am", text(row(order, 0), R.id.tv_time));
        assertEquals("2/4 Deliveries Planned", planned(order));
        fill(openAdd(order), last - 1, 1, 2);
        assertEquals("4/4 Deliveries Planned", planned(order));

        // Moving row 0 to a date another row holds asks whether to replace; No leaves the edit
        // without a date and row 0 unchanged.
        click(row(order, 0), R.id.img_edit);
        Dialog edit = latest();
        select(edit, R.id.spinner_edtOrd_TimeSlot, 3);
        select(edit, R.id.spinnerDateEdit, last - 1);
        click(latest(), R.id.btn_no);
        click(edit, R.id.tv_editOdr_submit);
        assertEquals("Please select date", toast());
        assertEquals(lastDate, text(row(order, 0), R.id.tv_date));
        // A free date is accepted: row 0 takes its date (the label without the day name) and slot
        // 3 (5pm-7pm), and keeps its 2 packs.
        select(edit, R.id.spinnerDateEdit, last - 2);
        click(edit, R.id.tv_editOdr_submit);
        assertEquals(items((Spinner) find(edit, R.id.spinnerDateEdit)).get(last - 2).split(" ")[0], text(row(order, 0), R.id.tv_date));
        assertEquals("5pm-7pm", text(row(order, 0), R.id.tv_time));
        assertEquals("2 Packs", text(row(order, 0), R.id.tv_packageCount));
        assertEquals("4/4 Deliveries Planned", planned(order));
        assertTrue(shown(order, R.id.rl_netpay));

        // Deleting row 1 frees its 2 packs.
        click(row(order, 1), R.id.img_delete);
        assertEquals("Do you want to delete order?", text(latest(), R.id.tv_msg));
        click(latest(), R.id.btn_yes);
        assertEquals(1, rows(order).getAdapter().getItemCount());
        assertEquals("2/4 Deliveries Planned", planned(order));

        // After an edit, the add dialog's replace (No, then Yes) gives the replaced row's packs back.
        add = openAdd(order);
        select(add, R.id.spinnerDate, last - 2);
        click(latest(), R.id.btn_no);
        // The same position is chosen again after No, and this time the replace is accepted.
        select(add, R.id.spinnerDate, last - 2);
        click(latest(), R.id.btn_yes);
        // Row 0's 2 packs are replaced by 2 new ones: one row, 2 of 4.
        fill(add, last - 2, 1, 2);
        assertEquals(1, rows(order).getAdapter().getItemCount());
        assertEquals("2 Packs", text(row(order, 0), R.id.tv_packageCount));
        assertEquals("2/4 Deliveries Planned", planned(order));

        // Leaving an edit by keys after its replace took the row out frees that row's packs.
        fill(openAdd(order), last - 1, 1, 2);
        click(row(order, 0), R.id.img_edit);
        edit = latest();
        select(edit, R.id.spinnerDateEdit, last - 2);
        click(latest(), R.id.btn_yes);
        // Two back key-up events go to the edit dialog after its accepted replace; the plan ends
        // with one row, 2 of 4, and no pay bar.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, rows(order).getAdapter().getItemCount());
        assertEquals("2/4 Deliveries Planned", planned(order));
        assertFalse(shown(order, R.id.rl_netpay));
    }

    @Test
    public void promotionOnlyForAFirstOrderAndCouponsAreCheckedByTheServer() throws Exception {
        String buyer = Backend.signedInBuyer();
        // An order placed on the server beforehand, with the app's quantity_slot_date list, means
        // the next order is not the buyer's first.
        Backend.call("PLACEORDER", "buyerid", buyer, "pkgId", "402", "amt", "320", "list",
                "4_7am-9am_" + DAY.format(LocalDate.now().plusDays(10)));
        PlaceOrderActivity order = buyNow(openFirstPackage(), 1);
        View v = checkout(order);
        // No promotion: the total is 360.00 and CGST is 321.43 × 6 % = 19.29.
        assertEquals("INR 360.00", text(v, R.id.tv_amt));
        assertEquals("INR 19.29", text(v, R.id.tv_cgstAmt));
        assertFalse(shown(v, R.id.rl_promo));
        // An empty code gets its own toast, and an unknown one the invalid-code toast, with the
        // total untouched.
        coupon(v, "", "Please enter valid coupon code");
        coupon(v, "NOPE", "Invalid coupon code");
        assertEquals("INR 360.00", text(v, R.id.tv_amt));
        // welcome50 takes 50.00: (321.43 − 50) × 6 % = 16.29, and 271.43 × 1.12 = 304.00.
        coupon(v, "welcome50", "Coupon Code applied successfully.");
        assertEquals("INR 50.00", text(v, R.id.tv_couponAmt));
        assertEquals("INR 16.29", text(v, R.id.tv_cgstAmt));
        assertEquals("INR 304.00", text(v, R.id.tv_amt));
        click(v, R.id.tv_removeCouponCode);
        assertEquals("INR 360.00", text(v, R.id.tv_amt));
        assertFalse(shown(v, R.id.rl_coupon));
        assertFalse(shown(v, R.id.rl_promo));

        find(v, R.id.radiobtn_pay).performClick();
        PaymentGatewayActivity gateway = pay(order, v);
        gateway.onPaymentSuccess("pay_test2");
        answer(order, gateway);
        Backend.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        JSONObject placed = Backend.call("ORDERLIST", "buyerid", buyer, "type", "All", "pageNo", "1")
                .getJSONArray("Data").getJSONObject(0);
        // Paid after the coupon was removed, so the server records the full price and no discount.
        assertEquals("360.00|0.00", placed.getString("Totalamt") + "|" + placed.getString("discount"));
    }

    private RecyclerView home() {
        // Kept in the field so later helpers and asserts reach this same HomeActivity.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) find(home, R.id.rv_Products);
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private SelectedPackageActivity openFirstPackage() {
        click(home().getChildAt(0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        SelectedPackageActivity pkg = Robolectric.buildActivity(SelectedPackageActivity.class, intent).setup().get();
        // Idling lets the package screen's posted work run before the test reads it.
        idle();
        return pkg;
    }

    private static PlaceOrderActivity buyNow(SelectedPackageActivity pkg, int pack) {
        Spinner packs = (Spinner) find(pkg, R.id.spinnerNoDelivery);
        // Waits until position pack exists; position 0 is the header.
        Backend.await(() -> packs.getCount() > pack);
        packs.setSelection(pack);
        idle();
        click(pkg, R.id.ll_buyNow);
        Intent intent = shadowOf(pkg).getNextStartedActivity();
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        // Waits until the dialog most recently shown, while the order screen loads, is no longer
        // showing.
        Backend.await(() -> !latest().isShowing());
        return order;
    }

    private static Dialog openAdd(PlaceOrderActivity order) {
        // The add dialog is the latest dialog once the click has been handled.
        click(order, R.id.ll_add);
        return latest();
    }

    /** In the open add dialog: picks date and slot by position, raises the quantity to qty, submits. */
    private static void fill(Dialog add, int date, int slot, int qty) {
        select(add, R.id.spinnerDate, date);
        select(add, R.id.spinnerTimeSlot, slot);
        // Quantity starts at 1, so qty − 1 plus taps reach qty.
        for (int i = 1; i < qty; i++) {
            click(add, R.id.ll_plus);
        }
        click(add, R.id.tv_submit);
    }

    private static void select(Dialog dialog, int spinner, int position) {
        ((Spinner) find(dialog, spinner)).setSelection(position);
        idle();
    }

    private static void pick(Dialog add, LocalDate date) {
        click(add, R.id.ll_date);
        DatePickerDialog picker = (DatePickerDialog) latest();
        // DatePicker months run from zero, while LocalDate's run from one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Plans all 4 deliveries on the last offered date, opens checkout and waits for its totals. */
    private static View checkout(PlaceOrderActivity order) {
        Dialog add = openAdd(order);
        // Last date, slot 1 and 4 packs fill the plan of the 4-pack package.
        fill(add, ((Spinner) find(add, R.id.spinnerDate)).getCount() - 1, 1, 4);
        click(order, R.id.tv_checkout);
        // The checkout fragment is found by its tag; its tv_amt stays empty until the totals
        // arrive.
        Fragment checkout = order.getFragmentManager().findFragmentByTag("fragment_viewDetails");
        Backend.await(() -> !text(checkout.getView(), R.id.tv_amt).isEmpty());
        return checkout.getView();
    }

    private static void coupon(View checkout, String code, String toast) {
        // Resetting means a toast left over from earlier, such as the same success text when
        // SAVE10 is applied again, cannot satisfy the wait.
        ShadowToast.reset();
        ((EditText) find(checkout, R.id.ed_couponCode)).setText(code);
        click(checkout, R.id.tv_couponCodeApply);
        Backend.await(() -> toast.equals(toast()));
    }

    private static PaymentGatewayActivity pay(PlaceOrderActivity order, View checkout) {
        click(checkout, R.id.rl_netpay);
        // peek leaves the intent queued, so answer can take it with getNextStartedActivity as the
        // request being answered.
        Intent intent = shadowOf(order).peekNextStartedActivity();
        assertEquals(PaymentGatewayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentGatewayActivity.class, intent).setup().get();
    }

    /** Hands the finished gateway's answer back to checkout, as the system does. */
    private static void answer(PlaceOrderActivity order, PaymentGatewayActivity gateway) {
        idle();
        assertTrue(gateway.isFinishing());
        // Delivers the gateway's result code and intent to checkout as the answer to the request
        // it started.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), shadowOf(gateway).getResultCode(),
                shadowOf(gateway).getResultIntent());
        idle();
    }

    private static boolean mwf(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.MONDAY || d.getDayOfWeek() == DayOfWeek.WEDNESDAY
                || d.getDayOfWeek() == DayOfWeek.FRIDAY;
    }

    /** The first day from the given one that is (or is not) a delivery day. */
    private static LocalDate first(LocalDate d, boolean delivery) {
        // Ends within a week, since every week holds both kinds of day.
        while (mwf(d) != delivery) {
            d = d.plusDays(1);
        }
        return d;
    }

    private static String label(LocalDate d) {
        // Gives dd-MM-yyyy, a space and the short day name such as "Mon", in English whatever the
        // default locale.
        return DAY.format(d) + " " + d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
    }

    /** The last Monday, Wednesday or Friday of the 30 days from today: the add dialog's last date. */
    private static LocalDate lastOffered() {
        // Starts at day 29, the last of the 30, and steps back at most two days, Saturday or
        // Sunday back to Friday.
        LocalDate d = LocalDate.now().plusDays(29);
        while (!mwf(d)) {
            d = d.minusDays(1);
        }
        return d;
    }

    private static String planned(PlaceOrderActivity order) {
        return text(order, R.id.tv_countdel);
    }

    private static RecyclerView rows(PlaceOrderActivity order) {
        return (RecyclerView) find(order, R.id.rv_ordersPlaced);
    }

    private static View row(PlaceOrderActivity order, int position) {
        // findViewByPosition returns null for a row that is not laid out.
        return rows(order).getLayoutManager().findViewByPosition(position);
    }

    private static List<String> items(Spinner spinner) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            list.add(spinner.getItemAtPosition(i).toString());
        }
        return list;
    }

    private static View find(Object screen, int id) {
        // Anything that is neither an Activity nor a Dialog is cast to View.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    private static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString().trim();
    }

    private static boolean shown(Object screen, int id) {
        // INVISIBLE and GONE both count as not shown.
        return find(screen, id).getVisibility() == View.VISIBLE;
    }

    private static String html(Activity activity, int webView) {
        return shadowOf((WebView) find(activity, webView)).getLastLoadDataWithBaseURL().data;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Object screen, int id) {
        click(find(screen, id));
    }

    private static void click(View view) {
        // Fails when the view has no click listener, then runs the work the click posted.
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
