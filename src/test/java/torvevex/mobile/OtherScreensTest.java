package torvevex.mobile;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import torvevex.mobile.activities.BuyNowActivity;
import torvevex.mobile.activities.BuyNow_Activity;
import torvevex.mobile.activities.LoginRegisterActivity;
import torvevex.mobile.activities.PaymentActivity;
import torvevex.mobile.models.PkgesData;

import static org.junit.Assert.assertFalse;

/** The screens that nothing starts still open. */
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
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen;
            Activity activity = Robolectric.buildActivity(type, intent(type)).setup().get();
            Backend.await(() -> true);
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
