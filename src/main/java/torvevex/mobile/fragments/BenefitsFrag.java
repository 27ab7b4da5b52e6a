/*
 * Shows two HTML fragments, a description and its points, each in its own WebView. The strings
 * arrive through the argument bundle built by newInstance, are read back in onCreate and rendered
 * in onCreateView. The matching TextViews also get a converted copy, but they are hidden.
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

/*this class for show Description part */
public class BenefitsFrag extends Fragment     {

    private String descpStr;
    private String descpPointer;

    public BenefitsFrag() {
    }

    /**
     * Keeping the strings in the arguments rather than only in fields lets onCreate read them
     * again when the system recreates the fragment.
     */
    public static BenefitsFrag newInstance(String descpStr,String descpPointer) {
        BenefitsFrag fragment = new BenefitsFrag();
        Bundle args = new Bundle();
        args.putString("descpStr", descpStr);
        args.putString("descpPointer", descpPointer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            descpStr = getArguments().getString("descpStr");
            descpPointer=getArguments().getString("descpPointer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.benefits_howtouse_frag, container, false);

        WebView wv=(WebView) view.findViewById(R.id.wv_descrp);
        WebView wv_desp_poin=(WebView) view.findViewById(R.id.wv_desp_poin);
        TextView tv_dsecp = (TextView) view.findViewById(R.id.tv_detail);
        TextView tv_descpPointer = (TextView) view.findViewById(R.id.tv_points);
        tv_dsecp.setText(Utils.convertHtmlIntoText(descpStr).toString());
        tv_descpPointer.setText(Utils.convertHtmlIntoText(descpPointer).toString());
        // Both TextViews stay gone, so only the WebViews are visible, even though the text is
        // still set on them above.
        tv_descpPointer.setVisibility(View.GONE);
        tv_dsecp.setVisibility(View.GONE);
        Utils.printValue("Test", "=======" + descpPointer);
        Utils.printValue("Test", "=======" + descpStr);
        // With a null base URL the content loads as about:blank, so relative links or images in
        // the HTML have nothing to resolve against.
        wv_desp_poin.loadDataWithBaseURL(null, descpPointer, "text/html", "utf-8", null);
        wv.loadDataWithBaseURL(null, descpStr, "text/html", "utf-8", null);

        return view;
    }
}
