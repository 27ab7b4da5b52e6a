/*
 * Supplies the drawer's support screen by inflating one fixed layout; it keeps no state and makes
 * no calls.
 */
package torvevex.mobile.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import torvevex.mobile.R;

/**
 * The support screen of the drawer.
 */
public class SupportingFrag extends Fragment {

    public SupportingFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself; true
        // would return the container instead of the new view.
        return inflater.inflate(R.layout.frag_support, container, false);
    }
}
