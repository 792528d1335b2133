/*
 * Builds a titled list dialog from the dialog_list layout, a caller's adapter and an optional item
 * listener; display shows a dialog and then sizes its window.
 */
package com.bralerix.klips.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.klips.R;

/**
 * A dialog with a title over a list (android.R.id.list).
 */
public class ListDialog extends Dialog {

    public ListDialog(Context context, String title, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        super(context, R.style.fade_dialog_style);
        setContentView(R.layout.dialog_list);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // Without a listener, tapping a row does nothing.
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    /**
     * Shows the dialog if it is not showing yet, as wide as the screen, and as tall as the
     * screen when fullScreen is true, else as tall as its list.
     */
    public void display(ListDialog dialog, boolean fullScreen) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The size is set after show on every call, so calling again with another fullScreen value
        // resizes a dialog that is already showing.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
