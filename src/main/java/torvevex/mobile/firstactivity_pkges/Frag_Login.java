/*
 * Login fragment that switches between two panels in place. Tapping ll_login hides the bottom bar
 * and the password panel, shows the send-code panel and sets flagBack. onBackPressed reverses that
 * switch once and reports the press as handled; otherwise it returns false.
 */
package torvevex.mobile.firstactivity_pkges;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import torvevex.mobile.R;
import torvevex.mobile.utilites.ConnectionDetector;

public class Frag_Login extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_sendCode,rl_loginWithPass;
    private LinearLayout ll_bottom, ll_login, ll_register;
    private Activity act;
    private Dialog dialog;
    private ConnectionDetector objConnectionDetector;
    /**
     * True only while the send-code panel is shown; the ll_login click sets it and the first back
     * press clears it.
     */
    private boolean flagBack=false;

    public static Frag_Login newInstance() {
        Frag_Login frag = new Frag_Login();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        objConnectionDetector = new ConnectionDetector(getActivity());
        act = getActivity();

        View view = inflater.inflate(R.layout.frag_login, container, false);

        rl_sendCode=(RelativeLayout)view.findViewById(R.id.rl_sendCode);
        rl_loginWithPass=(RelativeLayout)view.findViewById(R.id.rl_loginWithPass);
        ll_bottom=(LinearLayout)view.findViewById(R.id.ll_bottom);
        ll_login=(LinearLayout)view.findViewById(R.id.ll_login);
        ll_register=(LinearLayout)view.findViewById(R.id.ll_register);
        ll_login.setOnClickListener(this);
        ll_register.setOnClickListener(this);



        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login:
                flagBack=true;
                ll_bottom.setVisibility(View.GONE);
                rl_sendCode.setVisibility(View.VISIBLE);
                rl_loginWithPass.setVisibility(View.GONE);


                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when it undid the panel switch, so the caller can skip its own back
        // handling; a second back press returns false.
        boolean flag=false;
        if(flagBack){
            flagBack=false;
            ll_bottom.setVisibility(View.VISIBLE);
            rl_loginWithPass.setVisibility(View.VISIBLE);
            rl_sendCode.setVisibility(View.GONE);
            flag=true;
        }
        return  flag;
    }
}
