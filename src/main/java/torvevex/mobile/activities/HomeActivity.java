/*
 * Runs the app's main screen: a navigation drawer whose items swap fragments into the R.id.frame
 * container, under a toolbar that carries a notification badge. Navigation state lives in the
 * static navItemIndex and CURRENT_TAG, and every entry point (drawer item, back arrow, back press,
 * broadcasts, someEvent) sets both and then calls loadHomeFragment. That method checks the drawer
 * item, sets titles and posts the fragment swap to a Handler. The login flag in SharedPrefs
 * decides which drawer items and header text show. Logout posts to the server, and a status code
 * of 1 clears prefs and finishes the activity after a delay.
 */
package torvevex.mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.customViews.CustomTypefaceSpan;
import torvevex.mobile.fcmClasses.FCMUpdateIntentService;
import torvevex.mobile.fragments.ChangePasswordFrag;
import torvevex.mobile.fragments.DeliveryFrag;
import torvevex.mobile.fragments.HomeFrag;
import torvevex.mobile.fragments.NotificationsFrag;
import torvevex.mobile.fragments.OrdersFrag;
import torvevex.mobile.fragments.ProfileFrag;
import torvevex.mobile.fragments.SupportingFrag;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.interfaces.loadHomefragmentListener;
import torvevex.mobile.pkgActivities.FirstActivity;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener roles: onClick handles the toolbar back arrow, someEvent lets other
 * code send the screen home, and onResponse/onError receive the logout request, which is tagged
 * with request code 1001.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, loadHomefragmentListener, ApiResponseListener {

    /**
     * Static, so the value outlives any single instance within the process; onCreate overwrites
     * this initial profile tag with TAG_HOME before anything reads it.
     */
    public static String CURRENT_TAG = HomeActivity.TAG_PROFILE;
    /**
     * Indexes both activityTitles and the drawer menu by position. Values 0-5 select a fragment in
     * getHomeFragment; 6 (login) and 7 (logout) are handled only inside the drawer listener and
     * are not passed to loadHomeFragment there.
     */
    public static int navItemIndex = 0;
    private static final String TAG_HOME = "home";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_ORDERS = "orders";
    private static final String TAG_DELIVERY = "delivery";
    private static final String TAG_CHANGEPASS = "changePass";
    private static final String TAG_SUPPORT = "support";
    private static final String TAG_LOGIN = "login";
    private static final String TAG_LOGOUT = "logout";

    private Handler mHandler;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private TextView tv_welcome, tv_login_signup, tv_version, tv_screentitle;
    private ImageView imgNavHeaderBg, imgProfile, img_backArrow;
    private Toolbar toolbar;
    private Activity act;

    /**
     * While true, a back press on any non-home screen returns to home instead of starting the exit
     * sequence.
     */
    private boolean shouldLoadHomeFragOnBackPress = true;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private View navHeader;

    private String[] activityTitles;
    /**
     * Set by the first back press on the home screen and cleared 2000 ms later; a second press
     * inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private ConnectionDetector objConnectionDetector;
    /**
     * Created lazily on the first online logout and reused on later ones; it is handed to ApiCall
     * and also dismissed in onResponse.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        act = this;
        objConnectionDetector = new ConnectionDetector(act);
        // These receivers live from onCreate to onDestroy, so they keep listening while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(openNotificationFrag, new IntentFilter("notification_Frag"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updatNotificationCount, new IntentFilter("update_notification_Count"));
        LocalBroadcastManager.getInstance(this).registerReceiver(openOrderReceiver, new IntentFilter("open_Orders"));
        LocalBroadcastManager.getInstance(this).registerReceiver(setNavHeader, new IntentFilter("setNavHeader"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(act, R.color.white));
        tv_screentitle = (TextView) toolbar.findViewById(R.id.tv_screentitle);
        img_backArrow = (ImageView) toolbar.findViewById(R.id.img_backArrow);
        img_backArrow.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // Any non-null extras bundle opens the notifications dialog over the home screen, whatever
        // the bundle holds.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String fromWhereStr = bundle.getString("from");
            openNotification_Frag();
        }

        mHandler = new Handler();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);

        tv_login_signup = (TextView) navHeader.findViewById(R.id.tv_login_signup);
        tv_welcome = (TextView) navHeader.findViewById(R.id.tv_welcome);
        tv_version = (TextView) findViewById(R.id.tv_version);

        String strTvVersion = getAppVersion(this);
        tv_version.setText("Version " + strTvVersion);
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        startFCMIDService();
        loadNavHeader();
        // setUpNavigationView must run before any loadHomeFragment, because it creates
        // actionBarDrawerToggle, which getHomeFragment dereferences.
        setUpNavigationView();

        // Forces the home screen on every creation, whatever the static fields held from an
        // earlier instance.
        navItemIndex = 0;
        CURRENT_TAG = TAG_HOME;
        loadHomeFragment();
    }

    /**
     * Strips every letter and hyphen from versionName, so "1.4.2-beta" becomes "1.4.2". If the
     * package lookup fails, it returns an empty string and the label reads "Version ".
     */
    private String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Utils.printValue("HomeFrag", e.getMessage());
        }
        return result;
    }

    /**
     * Shows NotificationsFrag as a full-style dialog tagged "Notifications_Frag", using the same
     * steps as the toolbar's notification action.
     */
    private void openNotification_Frag() {
        FragmentManager fm = getFragmentManager();
        NotificationsFrag notificationDialogFragment = NotificationsFrag.newInstance();
        notificationDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        notificationDialogFragment.show(fm, "Notifications_Frag");
    }

    private void startFCMIDService() {
        Intent intent_gcm = new Intent(this, FCMUpdateIntentService.class);
        startService(intent_gcm);
    }

    /**
     * A logged-in user sees their stored name and community in the header. Otherwise fixed prompt
     * text is shown. This only updates text; the drawer menu items are toggled elsewhere.
     */
    private void loadNavHeader() {
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN).trim().equalsIgnoreCase("Yes")) {
            String name = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME);
            String emailId = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL);
            String cityStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City);
            String communityStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY);
            Utils.printValue("City  ", "======" + cityStr + "======" + communityStr);
            tv_login_signup.setVisibility(View.VISIBLE);
            tv_welcome.setText(name);
            tv_login_signup.setText(communityStr);
        } else {
            tv_welcome.setText("Welcome");
            tv_login_signup.setText("Login to continue");
        }
    }

    /**
     * Callers must set navItemIndex and CURRENT_TAG first, because every step here reads them. If
     * the support fragment manager already holds a fragment with CURRENT_TAG, the drawer only
     * closes and no replacement is posted.
     */
    private void loadHomeFragment() {
        selectNavMenu();
        // setToolbarTitle hides the screen title and back arrow synchronously. getHomeFragment,
        // which runs later inside the posted runnable, shows them again for indexes 1-5, so only
        // the home screen ends with them hidden.
        setToolbarTitle();
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }
        // The swap is posted rather than run inline, so it executes after the current message and
        // the drawer-close call below. commitAllowingStateLoss lets it go through even after state
        // is saved, and that transaction may be lost if the activity is restored.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getHomeFragment();
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        };

        if (mPendingRunnable != null) {
            mHandler.post(mPendingRunnable);
        }
        drawer.closeDrawers();
        // Rebuilds the toolbar menu so onCreateOptionsMenu can add or drop the notification icon
        // for the new navItemIndex.
        invalidateOptionsMenu();
    }

    /**
     * Applies defaults for a sub-screen first (drawer indicator off, centred title, back arrow
     * shown), then each case overrides them. Case 0 restores the hamburger and a left-aligned
     * title, and cases 4 and 5 hide the toolbar entirely. Any other index falls through to a
     * ProfileFrag.
     */
    private Fragment getHomeFragment() {
        Fragment fragment;
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        tv_screentitle.setVisibility(View.VISIBLE);
        img_backArrow.setVisibility(View.VISIBLE);
        tv_screentitle.setGravity(Gravity.CENTER);
        // activityTitles needs an entry at navItemIndex, or this throws
        // ArrayIndexOutOfBoundsException. The same holds in setToolbarTitle.
        tv_screentitle.setText(activityTitles[navItemIndex]);
        switch (navItemIndex) {
            case 0:
                actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                toolbar.setVisibility(View.VISIBLE);
                tv_screentitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                img_backArrow.setVisibility(View.GONE);
                HomeFrag homeFragment = new HomeFrag();
                return homeFragment;

            case 1:
                ProfileFrag profileFragment = new ProfileFrag();
                return profileFragment;

            case 2:
                OrdersFrag ordersFrag = OrdersFrag.newInstance("All");
                Utils.printValue("OrderFrag", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                return ordersFrag;

            case 3:
                DeliveryFrag deliveryFrag = new DeliveryFrag();
                return deliveryFrag;

            case 4:
                actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                toolbar.setVisibility(View.GONE);
                ChangePasswordFrag changePassFragment = new ChangePasswordFrag();
                return changePassFragment;

            case 5:
                actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                toolbar.setVisibility(View.GONE);
                SupportingFrag supportFragment = new SupportingFrag();
                return supportFragment;

            default:
                return new ProfileFrag();
        }
    }

    /**
     * Public, so code holding this activity can jump to the support screen; it takes the same
     * steps as the drawer's support item.
     */
    public void openSupport() {
        navItemIndex = 5;
        CURRENT_TAG = TAG_SUPPORT;
        loadHomeFragment();
    }

    /**
     * For indexes 4 and 5 the action bar title is left untouched, because getHomeFragment hides
     * the toolbar on those screens.
     */
    private void setToolbarTitle() {
        if (navItemIndex != 4 && navItemIndex != 5) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.txt_headingcolor));
            getSupportActionBar().setTitle(activityTitles[navItemIndex]);
        }
        tv_screentitle.setVisibility(View.GONE);
        img_backArrow.setVisibility(View.GONE);
    }

    /**
     * Selects by position, so the menu's item order must match the navItemIndex numbering; getItem
     * throws for a position past the menu's end.
     */
    private void selectNavMenu() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Applies the same login-based visibility rules as setUpNavigationView, then refreshes the
     * header and returns to the home screen.
     */
    private void setNavigationLogoutMenus() {
        Menu menu = navigationView.getMenu();
        MenuItem logoutItem = menu.findItem(R.id.nav_logout);
        MenuItem profileItem = menu.findItem(R.id.nav_profile);
        MenuItem changePassItem = menu.findItem(R.id.nav_changepas);
        MenuItem loginItem = menu.findItem(R.id.nav_login);
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN).equalsIgnoreCase("Yes")) {
            logoutItem.setVisible(true);
            profileItem.setVisible(true);
            changePassItem.setVisible(true);
            loginItem.setVisible(false);
        } else {
            logoutItem.setVisible(false);
            profileItem.setVisible(false);
            changePassItem.setVisible(false);
            loginItem.setVisible(true);
        }

        loadNavHeader();
        navItemIndex = 0;
        CURRENT_TAG = TAG_HOME;
        loadHomeFragment();
    }

    /**
     * Loads the typeface from assets on every call, so setUpNavigationView loads it once per menu
     * item. The span covers the whole title, and its inclusive flags extend it to text inserted at
     * either end.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Runs from onCreate and again from the back arrow. Each call re-applies fonts, installs a new
     * item listener and replaces actionBarDrawerToggle.
     */
    private void setUpNavigationView() {
        Menu menu = navigationView.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }

        MenuItem logoutItem = menu.findItem(R.id.nav_logout);
        MenuItem loginItem = menu.findItem(R.id.nav_login);
        MenuItem profileItem = menu.findItem(R.id.nav_profile);
        MenuItem changePassItem = menu.findItem(R.id.nav_changepas);
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN).equalsIgnoreCase("Yes")) {
            logoutItem.setVisible(true);
            loginItem.setVisible(false);
            profileItem.setVisible(true);
            changePassItem.setVisible(true);
        } else {
            logoutItem.setVisible(false);
            loginItem.setVisible(true);
            profileItem.setVisible(false);
            changePassItem.setVisible(false);

        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Maps each drawer id to its index and tag. An unrecognised id sets index 0 and
                // leaves CURRENT_TAG as it was.
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        break;
                    case R.id.nav_profile:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_PROFILE;
                        break;
                    case R.id.nav_orders:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_ORDERS;
                        break;
                    case R.id.nav_delivery:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_DELIVERY;
                        break;
                    case R.id.nav_changepas:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_CHANGEPASS;
                        break;
                    case R.id.nav_support:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_SUPPORT;
                        break;
                    case R.id.nav_login:
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_LOGIN;
                        break;
                    case R.id.nav_logout:
                        navItemIndex = 7;
                        CURRENT_TAG = TAG_LOGOUT;
                        break;

                    default:
                        navItemIndex = 0;
                }

                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // Whichever branch ran above, this leaves the tapped item checked.
                menuItem.setChecked(true);

                // Logout sends a server request and stays on this screen until onResponse runs.
                // Login opens FirstActivity and finishes this one. Every other item loads its
                // fragment.
                if (navItemIndex == 7) {
                    logoutAPI();
                } else if (navItemIndex == 6) {
                    Intent intent = new Intent(act, FirstActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    loadHomeFragment();
                }
                return true;
            }
        });
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // syncState makes the toolbar's hamburger icon match the drawer's current open or closed
        // state.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Posts the stored user id as "buyerid" with request code 1001, and the reply is handled in
     * onResponse. When offline it only shows a toast: no request is sent and no dialog appears.
     */
    private void logoutAPI() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));

        String url = ApiUrls.API_ADDRESS.LOGOUT.path;
        Utils.printValue("PkgList Data", "======Home==" + url);
        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(act, url, params, this, "GetOrderItemsList", true, 1001, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Order matters: an open drawer is closed first, then any non-home screen returns to home, and
     * only on home does the exit logic run. On the orders screen, the first back goes home, the
     * second shows the exit toast, and a third within 2 s exits.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }
        if (shouldLoadHomeFragOnBackPress) {
            Utils.printValue("OnBackPressed", "===55555555555555555555555555555555555=");
            // checking if user is on other navigation menu
            // rather than home
            if (navItemIndex != 0) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                return;
            }
        }
        exitFromApp();
    }

    /**
     * On the second press within 2000 ms it runs the normal back handling and then System.exit(0),
     * which ends the whole process. On the first press it arms the flag and posts a main-thread
     * reset.
     */
    private void exitFromApp() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            System.exit(0);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Utils.showShortToast(getApplicationContext(), getString(R.string.exit_msg));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    /**
     * Only the home screen inflates a menu; every other index leaves it empty. The notification
     * icon must be a LayerDrawable, or the cast throws, and a badge is drawn only when the stored
     * count is nonzero.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (navItemIndex == 0) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
            MenuItem notification_Item = menu.findItem(R.id.action_noti);
            LayerDrawable icon = (LayerDrawable) notification_Item.getIcon();
            if (!icon.equals(null) && SharedPrefs.getInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT) != 0) {
                Utils.printValue("Count Value", "---" + SharedPrefs.getInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT));
                Utils.setBadgeCount(this, icon, SharedPrefs.getInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT));
            }
        }
        return true;
    }

    /**
     * The notification action opens the same dialog as openNotification_Frag. Any other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_noti) {
            FragmentManager fm = getFragmentManager();
            NotificationsFrag notificationDialogFragment = NotificationsFrag.newInstance();
            notificationDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
            notificationDialogFragment.show(fm, "Notifications_Frag");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The back arrow rebuilds the drawer setup, resetting item visibility from the login flag, and
     * then returns to home.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_backArrow:
                setUpNavigationView();
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                break;
        }
    }

    /**
     * The value is ignored: any call returns to the home screen.
     */
    @Override
    public void someEvent(String value) {
        navItemIndex = 0;
        CURRENT_TAG = TAG_HOME;
        loadHomeFragment();
    }

    /**
     * Registered in onCreate. The "open_Orders" broadcast switches to the orders screen.
     */
    private BroadcastReceiver openOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.printValue("receiver", "Got message: ");
            navItemIndex = 2;
            CURRENT_TAG = TAG_ORDERS;
            loadHomeFragment();
        }
    };

    /**
     * Re-reads name and community from SharedPrefs into the drawer header each time "setNavHeader"
     * is broadcast. Menu item visibility is not refreshed.
     */
    private BroadcastReceiver setNavHeader = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNavHeader();
        }
    };

    public BroadcastReceiver openNotificationFrag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * invalidateOptionsMenu leads to onCreateOptionsMenu, which reads the count from SharedPrefs.
     * The sender must therefore store the new count before broadcasting.
     */
    public BroadcastReceiver updatNotificationCount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.printValue("updatIcon", "==updatNotiifcationIcon==");
            invalidateOptionsMenu();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so GlobalActivity is called each time this screen
        // enters and leaves the resumed state.
        GlobalActivity.activityResumed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters all four receivers registered in onCreate, so LocalBroadcastManager keeps no
        // reference to this destroyed instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openOrderReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(setNavHeader);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openNotificationFrag);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updatNotificationCount);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalActivity.activityPaused();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + response);

        // Stays 0 if the response is not valid JSON, so a malformed reply takes the failure toast
        // path below. jsonObject is then never dereferenced.
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestCode == 1001) {
            Utils.printValue("Response", "==OrderItemList===" + response.toString());
            if (statusCode == 1) {
                jsonObject.optJSONArray("Data");
                // Clearing comes first, so the "No" login flag written next survives. Reversing
                // the two lines would wipe that flag.
                SharedPrefs.clearAllPrefs(act);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN, "No");
                Handler handler = new Handler();
                // Finishes after 4000 ms so the goodbye toast has time to show.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 4000);
                Utils.showShortToast(act, "We are about to exit,see you soon.");
            } else {
                Utils.showShortToast(act, getString(R.string.try_msg));
            }
        }
        // Dismisses the progress dialog for every request code, success or failure.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(String error, int requestCode) {

    }
}
