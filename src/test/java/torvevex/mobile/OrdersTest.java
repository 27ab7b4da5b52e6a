/*
 * Drives the orders screens end to end against Backend: each test gets a buyer, places orders
 * through Backend.call, opens Orders from the drawer of a real HomeActivity, then taps rows,
 * spinners, dialogs and filter buttons and checks both the views and the order record Backend
 * returns. Waiting is done with idle(), which advances the main looper by 50 ms, and with
 * Backend.await on a condition. Clock-dependent branches (the noon and 01:45 PM cutoffs) go
 * through assertCutoff so a test started near a cutoff does not fail. The fields buyerId and home
 * are set inside each test, and order() and the screen helpers need them in that order.
 */
package torvevex.mobile;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import torvevex.mobile.activities.Download_Manifest_Invoice_Activity;
import torvevex.mobile.activities.HomeActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * LIST_DATE is the dash form used in order entries and in the date spinner's text; DAY is the
     * slash form Backend returns as item_delivery_date, as the comparison in the last test shows.
     */
    private static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * Set by each test that signs in; order() sends it as buyerid, so it must be assigned before
     * any order is placed.
     */
    private String buyerId;
    /**
     * Assigned by openOrders and read by pick, offline and manageFromDetails, so those only work
     * after openOrders has run.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Spinners select as on a device (after layout, handing the selected row's view to the listener).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Started before every test and stopped in tearDown, so orders placed in one test never
        // reach the next.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
        // Cleared after each test so the real spinner selection does not carry over into other
        // test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** "qty_time_dd-MM-yyyy" for a delivery the given days from today. */
    private static String entry(int qty, int days) {
        // For example entry(2, 3) gives "2_7am-9am_" followed by the date three days ahead as
        // dd-MM-yyyy; negative days give a past delivery.
        return qty + "_7am-9am_" + LocalDate.now().plusDays(days).format(LIST_DATE);
    }

    /** Places an order with checkout's fields; a payment id makes it Confirmed. Returns its Displayorderid. */
    private String order(String paymentId, String promo, String igst, String... entries) throws Exception {
        // Package, amounts and coupon fields are fixed; entries are joined with '|', so several
        // entries make one order with several deliveries. An empty paymentId gives a Pending
        // order. The igst value shows up split in the details: 38.57 becomes two rows of INR 19.29
        // (38.57 / 2 = 19.285, rounded), while "0" hides both rows.
        return Backend.call("PLACEORDER", "buyerid", buyerId, "pkgId", "401", "amt", "360.00",
                "list", String.join("|", entries), "couponcode_amount", "0", "couponcod_Type", "",
                "coupon_code", "", "promo_discoun", promo, "net_amt", "360.00", "successId", paymentId, "igst", igst)
                .getJSONArray("Data").getJSONObject(0).getString("Displayorderid");
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms ahead and runs whatever falls due, including delayed
        // posts such as spinner selection callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts the app and opens Orders from the drawer. */
    private View openOrders() {
        // Each call builds a new HomeActivity and replaces home, so a test may call this twice, as
        // the signed-out test does.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_orders, 0);
        idle();
        // The returned view is the fragment now in the frame; later ID lookups run against it.
        return home.getFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private static int rows(View screen) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.rv_orders)).getAdapter();
        // A list with no adapter counts as zero rows; the signed-out screen never sets one.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A laid-out row of the screen's list, or null. */
    private static View row(View screen, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) screen.findViewById(R.id.rv_orders)).findViewHolderForAdapterPosition(position);
        // Only laid-out rows have a holder, so a row scrolled off screen gives null here.
        return h == null ? null : h.itemView;
    }

    private static String rowText(View screen, int position, int id) {
        // Returns null rather than throwing for a row not laid out, so await conditions can
        // compare with equals while the list is still loading.
        return row(screen, position) == null ? null : text(row(screen, position), id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static boolean shown(View screen, int id) {
        // Only this view's own flag counts: INVISIBLE and GONE are both "not shown", and a hidden
        // parent is not checked.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks an entry of a row's menu (1 details, 2 invoice, 3 delivery); returns the tagged dialog's view. */
    private View pick(View orders, int row, int entry, String tag) {
        ((Spinner) row(orders, row).findViewById(R.id.spinnerView)).setSelection(entry);
        idle();
        // Menu entries that start an activity or only show a toast have no fragment to return, so
        // callers pass null.
        if (tag == null) {
            return null;
        }
        // The fragment can be found by tag before its view exists, so the view is waited for
        // rather than read at once.
        final Fragment dialog = home.getFragmentManager().findFragmentByTag(tag);
        Backend.await(() -> dialog.getView() != null);
        return dialog.getView();
    }

    private static JSONObject detail(String orderId) throws Exception {
        // Data[0] of SINGLE_ORDR_DETAIL with type All is the whole order record, with its item
        // array holding one element per delivery entry.
        return Backend.call("SINGLE_ORDR_DETAIL", "orderid", orderId, "type", "All").getJSONArray("Data").getJSONObject(0);
    }

    private static String itemStatus(JSONObject order, int item) throws Exception {
        // Items keep the order of the entries passed to order(), so index 0 is the first entry.
        return order.getJSONArray("item").getJSONObject(item).getString("item_status");
    }

    /**
     * Taps pause in the order details and confirms. Before 01:45 PM the pause goes out at once;
     * after it the dialog asks first (type 2). Returns whether it went out at once.
     */
    private static boolean pauseFromDetails(View details, LocalTime opened) {
        click(details, R.id.ll_pause);
        // The latest dialog is the pause dialog the tap just opened.
        Dialog pause = ShadowDialog.getLatestDialog();
        click(pause, R.id.ll_pauseOrder);
        // Before the cutoff the first confirm sends the pause and hides the bottom bar; after it,
        // the bar stays for a second confirm.
        boolean early = !shown(pause, R.id.ll_bottom);
        // 01:45 PM is the bound the details screen uses, unlike manage delivery's noon.
        assertCutoff(opened, LocalTime.of(13, 45), early);
        if (!early) {
            assertTrue(shown(pause, R.id.tv_cutoutTimeMsg));
            click(pause, R.id.ll_pauseOk);
        }
        return early;
    }

    /** The app read the clock between opened and now: unless the cutoff fell in between, its branch matches. */
    private static void assertCutoff(LocalTime opened, LocalTime cutoff, boolean early) {
        // Example: opened at 10:00 and now 10:00:01 are both before 01:45 PM, so early must be
        // true; opened at 01:44 PM and now 01:46 PM disagree, the app may have read either side,
        // and nothing is asserted.
        boolean before = opened.isBefore(cutoff);
        if (before == LocalTime.now().isBefore(cutoff)) {
            assertEquals(before, early);
        }
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps every byte to one character, so a binary PDF survives intact and its
            // "%PDF" prefix can be checked.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static void tapDelivery(View manage, int row) {
        // Idling first lets pending layout and data land; the row must be laid out or the lookup
        // throws.
        idle();
        row(manage, row).findViewById(R.id.ll_reschedule).performClick();
    }

    /** Taps a delivery until its reschedule dialog opens (a tap before the time slots are in asks for them again). */
    private static Dialog rescheduleDialog(View manage, int row) {
        // Each wait step taps again, and a dialog that has a date spinner is taken as the
        // reschedule dialog.
        Backend.await(() -> {
            tapDelivery(manage, row);
            return ShadowDialog.getLatestDialog().findViewById(R.id.spinnerDate) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private View manageFromDetails(View details) {
        // The details screen's delivery button opens manage delivery under the tag frag_ManageDel.
        click(details, R.id.ll_delivery);
        idle();
        return home.getFragmentManager().findFragmentByTag("frag_ManageDel").getView();
    }

    private static void scroll(View screen, int position) {
        ((RecyclerView) screen.findViewById(R.id.rv_orders)).scrollToPosition(position);
        // Idling after the scroll lets the list's scroll handling run; reaching the last row is
        // what asks for the next page.
        idle();
    }

    /** Takes the network away or gives it back; returns the number of toasts shown so far. */
    private int offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the state of the active network info the app sees; the returned toast count serves
        // as a baseline to prove later that no request was attempted.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(off ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        return ShadowToast.shownToastCount();
    }

    /** Opens the filter menu and taps one of its buttons. */
    private static void filter(View screen, int button) {
        click(screen, R.id.fab);
        // The button's container must be visible, meaning the fab opened the menu; performClick
        // alone would work even on a hidden button.
        assertEquals(View.VISIBLE, ((View) screen.findViewById(button).getParent()).getVisibility());
        screen.findViewById(button).performClick();
    }

    @Test
    public void ordersListFiltersAndPages() throws Exception {
        buyerId = Backend.signedInBuyer();
        // Ten Confirmed orders with deliveries 3 to 12 days ahead; with the pending and the
        // cancelled ones below there are twelve orders.
        for (int i = 0; i < 10; i++) {
            order("pay_" + i, "0", "38.57", entry(1, 3 + i));
        }
        String pending = order("", "0", "38.57", entry(1, 4));
        String cancelled = order("", "0", "38.57", entry(1, 5));
        // PAUSE_ORDER with type 3 cancels the order, as the row status checked below shows.
        Backend.call("PAUSE_ORDER", "orderid", cancelled, "type", "3");

        final View orders = openOrders();
        // One page holds ten rows, and the order placed last, the cancelled one, heads the list.
        Backend.await(() -> rows(orders) == 10);
        assertEquals("Order Id : " + cancelled, rowText(orders, 0, R.id.tv_ordId));
        assertEquals("Cancelled", rowText(orders, 0, R.id.tv_status));
        assertEquals("1 Delivery", rowText(orders, 0, R.id.tv_countDel));
        ((RecyclerView) orders.findViewById(R.id.rv_orders)).scrollToPosition(9);
        // Scrolling to the tenth row asks for page two, which holds the remaining two orders.
        Backend.await(() -> rows(orders) == 12);

        filter(orders, R.id.fab_Confirmed);
        // Confirmed shows the ten paid orders, Pending the single unpaid one, and Rejected the
        // cancelled one.
        Backend.await(() -> rows(orders) == 10 && "Confirmed".equals(rowText(orders, 0, R.id.tv_status)));
        filter(orders, R.id.fabPending);
        Backend.await(() -> rows(orders) == 1 && ("Order Id : " + pending).equals(rowText(orders, 0, R.id.tv_ordId)));
        filter(orders, R.id.fab_Rejected);
        Backend.await(() -> rows(orders) == 1 && ("Order Id : " + cancelled).equals(rowText(orders, 0, R.id.tv_ordId)));
        filter(orders, R.id.fab_All);
        // Back to All, the list reloads from its first page of ten.
        Backend.await(() -> rows(orders) == 10);
    }

    @Test
    public void pagingRecoversFromOfflineStopsAtTheLastPageAndKeepsItsRows() throws Exception {
        buyerId = Backend.signedInBuyer();
        String[] pending = new String[20];
        for (int i = 0; i < pending.length; i++) {
            // Twenty pending orders fill exactly two pages of ten.
            pending[i] = order("", "0", "38.57", entry(1, 3));
        }
        final View orders = openOrders();
        Backend.await(() -> rows(orders) == 10);
        // Offline the next page cannot come; back online, scrolling to the end asks for it again.
        offline(true);
        scroll(orders, 9);
        // Offline, the page request is refused with the network error toast and no rows are added.
        assertEquals(home.getString(R.string.netErrorMag), toast());
        offline(false);
        // Scrolling back to the top and down again is needed for the list to reach its end anew
        // and ask again.
        scroll(orders, 0);
        scroll(orders, 9);
        Backend.await(() -> rows(orders) == 20);
        // Twenty orders are two full pages: the second is the last, so nothing more is asked for.
        int toasts = offline(true);
        scroll(orders, 19);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The pending orders' first page is shown, then all of them are cancelled: the next page
        // has none, and the rows shown stay.
        offline(false);
        filter(orders, R.id.fabPending);
        Backend.await(() -> rows(orders) == 10);
        for (String id : pending) {
            // All twenty are cancelled on Backend while the app still shows the first Pending
            // page, so its second page comes back empty.
            Backend.call("PAUSE_ORDER", "orderid", id, "type", "3");
        }
        scroll(orders, 9);
        // The latest dialog is the progress dialog of that page request; once it closes, the ten
        // rows must still be there and the empty message hidden.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress.isShowing());
        assertTrue(shown(orders, R.id.ll_recyclerV));
        assertFalse(shown(orders, R.id.tv_noorders));
        assertEquals(10, rows(orders));
    }

    @Test
    public void detailsShowOrderAndPauseOrCancelIt() throws Exception {
        buyerId = Backend.signedInBuyer();
        // Two entries of quantity 1 and 2 make "3 Deliveries"; promo 36.00 appears as the
        // discount, and igst 38.57 as two rows of 19.29.
        String paid = order("pay_1", "36.00", "38.57", entry(1, 1), entry(2, 3));
        String pending = order("", "0", "0", entry(1, 4));
        // Read before the app can read the clock, so assertCutoff can bracket the app's own
        // reading.
        LocalTime opened = LocalTime.now();
        final View orders = openOrders();
        Backend.await(() -> rows(orders) == 2);

        // The pending order, placed later, is row 0, so the paid one is row 1.
        View details = pick(orders, 1, 1, "fragment_viewDetails");
        assertEquals("Order Id : " + paid, text(details, R.id.tv_orderId));
        assertEquals("Asha Rao", text(details, R.id.tv_clientName));
        assertEquals("Orange Juice", text(details, R.id.tv_pkgName));
        assertEquals("3 Deliveries", text(details, R.id.tv_NoDel));
        assertEquals("Confirmed", text(details, R.id.tv_statusValue));
        assertEquals("INR 360.00", text(details, R.id.tv_totalAmtValue));
        assertEquals("INR 19.29", text(details, R.id.tv_cgstVal));
        assertEquals("INR 19.29", text(details, R.id.tv_sgstVal));
        assertTrue(shown(details, R.id.rl_discount));
        assertEquals("INR 36.00", text(details, R.id.tv_discountVal));
        RecyclerView deliveries = (RecyclerView) details.findViewById(R.id.rv_pkgLst);
        assertEquals(2, deliveries.getAdapter().getItemCount());
        // The second delivery's row shows its quantity, 2.
        assertEquals("2", text(deliveries.findViewHolderForAdapterPosition(1).itemView, R.id.tv_CountDel));

        boolean early = pauseFromDetails(details, opened);
        Backend.await(() -> "Resume\nMy Order".equals(text(details, R.id.tv_pause)));
        JSONObject held = detail(paid);
        assertEquals("Yes", held.getString("paused_status"));
        // The first delivery is tomorrow: an early pause pauses it too, a late one leaves it
        // Confirmed; the delivery three days ahead is paused either way.
        assertEquals(early ? "Paused" : "Confirmed", itemStatus(held, 0));
        assertEquals("Paused", itemStatus(held, 1));
        // Once paused, the button only points to manage delivery for resuming.
        click(details, R.id.ll_pause);
        assertEquals("Please tap on manage delivery to resume your order.", toast());
        // Going back reloads the list with a new adapter; waiting for it keeps the next pick from
        // acting on stale rows.
        RecyclerView.Adapter<?> before = ((RecyclerView) orders.findViewById(R.id.rv_orders)).getAdapter();
        click(details, R.id.img_backArrow);
        Backend.await(() -> ((RecyclerView) orders.findViewById(R.id.rv_orders)).getAdapter() != before);

        View cancel = pick(orders, 0, 1, "fragment_viewDetails");
        assertFalse(shown(cancel, R.id.rl_cgst) || shown(cancel, R.id.rl_sgst) || shown(cancel, R.id.rl_discount));
        // A pending order offers cancel where a confirmed one offers pause.
        assertEquals("Cancel\n My Order", text(cancel, R.id.tv_pause));
        click(cancel, R.id.ll_pause);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Cancel My Order", ((TextView) confirm.findViewById(R.id.tv_pause_Cancel)).getText().toString());
        // Cancelling needs only this one confirm, with no cutoff step.
        click(confirm, R.id.ll_pauseOrder);
        Backend.await(() -> "Cancelled".equals(text(cancel, R.id.tv_statusValue)));
        assertEquals("Cancelled", detail(pending).getString("order_status"));
        click(cancel, R.id.ll_pause);
        assertEquals("Order is already cancelled.", toast());
        click(cancel, R.id.ll_invoice);
        assertEquals("No invoice as order is cancelled", toast());
        click(cancel, R.id.ll_delivery);
        assertEquals("Order is already cancelled ,So you cannot schedule delivery.", toast());
        // The delivery button added no manage delivery fragment for a cancelled order.
        assertNull(home.getFragmentManager().findFragmentByTag("frag_ManageDel"));
        click(cancel, R.id.img_backArrow);
        // The reloaded list and a freshly opened details screen both show the cancellation.
        Backend.await(() -> "Cancelled".equals(rowText(orders, 0, R.id.tv_status)));
        assertEquals("Cancelled", text(pick(orders, 0, 1, "fragment_viewDetails"), R.id.tv_statusValue));
    }

    @Test
    public void invoiceShowsAndDownloads() throws Exception {
        buyerId = Backend.signedInBuyer();
        String paid = order("pay_1", "0", "38.57", entry(1, 3));
        final View orders = openOrders();
        Backend.await(() -> rows(orders) == 1);
        // Entry 2 starts the invoice activity instead of adding a fragment, so the started intent
        // is read from the shadow.
        pick(orders, 0, 2, null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Download_Manifest_Invoice_Activity.class.getName(), started.getComponent().getClassName());
        // The loading text blinks for ever: frames must wait for the clock, or idling never ends.
        ShadowChoreographer.setPaused(true);
        Download_Manifest_Invoice_Activity invoice =
                Robolectric.buildActivity(Download_Manifest_Invoice_Activity.class, started).setup().get();

        WebView web = (WebView) invoice.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The page loaded is the order's Invoicedetailpath from Backend, and that URL serves this
        // order's invoice.
        assertEquals(detail(paid).getString("Invoicedetailpath"), page);
        assertTrue(fetch(page).contains("Invoice for order " + paid));
        View download = invoice.findViewById(R.id.tv_download);
        // Download stays hidden until the page finishes; the shadow WebView loads nothing, so
        // onPageFinished is called by hand.
        assertEquals(View.GONE, download.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();
        // Without the permission the tap only asks for it and queues nothing.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(invoice).getLastRequestedPermission().requestedPermissions);
        DownloadManager manager = (DownloadManager) invoice.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
        // A device numbers downloads from 1; Robolectric from 0, which the app reads as "none queued".
        // That one stands for another invoice, already downloaded.
        long before = manager.enqueue(new DownloadManager.Request(Uri.parse(page)));
        // Marked successful, unlike the RUNNING status set further down, which makes the app toast
        // instead of queueing.
        shadowOf(shadowOf(manager).getRequest(before)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(invoice.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted in the shadow first so the app's own check passes when this
        // result arrives; request code 1 is what the activity answers here.
        invoice.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadowOf(manager).getRequestCount());
        // The app's request gets the next id after the one queued here.
        DownloadManager.Request request = shadowOf(manager).getRequest(before + 1);
        String pdf = detail(paid).getString("Invoicedetail");
        assertEquals(pdf, shadowOf(request).getUri().toString());
        assertTrue(fetch(pdf).startsWith("%PDF"));
        // The file goes to the public Download folder under TorveVex, named from invoice_File_ and
        // the order id.
        assertTrue(shadowOf(request).getDestination().getPath().contains("/Download/TorveVex/invoice_File_" + paid));

        // While the latest download is still running, a second tap toasts and queues nothing more.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        download.performClick();
        assertEquals("Downloading is running", toast());
        assertEquals(2, shadowOf(manager).getRequestCount());
    }

    /** The invoice screen for an order, opened as the orders list opens it (its page never loads here). */
    private static Download_Manifest_Invoice_Activity invoiceScreen(String orderId) {
        // Paused for the same reason as in invoiceShowsAndDownloads: the blinking loading text
        // would keep idling from ending.
        ShadowChoreographer.setPaused(true);
        // The extras link, orderId and downloadlink are those the orders list passes; both URLs
        // point at the test server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Download_Manifest_Invoice_Activity.class)
                .putExtra("link", Backend.server.baseUrl() + "invoice").putExtra("orderId", orderId)
                .putExtra("downloadlink", Backend.server.baseUrl() + "invoice.pdf");
        return Robolectric.buildActivity(Download_Manifest_Invoice_Activity.class, intent).setup().get();
    }

    @Test
    public void invoicePageThatFailsKeepsItsMessage() {
        Download_Manifest_Invoice_Activity invoice = invoiceScreen("1001");
        WebView web = (WebView) invoice.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(page) : true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "Connection refused";
            }
        });
        // The page still finishes after the error; the error message must stay and neither the
        // page nor the download button may show.
        client.onPageFinished(web, page);
        assertEquals("Server could not respond, please try again", ((TextView) invoice.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.textView).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, invoice.findViewById(R.id.tv_download).getVisibility());
    }

    @Test
    public void invoiceDownloadsBesideTheSavedInvoiceOfALongerOrderNumber() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TorveVex");
        folder.mkdirs();
        // This file belongs to order 1001, yet its name begins with order 100's prefix; the
        // download for 100 must still be queued.
        assertTrue(new File(folder, "invoice_File_1001" + "1700000000000").createNewFile());
        Download_Manifest_Invoice_Activity invoice = invoiceScreen("100");
        // Granting in advance makes the tap queue at once, as the first request, numbered 0.
        shadowOf(invoice.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invoice.findViewById(R.id.tv_download).performClick();
        DownloadManager manager = (DownloadManager) invoice.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath().contains("/TorveVex/invoice_File_100"));
    }

    @Test
    public void manageDeliveryFiltersPausesAndReschedules() throws Exception {
        buyerId = Backend.signedInBuyer();
        // Deliveries 3 and 5 days ahead with quantities 1 and 2: two rows and "3 Delivery(s)".
        String paid = order("pay_1", "0", "38.57", entry(1, 3), entry(2, 5));
        LocalTime opened = LocalTime.now();
        final View orders = openOrders();
        Backend.await(() -> rows(orders) == 1);
        final View manage = pick(orders, 0, 3, "frag_ManageDel");
        Backend.await(() -> rows(manage) == 2);
        assertEquals("Order Id : " + paid, text(manage, R.id.tv_orderId));
        assertEquals("Confirmed", text(manage, R.id.tv_status));
        assertEquals("3 Delivery(s)", text(manage, R.id.tv_countdel));
        assertEquals("PAUSE MY ORDER", text(manage, R.id.tv_pause));

        filter(manage, R.id.fab_Pause);
        // Nothing is paused yet, so the Pause filter shows the no-records view.
        Backend.await(() -> shown(manage, R.id.ll_nodata));
        assertEquals("No Records Found.", text(manage, R.id.tv_nodata));
        filter(manage, R.id.fab_Confirmed);
        Backend.await(() -> rows(manage) == 2 && !shown(manage, R.id.ll_nodata));

        // The bottom bar pauses the whole order through a confirm dialog.
        click(manage, R.id.ll_bottom);
        Dialog pause = ShadowDialog.getLatestDialog();
        click(pause, R.id.ll_pauseOrder);
        // From noon on the dialog shows the cutoff message (today's and tomorrow's deliveries stay).
        boolean early = !shown(pause, R.id.tv_cutoutTimeMsg);
        assertCutoff(opened, LocalTime.NOON, early);
        click(pause, R.id.ll_pauseOk);
        Backend.await(() -> "RESUME MY ORDER".equals(text(manage, R.id.tv_pause)));
        assertEquals("Your order is paused successfully.", toast());
        JSONObject held = detail(paid);
        assertEquals("Yes", held.getString("paused_status"));
        // Both deliveries are three or more days out, past any noon cutoff, so both are paused
        // whatever the time.
        assertEquals("Paused", itemStatus(held, 0));
        assertEquals("Paused", itemStatus(held, 1));

        // Tapping the bar again while paused leaves the items paused (the first is still Paused at
        // the end); the rows now label their action Resume.
        click(manage, R.id.ll_bottom);
        idle();
        assertEquals("Resume", rowText(manage, 0, R.id.tv_reschedule));
        Dialog move = rescheduleDialog(manage, 0);
        Spinner dates = (Spinner) move.findViewById(R.id.spinnerDate);
        Spinner slots = (Spinner) move.findViewById(R.id.spinnerTimeSlot);
        int last = dates.getCount() - 1;
        // A date entry's first word is dd-MM-yyyy; swapping dashes for slashes gives the form
        // Backend stores.
        String newDate = dates.getItemAtPosition(last).toString().split(" ")[0].replace('-', '/');
        dates.setSelection(last);
        // Slot position 2 is "9am-11am", as the next check confirms.
        slots.setSelection(2);
        idle();
        assertEquals("9am-11am", slots.getSelectedItem().toString());
        click(move, R.id.ll_reschedule);
        Backend.await(() -> !move.isShowing());
        assertEquals("Order is rescheduled successfully.", toast());
        held = detail(paid);
        // The row tapped is item 1 of the record; rescheduling moves it to the new date and slot
        // and makes it Confirmed again.
        JSONObject moved = held.getJSONArray("item").getJSONObject(1);
        assertEquals(newDate, moved.getString("item_delivery_date"));
        assertEquals("9am-11am", moved.getString("item_time"));
        assertEquals("Confirmed", moved.getString("item_status"));
        assertEquals("Paused", itemStatus(held, 0));
    }

    @Test
    @Config(qualifiers = "ja")
    public void pauseAndRescheduleWorkWhereDayNamesAndAmPmMarkersAreNotEnglish() throws Exception {
        buyerId = Backend.signedInBuyer();
        String first = order("pay_1", "0", "38.57", entry(1, 3));
        String second = order("pay_2", "0", "38.57", entry(1, 5));
        LocalTime opened = LocalTime.now();
        final View orders = openOrders();
        Backend.await(() -> rows(orders) == 2);
        // The first order was placed earlier, so it is row 1; it is paused from details and the
        // second is handled in manage delivery.
        View details = pick(orders, 1, 1, "fragment_viewDetails");
        pauseFromDetails(details, opened);
        Backend.await(() -> "Resume\nMy Order".equals(text(details, R.id.tv_pause)));
        assertEquals("Yes", detail(first).getString("paused_status"));
        RecyclerView.Adapter<?> before = ((RecyclerView) orders.findViewById(R.id.rv_orders)).getAdapter();
        click(details, R.id.img_backArrow);
        Backend.await(() -> ((RecyclerView) orders.findViewById(R.id.rv_orders)).getAdapter() != before);
        // An extra idle so the reloaded rows are laid out before the spinner pick.
        idle();

        final View manage = pick(orders, 0, 3, "frag_ManageDel");
        Backend.await(() -> rows(manage) == 1);
        Dialog move = rescheduleDialog(manage, 0);
        Spinner dates = (Spinner) move.findViewById(R.id.spinnerDate);
        dates.setSelection(dates.getCount() - 1);
        ((Spinner) move.findViewById(R.id.spinnerTimeSlot)).setSelection(1);
        idle();
        // Read after selection, so the expected date is the one the app actually chose.
        String newDate = dates.getSelectedItem().toString().split(" ")[0].replace('-', '/');
        click(move, R.id.ll_reschedule);
        Backend.await(() -> !move.isShowing());
        assertEquals(newDate, detail(second).getJSONArray("item").getJSONObject(0).getString("item_delivery_date"));
        click(manage, R.id.ll_bottom);
        Dialog pause = ShadowDialog.getLatestDialog();
        click(pause, R.id.ll_pauseOrder);
        // Both confirms are tapped whatever the time; the second only matters after the cutoff.
        click(pause, R.id.ll_pauseOk);
        Backend.await(() -> "RESUME MY ORDER".equals(text(manage, R.id.tv_pause)));
        assertEquals("Yes", detail(second).getString("paused_status"));
    }

    @Test
    public void signedOutOrWithoutOrdersShowsNone() throws Exception {
        // No buyer is signed in yet: the empty message shows and the list never gets an adapter.
        View orders = openOrders();
        assertTrue(shown(orders, R.id.tv_noorders));
        assertFalse(shown(orders, R.id.ll_recyclerV));
        assertNull(((RecyclerView) orders.findViewById(R.id.rv_orders)).getAdapter());

        buyerId = Backend.signedInBuyer();
        final View none = openOrders();
        // Signed in but with no orders, the empty message appears once the request comes back.
        Backend.await(() -> shown(none, R.id.tv_noorders));
        assertEquals("No Records Found.", text(none, R.id.tv_noorders));
        assertFalse(shown(none, R.id.ll_recyclerV));
    }

    @Test
    public void pendingOrderRefusesInvoiceAndCancelsFromManageDelivery() throws Exception {
        buyerId = Backend.signedInBuyer();
        String pending = order("", "0", "38.57", entry(1, 3));
        final View orders = openOrders();
        Backend.await(() -> rows(orders) == 1);
        // From the list, a pending order's invoice entry only toasts.
        pick(orders, 0, 2, null);
        assertEquals("Order status is Pending , So no invoice generated till now", toast());

        View details = pick(orders, 0, 1, "fragment_viewDetails");
        click(details, R.id.ll_invoice);
        assertEquals("No invoice as order is pending", toast());
        // The details screen's invoice button starts no activity for a pending order either.
        assertNull(shadowOf(home).getNextStartedActivity());
        final View manage = manageFromDetails(details);
        Backend.await(() -> "CANCEL MY ORDER".equals(text(manage, R.id.tv_pause)));
        tapDelivery(manage, 0);
        // Rescheduling a pending delivery is refused with a toast.
        assertTrue(toast().startsWith("Your order is still pending so you cannot reschedule it"));
        // For a pending order the bar cancels with no dialog confirmed here, and afterwards it
        // only reports the order as cancelled.
        click(manage, R.id.ll_bottom);
        Backend.await(() -> "ORDER CANCELLED".equals(text(manage, R.id.tv_pause)));
        assertEquals("Cancelled", detail(pending).getString("order_status"));
        click(manage, R.id.ll_bottom);
        assertEquals("Order is already cancelled", toast());
    }

    @Test
    public void pastDeliveriesAreDeliveredAndCannotBePausedOrMoved() throws Exception {
        buyerId = Backend.signedInBuyer();
        // A delivery two days in the past makes the order show as Delivered.
        String done = order("pay_1", "0", "38.57", entry(1, -2));
        LocalTime opened = LocalTime.now();
        final View orders = openOrders();
        Backend.await(() -> "Delivered".equals(rowText(orders, 0, R.id.tv_status)));

        View details = pick(orders, 0, 1, "fragment_viewDetails");
        assertEquals("Delivered", text(details, R.id.tv_statusValue));
        // The pause flow still runs through its dialog, and the refusal comes back as a toast.
        pauseFromDetails(details, opened);
        Backend.await(() -> "Orders are already delivered".equals(toast()));
        click(details, R.id.ll_invoice);
        // A delivered order has an invoice; the started intent carries its Invoicedetailpath as
        // link.
        assertEquals(detail(done).getString("Invoicedetailpath"),
                shadowOf(home).getNextStartedActivity().getStringExtra("link"));

        final View manage = manageFromDetails(details);
        Backend.await(() -> "ORDER DELIVERED".equals(text(manage, R.id.tv_pause)));
        click(manage, R.id.ll_bottom);
        // Neither the whole order nor a single delivery can be paused or moved once delivered.
        assertEquals("Order is already delivered", toast());
        tapDelivery(manage, 0);
        assertEquals("Package is already delivered.", toast());
    }

    @Test
    public void rescheduleNeedsDateAndSlotAndKeepsTheNoonCutoff() throws Exception {
        buyerId = Backend.signedInBuyer();
        String paid = order("pay_1", "0", "38.57", entry(1, 3));
        final View orders = openOrders();
        Backend.await(() -> rows(orders) == 1);
        final View manage = pick(orders, 0, 3, "frag_ManageDel");
        Backend.await(() -> rows(manage) == 1);
        final Dialog move = rescheduleDialog(manage, 0);
        Spinner dates = (Spinner) move.findViewById(R.id.spinnerDate);
        Spinner slots = (Spinner) move.findViewById(R.id.spinnerTimeSlot);
        // With no date chosen, the reschedule is refused; then with a date but no slot it is
        // refused again.
        click(move, R.id.ll_reschedule);
        assertEquals("Please select new date", toast());
        dates.setSelection(dates.getCount() - 1);
        idle();
        click(move, R.id.ll_reschedule);
        assertEquals("Please select new time", toast());

        // Only Monday, Wednesday and Friday within 30 days are offered; today or tomorrow only before noon.
        LocalDate today = LocalDate.now();
        int near = 0;
        // Position 0 is never parsed; day values 1, 3 and 5 are Monday, Wednesday and Friday, and
        // each date must fall in today through today plus 29.
        for (int i = dates.getCount() - 1; i > 0; i--) {
            LocalDate offered = LocalDate.parse(dates.getItemAtPosition(i).toString().split(" ")[0], LIST_DATE);
            int day = offered.getDayOfWeek().getValue();
            assertTrue(day % 2 == 1 && day < 6 && !offered.isBefore(today) && offered.isBefore(today.plusDays(30)));
            // The loop runs downwards, so near ends as the lowest position dated today or
            // tomorrow, or stays 0 when none is offered.
            near = offered.isBefore(today.plusDays(2)) ? i : near;
        }
        if (near > 0) {
            dates.setSelection(near);
            slots.setSelection(1);
            idle();
            String nearDate = dates.getSelectedItem().toString().split(" ")[0].replace('-', '/');
            LocalTime tapped = LocalTime.now();
            click(move, R.id.ll_reschedule);
            // A cutoff toast means the app judged it past noon; assertCutoff checks that against
            // the time of the tap.
            boolean early = !toast().startsWith("You have crossed order placing time limit");
            assertCutoff(tapped, LocalTime.NOON, early);
            // Before noon the dialog closes; past noon it stays open.
            Backend.await(() -> early != move.isShowing());
            // Past noon the delivery keeps its original date three days ahead, written in
            // Backend's slash form.
            assertEquals(early ? nearDate : LocalDate.now().plusDays(3).format(DAY),
                    detail(paid).getJSONArray("item").getJSONObject(0).getString("item_delivery_date"));
        }
    }
}
