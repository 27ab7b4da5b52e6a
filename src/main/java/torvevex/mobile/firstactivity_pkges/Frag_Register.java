/*
 * Registration fragment with two panels, rl_main and rl_register, and one button whose label
 * doubles as the state: "NEXT" means the main panel is showing. Each click flips between the
 * panels, relabels the button and toggles the logo. onBackPressed undoes the forward step once and
 * consumes that press.
 */
package torvevex.mobile.firstactivity_pkges;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.utilites.ConnectionDetector;

public class Frag_Register extends BaseFragment implements View.OnClickListener {
    private TextView tv_head, tv_reg;
    private RelativeLayout rl_main, rl_register;
    private LinearLayout ll_register, ll_logoImage;
    private Activity act;
    private Dialog dialog;
    private ConnectionDetector objConnectionDetector;
    /**
     * True while the register panel is shown; both onClick branches and onBackPressed keep it in
     * step with the panels.
     */
    private boolean flagBack = false;

    public static Frag_Register newInstance() {
        Frag_Register frag = new Frag_Register();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        objConnectionDetector = new ConnectionDetector(getActivity());
        act = getActivity();

        View view = inflater.inflate(R.layout.frag_registration, container, false);
        ll_logoImage = (LinearLayout) view.findViewById(R.id.ll_logoImage);
        ll_register = (LinearLayout) view.findViewById(R.id.ll_register);
        tv_head = (TextView) view.findViewById(R.id.tv_head);
        tv_reg = (TextView) view.findViewById(R.id.tv_reg);
        rl_register = (RelativeLayout) view.findViewById(R.id.rl_register);
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        // Starts on the main panel whatever the layout sets, with flagBack false to match.
        rl_main.setVisibility(View.VISIBLE);
        rl_register.setVisibility(View.GONE);
        ll_register.setOnClickListener(this);


        return view;
    }



    @Override
    public boolean onBackPressed() {
        boolean flag = false;
        // Restores the same state as the else branch in onClick. Returns true only when it did so;
        // otherwise it returns false so the press goes on to the caller.
        if (flagBack) {
            flagBack = false;
            tv_head.setText("Register now to get started");
            tv_reg.setText("NEXT");
            ll_logoImage.setVisibility(View.VISIBLE);
            rl_register.setVisibility(View.GONE);
            rl_main.setVisibility(View.VISIBLE);
            flag = true;

        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_register:
                // The label is compared ignoring case, so the "NEXT" set in this class matches
                // "Next". The text the layout gives tv_reg at first decides which branch the first
                // click takes; any label other than "Next" resets to the main panel.
                if (tv_reg.getText().toString().trim().equalsIgnoreCase("Next")) {
                    tv_head.setText("");
                    tv_reg.setText("REGISTER NOW");
                      ll_logoImage.setVisibility(View.GONE);

                    flagBack = true;
                    rl_register.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                } else {
                    tv_head.setText("Register now to get started");
                    tv_reg.setText("NEXT");
                    ll_logoImage.setVisibility(View.VISIBLE);
                      flagBack = false;
                    rl_register.setVisibility(View.GONE);
                    rl_main.setVisibility(View.VISIBLE);
                }

                break;
        }
    }


}
