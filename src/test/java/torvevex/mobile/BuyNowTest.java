/*
 * Drives the two Buy Now screens, BuyNowActivity and BuyNow_Activity, with a real intent produced
 * by Home and the package screen. The tests tap calendar cells, the time-slot spinner and the pay
 * bar against the stub server. buyNow builds that intent once per test, and open retargets a copy
 * of it to the screen under test, then waits for the screen's time slots to load. One test changes
 * the default time zone and locale; tearDown restores both from values captured when the test
 * instance was created. The date helpers day and dmy read the default zone and locale at the
 * moment they are called.
 */
package torvevex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import torvevex.mobile.activities.BuyNowActivity;
import torvevex.mobile.activities.BuyNow_Activity;
import torvevex.mobile.activities.HomeActivity;
import torvevex.mobile.activities.PaymentActivity;
import torvevex.mobile.activities.SelectedPackageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two Buy Now screens, opened with the package screen's Buy Now extras, up to the payment screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BuyNowTest {
    /**
     * Toast expected when the pay bar is tapped before any delivery is scheduled.
     */
    private static final String NONE = "You have not scheduled any deliveries.Please schedule delivery.";
    /**
     * Captured when the test instance is built, before the test body changes the defaults, so
     * tearDown can restore them.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Set before any activity is built and cleared in tearDown, so the setting ends with each
        // test.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void buyNowActivityPaysForThePickedDatesOnce() throws Exception {
        BuyNowActivity screen = open(buyNow(), BuyNowActivity.class);
        // Nothing chosen, then a time slot alone: nothing to pay for.
        click(screen, R.id.rl_netpay);
        assertEquals(NONE, toast());
        // Position 1 of the slot spinner is the 7am-9am slot, as the expected list further down
        // shows.
        select(screen, 1);
        click(screen, R.id.rl_netpay);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A date picked and unselected again, a delivery scheduled (the shown quantity) and its date
        // unselected: neither is paid for.
        tapCalendar(screen);
        CalendarPickerView picker = (CalendarPickerView) screen.findViewById(R.id.calendarPickerView);
        tap(picker, day(5));
        tap(picker, day(5));
        click(screen, R.id.rl_netpay);
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(picker, day(6));
        tapCalendar(screen);
        assertEquals("1 Delivery Scheduled", text(screen, R.id.tv_ScheduledDel));
        tap(picker, day(6));
        assertEquals("0 Deliveries Scheduled", text(screen, R.id.tv_ScheduledDel));

        // The quantity left at 1, paid for once however often the pay bar is tapped.
        tap(picker, day(7));
        select(screen, 1);
        click(screen, R.id.rl_netpay);
        // getNextStartedActivity removes the intent it returns, so the second pay tap below is
        // checked against a new intent.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        // The list entry reads quantity_slot_date, with the date as dd-MM-yyyy; 360.0 matches the
        // 4-pack price that buyNow chose on the package screen.
        assertEquals("1_7am-9am_" + dmy(day(7)), pay.getStringExtra("list"));
        assertEquals("360.0", pay.getStringExtra("totalAmt"));
        click(screen, R.id.rl_netpay);
        // The second tap again yields a single entry, not the date listed twice.
        assertEquals("1_7am-9am_" + dmy(day(7)), shadowOf(screen).getNextStartedActivity().getStringExtra("list"));
    }

    @Test
    public void buyNow_ActivityChargesTheDatesThatStayPicked() throws Exception {
        Backend.signedInBuyer();
        BuyNow_Activity screen = open(buyNow(), BuyNow_Activity.class);
        select(screen, 1);
        click(screen, R.id.rl_netpay);
        assertEquals(NONE, toast());

        // Two dates (2 and 1 packs of 90.0), then the picker closed without a date: 270.0.
        CalendarPickerView main = (CalendarPickerView) screen.findViewById(R.id.calendar_view);
        // The tap on the main calendar opens the dialog whose picker pickInDialog then uses.
        tap(main, day(1));
        pickInDialog(day(5), 2);
        // 2 packs at 90.0 each, a quarter of the 360.00 four-pack price, make 180.0.
        assertEquals("AMOUNT TO PAY - INR 180.0", text(screen, R.id.tv_NextRegister));
        select(screen, 1);
        tap(main, day(1));
        pickInDialog(day(6), 1);
        // Slot 2 is chosen after day 6 was picked; the paid list later shows day 6 with 9am-11am.
        select(screen, 2);
        tap(main, day(1));
        // Back closes the open picker without a date; the total reads 180.0 + 90.0 = 270.0 over
        // two dates.
        screen.onBackPressed();
        idle();
        assertEquals("AMOUNT TO PAY - INR 270.0", text(screen, R.id.tv_NextRegister));
        assertEquals("2 Deliveries Scheduled", text(screen, R.id.tv_ScheduledDel));

        // The first date unselected: only the second one is shown and paid for.
        tap(main, day(1));
        // Tapping day 5 again in the dialog unselects it, and btn_yes is pressed on the dialog
        // that follows.
        tap(dialogPicker(), day(5));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        screen.onBackPressed();
        idle();
        // 270.0 less day 5's 180.0 leaves 90.0, for day 6 alone.
        assertEquals("AMOUNT TO PAY - INR 90.0", text(screen, R.id.tv_NextRegister));
        assertEquals("1 Delivery Scheduled", text(screen, R.id.tv_ScheduledDel));
        click(screen, R.id.rl_netpay);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("1_9am-11am_" + dmy(day(6)), intent.getStringExtra("list"));
        // Built from the exact intent the pay bar started, so its amount and delivery count come
        // from those extras.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals("INR 90.0", text(payment, R.id.tv_amt));
        assertEquals("1 Delivery Scheduled", text(payment, R.id.tv_ScheduledDel));
    }

    @Test
    public void buyNow_ActivityTakesTheCutoffWhenADateIsPicked() throws Exception {
        // Built before the locale and zone change, so Home and the package screen run under the
        // original defaults.
        Intent intent = buyNow();
        // A device whose AM/PM markers are not English, its clock 4 s before the 01:45 PM cutoff.
        Locale.setDefault(Locale.KOREA);
        long opened = System.currentTimeMillis();
        // 13:45 in milliseconds into a day, less 4 s: 49 500 000 − 4 000 = 49 496 000, which is
        // 13:44:56.
        long cutoff = (13 * 60 + 45) * 60000L - 4000;
        // Zone offset in whole seconds that makes the local clock at opened read 13:44:56. It is
        // folded into ±12 h by adding 12 h, taking floorMod of a day and subtracting 12 h. With
        // opened 10:00 UTC into its day: 49 496 000 − 36 000 000 = 13 496 000, unchanged by the
        // fold, so 13 496 s or GMT+03:44:56. At 20:00 UTC it gives −22 504 s, GMT−06:15:04.
        // Dividing by 1000 drops any part below a second.
        long offset = (Math.floorMod(cutoff - opened % 86400000L + 43200000L, 86400000L) - 43200000L) / 1000;
        // The offset goes back to milliseconds for SimpleTimeZone, and the zone ID is written from
        // the same seconds as hours, minutes and seconds.
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 1000, String.format("GMT%s%02d:%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 3600, Math.abs(offset) / 60 % 60, Math.abs(offset) % 60)));
        BuyNow_Activity screen = open(intent, BuyNow_Activity.class);
        // Sleeps until 4.5 s after opened, the 4 s to the cutoff plus half a second; Math.max
        // keeps the wait at zero if opening the screen already took longer.
        Thread.sleep(Math.max(0, opened + 4500 - System.currentTimeMillis()));

        // Past the cutoff now: tomorrow is refused, a later date taken.
        tap((CalendarPickerView) screen.findViewById(R.id.calendar_view), day(1));
        // Day 1 in the dialog is refused with a toast, then day 5 is accepted and named in the
        // quantity dialog's message.
        tap(dialogPicker(), day(1));
        assertTrue(toast().endsWith("So cannot place order for today and tomorrow but you can place order for day after tomorrow."));
        tap(dialogPicker(), day(5));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_msg_qty).contains(" on " + dmy(day(5)) + " / "));
    }

    /** Home's first package with its 4 packs chosen, and its Buy Now intent (extras as sent). */
    private static Intent buyNow() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_Products);
        // Rows appear only after the stub server answers, so the first row is clicked once it
        // exists.
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        click(list.getChildAt(0));
        SelectedPackageActivity pkg = Robolectric.buildActivity(SelectedPackageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner packs = (Spinner) pkg.findViewById(R.id.spinnerNoDelivery);
        // Position 0 of this spinner is the "NO OF DELIVERY" header seen in BuyingTest, so the
        // wait is for the server's packs to arrive, and position 1 is the 4-pack.
        Backend.await(() -> packs.getCount() > 1);
        // With real spinner selection on, the listener sees the change when the looper is idled.
        packs.setSelection(1);
        idle();
        click(pkg.findViewById(R.id.ll_buyNow));
        // Returns the intent the Buy Now click started, without building the screen it targets.
        return shadowOf(pkg).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent buyNow, Class<T> screen) {
        // Copies the intent and changes the component on the copy only, so the same extras can
        // open either Buy Now screen.
        T activity = Robolectric.buildActivity(screen, new Intent(buyNow).setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        Spinner slots = (Spinner) activity.findViewById(R.id.spinnerTimeSlot);
        // Waits for the time slots to arrive from the server before the test selects any.
        Backend.await(() -> slots.getCount() > 1);
        return activity;
    }

    /** In BuyNow_Activity's open picker dialog: taps the date, raises the quantity to qty and submits. */
    private static void pickInDialog(Date date, int qty) throws Exception {
        tap(dialogPicker(), date);
        Dialog quantity = ShadowDialog.getLatestDialog();
        // Quantity starts at 1, so qty − 1 plus taps reach qty, and qty 1 taps none.
        for (int i = 1; i < qty; i++) {
            click(quantity.findViewById(R.id.ll_plus));
        }
        click(quantity.findViewById(R.id.tv_submit));
    }

    private static CalendarPickerView dialogPicker() {
        return (CalendarPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.calendarPickerView);
    }

    /** A tap on BuyNowActivity's plain calendar, on the day it shows. */
    private static void tapCalendar(Activity screen) {
        CalendarView calendar = (CalendarView) screen.findViewById(R.id.simpleCalendarView);
        Rect r = new Rect();
        // getBoundsForDate gives the on-screen cell of the shown date; the assert fails the test
        // if that day has no bounds in the current layout.
        assertTrue(calendar.getBoundsForDate(calendar.getDate(), r));
        long t = SystemClock.uptimeMillis();
        // Down and up at the cell centre, with the same down time and 50 ms apart, so the calendar
        // sees one tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        idle();
    }

    /** A tap on the picker's cell for the date. */
    private static void tap(CalendarPickerView picker, Date date) throws Exception {
        // Scrolling and then idling lays out the month that holds the date, so cell can find its
        // view.
        picker.scrollToDate(date);
        idle();
        View cell = cell(picker, date);
        assertTrue("no cell for " + date, cell != null);
        click(cell);
    }

    private static View cell(View view, Date date) throws Exception {
        // Depth-first search; a CalendarCellView is judged by its tag alone and its children are
        // not searched.
        if (view instanceof CalendarCellView) {
            Object tag = view.getTag();
            // getDate and isCurrentMonth are reached by reflection, and setAccessible lets invoke
            // work even when the tag's class is not public.
            Method getDate = tag.getClass().getMethod("getDate");
            Method current = tag.getClass().getMethod("isCurrentMonth");
            getDate.setAccessible(true);
            current.setAccessible(true);
            // Date.equals compares exact milliseconds, so day's midnight has to match the picker's
            // date. isCurrentMonth rules out a neighbouring month's overflow cell that shows the
            // same date.
            return date.equals(getDate.invoke(tag)) && (Boolean) current.invoke(tag) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Midnight of the day so many days from today. */
    private static Date day(int plus) {
        // Calendar.add rolls over month and year ends: day(7) on the 28th of a 31-day month gives
        // the 4th of the next month. The time is then cleared to 00:00:00.000 in the default zone.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String dmy(Date date) {
        // A new formatter on each call picks up the current default zone, so in the cutoff test it
        // uses the zone set there.
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    private static void select(Activity screen, int slot) {
        ((Spinner) screen.findViewById(R.id.spinnerTimeSlot)).setSelection(slot);
        idle();
    }

    private static String text(Object screen, int id) {
        // Anything that is not an Activity is cast to Dialog.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString().trim();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so the assert catches a
        // tap that did nothing. Idle then runs whatever the click posted.
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
