/*
 * Shows any list as a simple titled dialog, one line per element taken from its toString, with an
 * OK button that only closes it.
 */
package com.n9x.mmdexam.Activity.Maps;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * Lists the users of a map cluster, one entry each.
 */
public class ListViewDialog {
    private final Context context;
    private final List<?> items;

    public ListViewDialog(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    public void showDialog() {
        CharSequence[] lines = new CharSequence[items.size()];
        for (int i = 0; i < lines.length; i++) {
            // String.valueOf turns a null element into the text "null" instead of failing.
            lines[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle("Users here")
                .setItems(lines, null)
                .setPositiveButton("OK", null)
                .show();
    }
}
