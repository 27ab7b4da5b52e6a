/*
 * Binds a list of strings to a spinner using the platform's stock layouts: simple_spinner_item for
 * the closed view, simple_spinner_dropdown_item for each row of the open list.
 */
package torvevex.mobile.utilites;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain text spinner adapter over a list of strings.
 */
public class BaseSpinnerWithoutArrowAdapter extends ArrayAdapter<String> {

    public BaseSpinnerWithoutArrowAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
