/*
 * Checks under Robolectric that the package's launch intent opens HomeActivity, and that a fresh
 * start with nobody signed in shows the drawer, the toolbar, the navigation menu in a fixed order
 * and the header in their signed-out state. The activity is built from the launch intent itself,
 * so the manifest's launcher entry is covered as well as the screen.
 */
package torvevex.mobile;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torvevex.mobile.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherStartsHomeSignedOut() {
        // The intent comes from the package manager, so its component is whatever the manifest
        // declares as launcher; a missing launcher entry makes the next line fail.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("torvevex.mobile");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Runs the main looper's queued tasks so work posted during setup has happened before any
        // view or fragment is checked.
        shadowOf(home.getMainLooper()).idle();

        assertTrue(home.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(home.findViewById(R.id.toolbar) instanceof Toolbar);
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        // Menu positions must match this array one for one, so adding, removing or reordering a
        // drawer entry means changing this list.
        int[] order = {R.id.nav_home, R.id.nav_profile, R.id.nav_orders, R.id.nav_delivery,
                R.id.nav_changepas, R.id.nav_support, R.id.nav_login, R.id.nav_logout};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], menu.getItem(i).getItemId());
        }
        // Signed out, only login of these three is offered; logout and profile stay hidden.
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());

        TextView welcome = (TextView) nav.getHeaderView(0).findViewById(R.id.tv_welcome);
        TextView loginSignup = (TextView) nav.getHeaderView(0).findViewById(R.id.tv_login_signup);
        assertEquals("Welcome", welcome.getText().toString());
        assertEquals("Login to continue", loginSignup.getText().toString());
        // A fragment must already sit in the frame after startup, so the home screen puts one
        // there without any menu tap.
        assertNotNull(home.getFragmentManager().findFragmentById(R.id.frame));
    }
}
