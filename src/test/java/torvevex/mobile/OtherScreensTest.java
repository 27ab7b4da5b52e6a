/*
 * Robolectric tests that drive the app's activities against Backend, which setUp starts before
 * each test and tearDown stops after it. Two tests work LoginRegisterActivity: a password sign-in
 * for a buyer registered on Backend, whose two saved address lines are then read back from
 * SharedPrefs, and a tap on continue with no active network, which must raise a toast and leave
 * the screen open. The third builds each of four screens with the one Intent that intent() fills
 * and checks that none is finishing once set up.
 */
package torvevex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import torvevex.mobile.activities.BuyNowActivity;
import torvevex.mobile.activities.BuyNow_Activity;
import torvevex.mobile.activities.LoginRegisterActivity;
import torvevex.mobile.activities.PaymentActivity;
import torvevex.mobile.models.PkgesData;
import torvevex.mobile.utilites.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The screens that nothing starts still open; LoginRegisterActivity also signs in. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void loginRegisterPasswordSignInKeepsBothAddressLines() throws Exception {
        // No address is passed here, so the expected lines in the assertion below rely on what
        // registeredBuyer stores for this buyer.
        Backend.registeredBuyer("Asha Rao", "asha@example.com", "9876543210", "secret123");
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Waits until the city spinner has an adapter, so the screen's city load has settled
        // before the fields are typed into.
        Backend.await(() -> ((Spinner) screen.findViewById(R.id.spinnerCity)).getAdapter() != null);
        ((EditText) screen.findViewById(R.id.ed_loginInputLayout)).setText("asha@example.com");
        ((EditText) screen.findViewById(R.id.ed_passwordInputLayout)).setText("secret123");
        screen.findViewById(R.id.tv_loginNow).performClick();
        // The screen finishing itself is taken as the sign-in having gone through; only then are
        // the prefs read.
        Backend.await(screen::isFinishing);
        // Joining both lines with a bar checks them in one assertEquals, so a failure shows both
        // values side by side.
        assertEquals("12 First Street|Block B", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD1) + "|"
                + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD2));
    }

    @Test
    public void loginRegisterContinueWithoutTheCityList() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen gets no city list, so no city can be chosen
        // before continue is tapped.
        shadowOf(network).setActiveNetworkInfo(null);
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        screen.findViewById(R.id.ll_continue).performClick();
        assertEquals("Please choose a city", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * One Intent for every screen in legacyScreensOpen: it carries the same PkgesData under both
     * key spellings, and the other extras as strings except perUnitPrice (a double) and PkgList
     * (an empty list).
     */
    private static Intent intent(Class<? extends Activity> screen) {
        PkgesData pkg = new PkgesData("", "Benefits", "<p>Fresh juice</p>", "", "Chill", "", "400", "TVP-401", "",
                "Orange Juice", "", "", "5", "401", "TVP-401");
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("PkgDetails", pkg).putExtra("pkgDetails", pkg)
                .putExtra("pkgPrice", "400").putExtra("pkgname", "Orange Juice").putExtra("noOfDel", "4 Deliveries")
                .putExtra("buyerId", "101").putExtra("productId", "401").putExtra("totalAmt", "400")
                .putExtra("list", "1_7am-9am_04-01-2027").putExtra("totalDel", "4").putExtra("perUnitPrice", 100.0)
                .putExtra("PkgList", new ArrayList<HashMap<String, String>>());
    }

    @Test
    public void legacyScreensOpen() {
        Class<?>[] screens = {LoginRegisterActivity.class, BuyNowActivity.class, BuyNow_Activity.class, PaymentActivity.class};
        for (Class<?> screen : screens) {
            // The array holds Class<?>, but buildActivity needs Class<? extends Activity>, hence
            // the unchecked cast; every entry is an Activity subclass.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen;
            // setup() runs the activity through create, start and resume with the extras from
            // intent().
            Activity activity = Robolectric.buildActivity(type, intent(type)).setup().get();
            Backend.await(() -> true);
            // The simple name is the failure message, so a failing run names the screen that
            // finished.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
