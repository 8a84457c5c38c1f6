/*
 * Fills a list area with a single title-and-message row when records are missing or failed to
 * load, so the empty state uses the platform's two-line row layout.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CommonService {

    /**
     * Shows title and message in place of a list's records: as the only row of a list view, or as
     * the only child of a layout.
     */
    public static void addRecordNotFoundView(Context context, View view, String message, String title) {
        // AdapterView is itself a ViewGroup, so it must be tested first. A view of any other type
        // is left unchanged.
        if (view instanceof AdapterView) {
            // The keys must match the "from" array below so SimpleAdapter binds title to text1 and
            // message to text2.
            Map<String, String> row = new HashMap<>();
            row.put("title", title);
            row.put("message", message);
            ((AdapterView<ListAdapter>) view).setAdapter(new SimpleAdapter(context, Collections.singletonList(row),
                    android.R.layout.simple_list_item_2, new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
        } else if (view instanceof ViewGroup) {
            // Passing the parent gives the row its layout parameters, while attachToRoot false
            // lets the removeAllViews below run first. Repeated calls therefore leave one row, not
            // a stack of them.
            View row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, (ViewGroup) view, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(title);
            ((TextView) row.findViewById(android.R.id.text2)).setText(message);
            ((ViewGroup) view).removeAllViews();
            ((ViewGroup) view).addView(row);
        }
    }
}
