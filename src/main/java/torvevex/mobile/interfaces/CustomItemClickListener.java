/*
 * Callback receiving the clicked view and its int position.
 */
package torvevex.mobile.interfaces;

import android.view.View;

public interface CustomItemClickListener {

    void onItemClick(View view, int pos);
}
