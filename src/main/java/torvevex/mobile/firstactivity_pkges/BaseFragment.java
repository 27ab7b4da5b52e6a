/*
 * Gives fragments a back-press hook; returning false leaves the press unhandled.
 */
package torvevex.mobile.firstactivity_pkges;

import android.app.Fragment;

public class BaseFragment extends Fragment {

    public  boolean onBackPressed() {

     return  false;
    }

}
