/*
 * Drives the app's account screens under Robolectric against a server started before each test and
 * stopped after it. Helpers compose the flows: home() and drawer() reach the drawer items, next()
 * follows the last started activity, and login, stepOne, stepTwo and changePassword fill forms.
 * ApiCall answers on the main looper, so tests call awaitReply right after the action that showed
 * a progress dialog and then idle to run what the reply posted. Outcomes are checked on screen and
 * in toasts, and on the server through direct Backend.call requests.
 */
package torvevex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.time.Duration;

import torvevex.mobile.activities.HomeActivity;
import torvevex.mobile.fcmClasses.FCMUpdateIntentService;
import torvevex.mobile.firstactivity_pkges.Frag_Location;
import torvevex.mobile.fragments.ChangePasswordFrag;
import torvevex.mobile.fragments.HomeFrag;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.pkgActivities.CongrasActivity;
import torvevex.mobile.pkgActivities.FirstActivity;
import torvevex.mobile.pkgActivities.RegistrationActivity;
import torvevex.mobile.utilites.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Accounts end to end: sign in by password or code, register, profile, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * PASS has nine characters, inside the 8 to 16 range checkMinLengthPassword accepts, so it
     * gets past the local length check.
     */
    private static final String NAME = "Asha Rao", EMAIL = "asha@example.com", MOBILE = "9876543210", PASS = "secret123";

    @Before
    public void setUp() {
        // Each test starts with a running server and registers any account it needs itself.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static void idle() {
        // Runs main-looper work due within the next 50 ms of virtual time, including listener
        // callbacks ApiCall has posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * setText replaces whatever the field held, so repeated attempts on one form never append to
     * earlier input.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Right after a click or entry that starts a server call (which shows a progress dialog): waits
     * until that dialog is gone, that is until the reply has been handled.
     */
    private static void awaitReply() {
        // Captured at the moment of the call, so awaitReply must follow right after the action
        // that showed the progress dialog; called later it may grab an older, already closed
        // dialog and return at once, and a null dialog ends the wait immediately too.
        final Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> progress == null || !progress.isShowing());
        // The extra idle runs any follow-up the reply's handler posted before the test reads the
        // screen.
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The window's decor view, so findViewById also reaches views inside fragments hosted by the
     * activity.
     */
    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /**
     * Picks by the displayed string rather than by position, and idles so the spinner's selection
     * handling runs; an absent item fails the test with its name.
     */
    private static void choose(View root, int id, String item) {
        Spinner spinner = (Spinner) root.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail(item + " is not offered");
    }

    private static String selected(View root, int id) {
        // String.valueOf, so a spinner with nothing selected yields "null" instead of throwing.
        return String.valueOf(((Spinner) root.findViewById(id)).getSelectedItem());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The code dialog, showing. */
    private static View codeDialog() {
        // The latest dialog must be showing before its fields are used; after a reply it is the
        // code dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void enterCode(View dialog, String code) {
        type(dialog, R.id.ed_otp, code);
        // Typing alone sends nothing; the verify button starts the check.
        click(dialog, R.id.tv_verfyMobile);
    }

    private static JSONObject serverLogin(String user, String pass) throws Exception {
        // Posts LOGIN straight to the server, past the app, so a test can read what the server
        // stored; a working login answers StatusCode "1" in these tests.
        return Backend.call("LOGIN", "email", user, "pass", pass);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the oldest recorded start not yet consumed, so successive next calls must follow
        // the order the screens were started; a wrong class fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Replays the recorded intent, extras included, into a real instance; setup runs create,
        // start, resume and makes it visible.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    private static HomeActivity home() {
        // The package's launcher intent, the one a launcher tap sends.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("torvevex.mobile");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        idle();
        return home;
    }

    private static void drawer(HomeActivity home, int item) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // Visibility is asserted first, so a drawer entry hidden for the current login state fails
        // the test instead of being clicked.
        assertTrue(nav.getMenu().findItem(item).isVisible());
        nav.getMenu().performIdentifierAction(item, 0);
    }

    /** Drawer Login, then FirstActivity with its cities loaded. */
    private static FirstActivity firstActivity() {
        HomeActivity home = home();
        drawer(home, R.id.nav_login);
        idle();
        final FirstActivity first = next(home, FirstActivity.class);
        // The city spinner gets an adapter only once the city reply has been handled, so this
        // waits for that request.
        Backend.await(() -> ((Spinner) first.findViewById(R.id.spinnerCity)).getAdapter() != null);
        idle();
        return first;
    }

    private static void login(FirstActivity first, String user, String pass) {
        View root = root(first);
        type(root, R.id.ed_loginInputLayout, user);
        type(root, R.id.ed_passwordInputLayout, pass);
        // Every attempt ends with awaitReply, so a test can read the toast of each try in turn.
        click(root, R.id.tv_loginNow);
        awaitReply();
    }

    /** Signs in through the app's screens: drawer Login, existing user, LOGIN; returns Home. */
    private static HomeActivity signIn(String user, String pass) {
        FirstActivity first = firstActivity();
        click(root(first), R.id.ll_existsuser);
        login(first, user, pass);
        // A successful sign-in finishes FirstActivity and starts HomeActivity, which next then
        // builds.
        assertTrue(first.isFinishing());
        return next(first, HomeActivity.class);
    }

    /**
     * The header's two lines and the menu items together show the signed-in state: name and
     * community in the header, account entries visible and Login hidden.
     */
    private static void assertSignedIn(HomeActivity home, String name, String community) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals(name, text(header, R.id.tv_welcome));
        assertEquals(community, text(header, R.id.tv_login_signup));
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.nav_profile).isVisible());
        assertTrue(menu.findItem(R.id.nav_changepas).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
    }

    @Test
    public void passwordSignInOpensHomeSignedIn() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        // Signs in with the email; profileShowsAndSavesTheDetails signs in with the mobile number
        // instead.
        assertSignedIn(signIn(EMAIL, PASS), NAME, "Koramangala");
    }

    @Test
    public void passwordSignInRules() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        FirstActivity first = firstActivity();
        click(root(first), R.id.ll_existsuser);
        // Each attempt types over the same fields; empty, short and wrong passwords and an unknown
        // user each give their own toast, and FirstActivity stays open throughout.
        login(first, "", PASS);
        assertEquals("Please enter email/mobile no.", toast());
        login(first, MOBILE, "");
        assertEquals("Please enter password.", toast());
        login(first, MOBILE, "short");
        assertEquals("Please enter valid password between 8 to 16 characters.", toast());
        login(first, MOBILE, "wrongpass1");
        assertEquals("Password is not correct", toast());
        login(first, "nobody@example.com", PASS);
        assertEquals("User does not exists.", toast());
        assertFalse(first.isFinishing());
    }

    @Test
    public void unverifiedAccountSignsInWithTheSentCode() throws Exception {
        // Registers through the server only, so the account exists but its mobile code has never
        // been entered in the app.
        Backend.call("REGISTRATION", "name", NAME, "email", EMAIL, "mobile", MOBILE, "password", PASS, "city", "Pune",
                "community", "Baner", "address1", "4 Hill Road", "address2", "Flat 2", "state", "Maharashtra",
                "pincode", "411045");
        FirstActivity first = firstActivity();
        click(root(first), R.id.ll_existsuser);
        login(first, EMAIL, PASS);
        // A password login on the unverified account opens the code dialog; lastCode reads the
        // code the server last issued to that mobile number.
        enterCode(codeDialog(), Backend.server.lastCode(MOBILE));
        awaitReply();
        assertSignedIn(next(first, HomeActivity.class), NAME, "Baner");
        // Once the code is accepted, a plain password login on the server answers "1".
        assertEquals("1", serverLogin(EMAIL, PASS).getString("StatusCode"));
    }

    @Test
    public void codeSignInOpensHomeSignedIn() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        FirstActivity first = firstActivity();
        click(root(first), R.id.ll_existsuser);
        // ll_login switches the pane to sign-in by mobile code.
        click(root(first), R.id.ll_login);
        type(root(first), R.id.ed_mobileInputLayout, MOBILE);
        click(root(first), R.id.tv_sendCode);
        awaitReply();
        enterCode(codeDialog(), Backend.server.lastCode(MOBILE));
        awaitReply();
        assertSignedIn(next(first, HomeActivity.class), NAME, "Koramangala");
    }

    @Test
    public void codeSignInRules() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        FirstActivity first = firstActivity();
        View root = root(first);
        click(root, R.id.ll_existsuser);
        click(root, R.id.ll_login);
        click(root, R.id.ll_registerNow);
        // The register link starts RegistrationActivity; next only checks that start, and the test
        // goes on using FirstActivity's code pane.
        next(first, RegistrationActivity.class);
        click(root, R.id.tv_sendCode);
        assertEquals("Please enter mobile number", toast());
        type(root, R.id.ed_mobileInputLayout, "98765");
        click(root, R.id.tv_sendCode);
        assertEquals("Please enter valid mobile number", toast());
        // A well-formed number with no account behind it, so the rejection comes back from the
        // server.
        type(root, R.id.ed_mobileInputLayout, "9000000000");
        click(root, R.id.tv_sendCode);
        awaitReply();
        assertEquals("User does not exists.", toast());

        type(root, R.id.ed_mobileInputLayout, MOBILE);
        click(root, R.id.tv_sendCode);
        awaitReply();
        View dialog = codeDialog();
        enterCode(dialog, "");
        assertEquals("Please enter OTP", toast());
        String sent = Backend.server.lastCode(MOBILE);
        // Sends a code differing only in its last digit, wrapping 9 to 0: a sent "482719" becomes
        // "482710"; this relies on the code's sixth character being a digit.
        enterCode(dialog, sent.substring(0, 5) + (char) ('0' + (sent.charAt(5) - '0' + 1) % 10));
        awaitReply();
        assertEquals("Please try again", toast());
        // A wrong code leaves the dialog open for another try.
        assertTrue(dialog.isShown());
        assertFalse(first.isFinishing());

        View resend = dialog.findViewById(R.id.ll_resendOtp);
        assertEquals(View.GONE, resend.getVisibility());
        // The resend link stays hidden until 30 seconds of main-looper time have passed; advancing
        // the clock makes it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertTrue(dialog.findViewById(R.id.tv_resendOtp).isEnabled());
        click(dialog, R.id.tv_resendOtp);
        awaitReply();
        // Resending hides the link again, and the newest code from lastCode is the one that signs
        // in.
        assertEquals(View.GONE, resend.getVisibility());
        enterCode(dialog, Backend.server.lastCode(MOBILE));
        awaitReply();
        assertSignedIn(next(first, HomeActivity.class), NAME, "Koramangala");
    }

    /** FirstActivity's location pane with the city and community chosen, then NEW USER: step 1 of the form. */
    private static RegistrationActivity registration(FirstActivity first, String city, String community) {
        // City and community are chosen on FirstActivity; the helper returns only once
        // RegistrationActivity's own city list has loaded, seen as spinnerAdd1 getting an adapter.
        choose(root(first), R.id.spinnerCity, city);
        choose(root(first), R.id.spinnerCommunity, community);
        click(root(first), R.id.ll_newuser);
        final RegistrationActivity reg = next(first, RegistrationActivity.class);
        Backend.await(() -> ((Spinner) reg.findViewById(R.id.spinnerAdd1)).getAdapter() != null);
        return reg;
    }

    private static void stepOne(View root, String name, String email, String mobile, String pass) {
        type(root, R.id.ed_regnameInputLayout, name);
        type(root, R.id.ed_regemailInputLayout, email);
        type(root, R.id.ed_regmobileInputLayout, mobile);
        type(root, R.id.ed_regpassInputLayout, pass);
        // The same ll_continue button moves step 1 to step 2 and later submits the form.
        click(root, R.id.ll_continue);
    }

    private static void stepTwo(View root, String pincode) {
        type(root, R.id.ed_add1_InputLayout, "7 Sea Face");
        type(root, R.id.ed_add2_InputLayout, "Wing A");
        type(root, R.id.ed_pincode_InputLayout, pincode);
        // The first awaitReply waits for any call the pincode entry starts, so continue is not
        // pressed while one is in flight; the second waits for the submit's reply.
        awaitReply();
        click(root, R.id.ll_continue);
        awaitReply();
    }

    @Test
    public void registrationOpensHomeSignedIn() throws Exception {
        RegistrationActivity reg = registration(firstActivity(), "Mumbai", "Bandra");
        View root = root(reg);
        stepOne(root, "Ravi Kumar", "ravi@example.com", "9123456780", "ravipass1");
        idle();
        // Step 2 is showing: the button label changed, the spinners carry the city and community
        // chosen on FirstActivity, and the state came from the city.
        assertEquals("REGISTER NOW", text(root, R.id.tv_reg));
        assertEquals("Mumbai", selected(root, R.id.spinnerAdd1));
        assertEquals("Bandra", selected(root, R.id.spinnerAdd2));
        assertEquals("Maharashtra", text(root, R.id.ed_state_InputLayout));
        stepTwo(root, "400050");
        // After submit the new mobile's code must be entered; only then does CongrasActivity open.
        enterCode(codeDialog(), Backend.server.lastCode("9123456780"));
        awaitReply();
        CongrasActivity congras = next(reg, CongrasActivity.class);
        click(root(congras), R.id.ll_buy);
        assertSignedIn(next(congras, HomeActivity.class), "Ravi Kumar", "Bandra");

        JSONObject profile = serverLogin("9123456780", "ravipass1").getJSONArray("Data").getJSONObject(0);
        // Fields are joined with "|" so one assertion covers the whole stored profile and a
        // mismatch shows every field.
        assertEquals("Mumbai|Bandra|Maharashtra|7 Sea Face|Wing A|400050", profile.getString("CityId") + "|"
                + profile.getString("Community") + "|" + profile.getString("StateId") + "|"
                + profile.getString("Address1") + "|" + profile.getString("Address2") + "|" + profile.getString("Pincode"));
    }

    @Test
    public void registrationRules() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        FirstActivity first = firstActivity();
        click(root(first), R.id.ll_newuser);
        // Without a city NEW USER only toasts; with a city but no community it asks for the
        // community.
        assertEquals("Please choose a city/area", toast());
        choose(root(first), R.id.spinnerCity, "Pune");
        click(root(first), R.id.ll_newuser);
        assertEquals("Choose a community", toast());

        RegistrationActivity reg = registration(first, "Pune", "Kothrud");
        View root = root(reg);
        stepOne(root, "", "ravi@example.com", "9123456780", "ravipass1");
        assertEquals("Please enter your name.", toast());
        stepOne(root, "Ravi Kumar", "ravi@example", "9123456780", "ravipass1");
        assertEquals("Please enter a valid email.", toast());
        stepOne(root, "Ravi Kumar", "ravi@example.com", "912345678", "ravipass1");
        assertEquals("Please enter a valid mobile number.", toast());
        stepOne(root, "Ravi Kumar", "ravi@example.com", "9123456780", "ravi");
        assertEquals("Please enter valid password between 8 and 16 charaters.", toast());
        // The label is still NEXT, so none of the rejected step-1 attempts reached step 2.
        assertEquals("NEXT", text(root, R.id.tv_reg));

        // MOBILE already belongs to the registered account, yet step 1 accepts it and the clash
        // only shows on submit.
        stepOne(root, "Ravi Kumar", "ravi@example.com", MOBILE, "ravipass1");
        stepTwo(root, "110001");
        // The pincode entry rejects "110001", while "411038" gets past it to the server's
        // duplicate check below.
        assertEquals("Please enter valid pincode.", toast());
        // A direct server login with the form's email answers "6", not the "1" a registered
        // account gets in these tests.
        assertEquals("6", serverLogin("ravi@example.com", "ravipass1").getString("StatusCode"));
        stepTwo(root, "411038");
        // The server refuses the duplicate mobile, and the registration screen stays open.
        assertEquals("User already exists either email or mobile no. already exists,Please login", toast());
        assertFalse(reg.isFinishing());
    }

    /** The location fragment in a plain activity, after its city request has been answered. */
    private static Frag_Location locationFragment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Frag_Location frag = new Frag_Location();
        // Added by tag without a container and committed with commitNow, so the fragment exists
        // and has started its city request before awaitReply looks for the dialog.
        host.getFragmentManager().beginTransaction().add(frag, "location").commitNow();
        awaitReply();
        return frag;
    }

    @Test
    public void failedCityRequestAsksToRetryAndForACity() {
        HomeActivity home = home();
        drawer(home, R.id.nav_login);
        idle();
        // Stopped after the drawer click but before FirstActivity is built, so its city request
        // finds no server; tearDown stops it again.
        Backend.stop();
        FirstActivity first = next(home, FirstActivity.class);
        awaitReply();
        assertEquals("Please try again", toast());
        // With the city list failed, NEW USER still asks for a city rather than going on.
        click(root(first), R.id.ll_newuser);
        assertEquals("Please choose a city/area", toast());

        click(root(first), R.id.ll_existsuser);
        click(root(first), R.id.ll_register);
        RegistrationActivity reg = next(first, RegistrationActivity.class);
        // RegistrationActivity's own city request fails too, and continue then asks for a city.
        stepOne(root(reg), "Ravi Kumar", "ravi@example.com", "9123456780", "ravipass1");
        awaitReply();
        assertEquals("Please try again", toast());
        click(root(reg), R.id.ll_continue);
        assertEquals("Please choose a city.", toast());
        locationFragment();
        assertEquals("Please try again", toast());
    }

    @Test
    public void cityReplyWithoutCommunitiesOrWithFewerNamesLoads() {
        FirstActivity first = firstActivity();
        RegistrationActivity reg = registration(first, "Pune", "Kothrud");
        Frag_Location frag = locationFragment();
        String fewerNames = "{\"StatusCode\":\"1\",\"Datacommunity\":[{\"id\":\"31,39\",\"name\":\"Kothrud\","
                + "\"locationid\":\"3\",\"locationname\":\"Pune\",\"State\":\"Maharashtra\"}]}";
        for (ApiResponseListener screen : new ApiResponseListener[] {first, reg, frag}) {
            // Feeds replies straight to the three city listeners with request code 1001: one with
            // no Datacommunity array, then one whose id holds two comma-separated ids for a single
            // name; none of these may throw.
            screen.onResponse("{\"StatusCode\":\"1\"}", 1001);
            screen.onResponse(fewerNames, 1001);
        }
        choose(root(first), R.id.spinnerCity, "Pune");
        choose(root(first), R.id.spinnerCommunity, "Kothrud");
        // After that reply with one community, the community spinner holds exactly two entries.
        assertEquals(2, ((Spinner) root(first).findViewById(R.id.spinnerCommunity)).getCount());
    }

    @Test
    public void profileShowsAndSavesTheDetails() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        HomeActivity home = signIn(MOBILE, PASS);
        drawer(home, R.id.nav_profile);
        idle();
        final View root = root(home);
        // Waits until the community spinner shows the stored community, which needs the city and
        // community lists loaded.
        Backend.await(() -> "Koramangala".equals(selected(root, R.id.spinnerLocation)));
        assertEquals("Bengaluru", selected(root, R.id.spinnercity));
        assertEquals(NAME + "|" + EMAIL + "|" + MOBILE + "|12 First Street|Block B|Karnataka|560034",
                text(root, R.id.ed_nameInputLayout) + "|" + text(root, R.id.ed_emailInputLayout) + "|"
                        + text(root, R.id.ed_mobileInputLayout) + "|" + text(root, R.id.ed_address1InputLayout) + "|"
                        + text(root, R.id.ed_address2InputLayout) + "|" + text(root, R.id.ed_stateInputLayout) + "|"
                        + text(root, R.id.ed_pincodeInputLayout));

        type(root, R.id.ed_nameInputLayout, "Asha R Rao");
        type(root, R.id.ed_address1InputLayout, "3 Lake View");
        type(root, R.id.ed_address2InputLayout, "Tower C");
        type(root, R.id.ed_pincodeInputLayout, "560066");
        // Lets any call the pincode entry started finish before the update is pressed.
        awaitReply();
        // baseUrl() is read per request, so this sends only the following calls under an extra
        // "down/" segment; the update fails with the retry toast, and the property is restored for
        // the second try.
        System.setProperty("torvevex.api.base", Backend.server.baseUrl() + "down/");
        click(root, R.id.tv_update);
        awaitReply();
        assertEquals("Please try again", toast());
        System.setProperty("torvevex.api.base", Backend.server.baseUrl());
        click(root, R.id.tv_update);
        awaitReply();
        assertEquals("Profile updated successfully", toast());
        // The drawer header shows the new name at once, without signing in again.
        assertSignedIn(home, "Asha R Rao", "Koramangala");

        JSONObject profile = serverLogin(MOBILE, PASS).getJSONArray("Data").getJSONObject(0);
        assertEquals("Asha R Rao|3 Lake View|Tower C|560066|Bengaluru|Koramangala", profile.getString("BuyerName") + "|"
                + profile.getString("Address1") + "|" + profile.getString("Address2") + "|" + profile.getString("Pincode")
                + "|" + profile.getString("CityId") + "|" + profile.getString("Community"));
    }

    @Test
    public void profileNeedsTheCitiesAndTakesTheStateFromTheCity() throws Exception {
        String id = Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        // Sends UPDATEPROFILE with only the buyer id and name; the profile screen later shows an
        // empty state field for this account.
        Backend.call("UPDATEPROFILE", "buyerId", id, "name", NAME);
        HomeActivity home = signIn(MOBILE, PASS);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes isConnectingToInternet false, so the profile opens without
        // its city list and update asks for a city.
        shadowOf(network).setActiveNetworkInfo(null);
        drawer(home, R.id.nav_profile);
        idle();
        final View root = root(home);
        click(root, R.id.tv_update);
        assertEquals("Please choose a city.", toast());

        // Restores the saved NetworkInfo and reopens the profile, which now loads the cities.
        shadowOf(network).setActiveNetworkInfo(online);
        drawer(home, R.id.nav_profile);
        idle();
        Backend.await(() -> ((Spinner) root.findViewById(R.id.spinnercity)).getAdapter() != null);
        assertEquals("", text(root, R.id.ed_stateInputLayout));
        choose(root, R.id.spinnercity, "Mumbai");
        // Choosing a city fills the state from that city's data.
        assertEquals("Maharashtra", text(root, R.id.ed_stateInputLayout));
    }

    private static void changePassword(View root, String old, String fresh, String confirm) {
        type(root, R.id.ed_oldInputLayout, old);
        type(root, R.id.ed_newInputLayout, fresh);
        type(root, R.id.ed_confirmInputLayout, confirm);
        // tv_sendCode is this screen's change-password button; awaitReply waits for the server's
        // answer.
        click(root, R.id.tv_sendCode);
        awaitReply();
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        HomeActivity home = signIn(EMAIL, PASS);
        drawer(home, R.id.nav_changepas);
        idle();
        changePassword(root(home), PASS, "newsecret9", "newsecret9");
        assertEquals("Password changed successfully", toast());
        // Success swaps the frame back to HomeFrag; the server then accepts the new password and
        // answers "4" for the old one.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof HomeFrag);
        assertEquals("1", serverLogin(EMAIL, "newsecret9").getString("StatusCode"));
        assertEquals("4", serverLogin(EMAIL, PASS).getString("StatusCode"));
    }

    @Test
    public void changePasswordRules() throws Exception {
        Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        HomeActivity home = signIn(EMAIL, PASS);
        drawer(home, R.id.nav_changepas);
        idle();
        View root = root(home);
        changePassword(root, "", "newsecret9", "newsecret9");
        assertEquals("Please enter old password", toast());
        changePassword(root, PASS, "short", "short");
        assertEquals("Please enter valid new password between 8 to 16 characters", toast());
        changePassword(root, PASS, "newsecret9", "");
        assertEquals("Please enter confirm  password", toast());
        changePassword(root, PASS, "newsecret9", "newsecret8");
        assertEquals("New and confirm passwords are not same", toast());
        changePassword(root, "wrongpass1", "newsecret9", "newsecret9");
        assertEquals("Old password is not correct", toast());
        // After every rejection the screen stays, and the server still accepts the original
        // password.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof ChangePasswordFrag);
        assertEquals("1", serverLogin(EMAIL, PASS).getString("StatusCode"));
        // The toolbar's back arrow returns the frame to HomeFrag.
        home.findViewById(R.id.toolbar).findViewById(R.id.img_backArrow).performClick();
        idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof HomeFrag);
    }

    @Test
    public void logoutClearsTheProfileAndTheNextSignInSendsThePushToken() throws Exception {
        String buyerId = Backend.registeredBuyer(NAME, EMAIL, MOBILE, PASS);
        HomeActivity home = signIn(EMAIL, PASS);
        // Stored after sign-in; logout's clearAllPrefs clears every other value but keeps
        // U_FCMTOKEN.
        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_FCMTOKEN, "device-token-1");
        drawer(home, R.id.nav_logout);
        awaitReply();
        assertEquals("We are about to exit,see you soon.", toast());
        // Within four seconds of main-looper time after the logout toast, HomeActivity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(home.isFinishing());
        // Missing strings read as "", so these show the values were removed.
        assertEquals("", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        assertEquals("", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));

        // A freshly built home shows the signed-out header and menu.
        NavigationView nav = (NavigationView) home().findViewById(R.id.nav_view);
        assertEquals("Welcome", text(nav.getHeaderView(0), R.id.tv_welcome));
        assertEquals("Login to continue", text(nav.getHeaderView(0), R.id.tv_login_signup));
        assertTrue(nav.getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_logout).isVisible());

        signIn(EMAIL, PASS);
        // The next sign-in starts FCMUpdateIntentService; Robolectric only records that start, so
        // the test builds the service, runs handleIntent, then waits until the server holds the
        // saved token for this buyer.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FCMUpdateIntentService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildIntentService(FCMUpdateIntentService.class, update).create().handleIntent();
        Backend.await(() -> "device-token-1".equals(Backend.server.pushToken(buyerId)));
    }
}
