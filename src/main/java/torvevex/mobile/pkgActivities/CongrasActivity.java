/*
 * Ends the registration flow: the screen's single ll_buy action leads to the home screen and
 * removes this screen from the way back.
 */
package torvevex.mobile.pkgActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import torvevex.mobile.R;
import torvevex.mobile.activities.HomeActivity;

/**
 * Shown after a registration is verified; its button opens the home screen as a fresh task.
 */
public class CongrasActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_congras);
        LinearLayout ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        ll_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_buy) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            // NEW_TASK with CLEAR_TASK discards every activity already in the task before
            // HomeActivity starts, so back from home cannot return here or to any earlier screen;
            // finish() closes this one as well.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
            finish();
        }
    }
}
