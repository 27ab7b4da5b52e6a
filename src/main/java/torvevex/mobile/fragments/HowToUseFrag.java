/*
 * Shows a description and a list of points, each twice: as plain text converted from HTML in a
 * TextView, and as rendered HTML in a WebView. Callers build it through newInstance, which stores
 * both strings in the argument Bundle. onCreate copies them into fields, and onCreateView reads
 * those fields, so onCreate must run first. If no arguments were set, both fields stay null.
 */
package torvevex.mobile.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.utilites.Utils;

public class HowToUseFrag extends Fragment {

    private String specStr;
    private String specPointerStr;

    /**
     * The strings go into the argument Bundle instead of straight into fields because the
     * framework keeps fragment arguments when it recreates the fragment, and plain fields would be
     * lost.
     */
    public static HowToUseFrag newInstance(String specStr, String specPointerStr) {
        HowToUseFrag f = new HowToUseFrag();
        Bundle b = new Bundle();
        b.putString("specStr", specStr);
        b.putString("specPointerStr", specPointerStr);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            specStr = getArguments().getString("specStr");
            specPointerStr = getArguments().getString("specPointerStr");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.benefits_howtouse_frag, container, false);

        WebView wv = (WebView) view.findViewById(R.id.wv_descrp);
        WebView wv_desp_poin = (WebView) view.findViewById(R.id.wv_desp_poin);
        TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        TextView tv_points = (TextView) view.findViewById(R.id.tv_points);
        tv_detail.setText(Utils.convertHtmlIntoText(specStr).toString());
        tv_points.setText(Utils.convertHtmlIntoText(specPointerStr).toString());
        // A null base URL means the HTML is rendered with no page address of its own.
        wv_desp_poin.loadDataWithBaseURL(null, specPointerStr, "text/html", "utf-8", null);
        wv.loadDataWithBaseURL(null, specStr, "text/html", "utf-8", null);
        return view;
    }
}
