/*
 * Robolectric tests of how the app sends its push token to Backend. The first follows an
 * instance-id event through the manifest to MyFirebaseInstanceIDService, runs the
 * FCMUpdateIntentService that it starts, and waits until the server holds this process's token for
 * the signed-in buyer. The second stops Backend so each send fails, and checks that after a
 * failure the service starts itself again only after the first two sends.
 */
package torvevex.mobile;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import torvevex.mobile.fcmClasses.FCMUpdateIntentService;
import torvevex.mobile.fcmClasses.MyFirebaseInstanceIDService;
import torvevex.mobile.utilites.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void refreshedTokenReachesServerForSignedInBuyer() throws Exception {
        final String buyerId = Backend.registeredBuyer("Asha Rao", "asha@example.com", "9876543210", "secret123");
        // USER_ID and IS_LOGIN "Yes" make the app treat this buyer as signed in, which the token
        // send needs.
        SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, buyerId);
        SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN, "Yes");

        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Resolving through the package manager tests the manifest's filter for the event, not
        // just the service class.
        Intent resolved = new Intent(event).setComponent(
                app.getPackageManager().resolveService(event, 0).serviceInfo.getComponentName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(), resolved.getComponent().getClassName());
        Robolectric.buildService(MyFirebaseInstanceIDService.class, resolved).create().startCommand(0, 1);

        // Robolectric records a started service instead of running it, so the update service is
        // taken from the queue and run by hand below.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(FCMUpdateIntentService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildIntentService(FCMUpdateIntentService.class, update).create().handleIntent();

        final String token = FirebaseInstanceId.getInstance().getToken();
        // The stub instance id keeps one token for the life of the process, so this value is what
        // the send must have stored for the buyer.
        Backend.await(() -> token.equals(Backend.server.pushToken(buyerId)));
    }

    @Test
    public void sendIsRetriedAtMostThreeTimesWhileTheServerIsDown() {
        SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, "1");
        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_FCMTOKEN, "token-1");
        // With Backend down, every send fails and logs under "FCM onError".
        Backend.stop();

        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(app, FCMUpdateIntentService.class);
        // The cap of five sends stops a service that kept restarting itself from looping forever.
        // Trace: send 1 and send 2 each leave a restart queued; send 3 leaves none, so next is
        // null and the loop ends.
        for (int sends = 1; next != null && sends <= 5; sends++) {
            Robolectric.buildIntentService(FCMUpdateIntentService.class, next).create().handleIntent();
            // A final copy of the counter, so the lambda can capture it.
            final int errors = sends;
            // One error entry per failed send, so after send n the tag must hold exactly n
            // entries.
            Backend.await(() -> ShadowLog.getLogsForTag("FCM onError").size() == errors);
            next = shadowOf(app).getNextStartedService();
            assertEquals(sends < 3, next != null);
        }
        assertNull(next);
    }
}
