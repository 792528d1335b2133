/*
 * Builds app dialogs from layouts with the fade style: create makes and configures the Dialog,
 * setText fills or hides a text view, and bindButton wires a button to run the caller's listener
 * and then close. Most public methods combine these on the shared dialog_confirm layout, changing
 * the texts and which buttons show, while the list dialog goes through ListDialog instead.
 */
package com.bralerix.klips.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.tool.ListDialog;

/** Each method shows its dialog and returns it. */
public class DialogUtil {

    /**
     * dialog_single_choice has only these four radio buttons, so a choice dialog shows at most
     * four items.
     */
    private static final int[] RADIO_IDS = {R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3};

    private static Dialog create(Context context, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
        dialog.setContentView(layout);
        // One flag governs both the back key and outside touches, so a dialog that is not
        // cancelable closes only through its buttons.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /** A click runs the listener, if any, then closes the dialog. */
    private static void bindButton(final Dialog dialog, int id, final View.OnClickListener listener) {
        dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read the dialog's views, such
                // as the text of an edit field.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    private static void setText(Dialog dialog, int id, String text) {
        TextView view = (TextView) dialog.findViewById(id);
        view.setText(text);
        // Null or empty text hides the view, which lets one layout serve dialogs with and without
        // a title.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Title, message, OK (runs ok) and cancel. */
    public static Dialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                           View.OnClickListener ok) {
        Dialog dialog = create(context, R.layout.dialog_confirm, cancelable);
        setText(dialog, R.id.tv_dialog_title, title);
        setText(dialog, R.id.tv_dialog_content, message);
        bindButton(dialog, R.id.bt_dialog_ok, ok);
        // Cancel gets no listener of its own and only closes the dialog.
        bindButton(dialog, R.id.bt_dialog_cancel, null);
        dialog.show();
        return dialog;
    }

    /** A message with an OK button. */
    public static Dialog showMessageDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = create(context, R.layout.dialog_confirm, cancelable);
        // A null title hides the title view.
        setText(dialog, R.id.tv_dialog_title, null);
        setText(dialog, R.id.tv_dialog_content, message);
        bindButton(dialog, R.id.bt_dialog_ok, null);
        // With cancel hidden, OK is the only way to close the dialog unless cancelable is true.
        dialog.findViewById(R.id.bt_dialog_cancel).setVisibility(View.GONE);
        dialog.show();
        return dialog;
    }

    /** A text field (dialog_edit) with OK and cancel. */
    public static Dialog showEditDialog(Context context, View.OnClickListener ok, View.OnClickListener cancel) {
        // Always cancelable, and closing it by the back key or an outside touch does not call
        // cancel.
        Dialog dialog = create(context, R.layout.dialog_edit_text, true);
        bindButton(dialog, R.id.bt_dialog_ok, ok);
        bindButton(dialog, R.id.bt_dialog_cancel, cancel);
        dialog.show();
        return dialog;
    }

    /** Asks for a rating: the cancel button gives feedback, OK evaluates. */
    public static Dialog showEvaluateDialog(Context context, View.OnClickListener feedback,
                                            View.OnClickListener evaluate) {
        Dialog dialog = create(context, R.layout.dialog_confirm, true);
        setText(dialog, R.id.tv_dialog_title, context.getString(R.string.dialog_evaluate_title));
        setText(dialog, R.id.tv_dialog_content, context.getString(R.string.dialog_evaluate_content));
        ((Button) dialog.findViewById(R.id.bt_dialog_ok)).setText(R.string.dialog_evaluate_ok);
        ((Button) dialog.findViewById(R.id.bt_dialog_cancel)).setText(R.string.dialog_evaluate_feedback);
        // Only the labels change; both buttons still close the dialog after their listener runs.
        bindButton(dialog, R.id.bt_dialog_ok, evaluate);
        bindButton(dialog, R.id.bt_dialog_cancel, feedback);
        dialog.show();
        return dialog;
    }

    public static Dialog showListDialog(Context context, String title, ListAdapter adapter,
                                        AdapterView.OnItemClickListener listener) {
        ListDialog dialog = new ListDialog(context, title, adapter, listener);
        // It is shown at its default window size; ListDialog.display is not used here.
        dialog.show();
        return dialog;
    }

    /**
     * One radio button (rb_0..rb_3) per item, the one at checked selected. A pick is passed to
     * listener and closes the dialog.
     */
    public static Dialog showChoiceDialog(Context context, String title, String[] items, int checked,
                                          final RadioGroup.OnCheckedChangeListener listener) {
        final Dialog dialog = create(context, R.layout.dialog_single_choice, true);
        setText(dialog, R.id.tv_dialog_title, title);
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rg_dialog_choice);
        for (int i = 0; i < RADIO_IDS.length; i++) {
            RadioButton button = (RadioButton) dialog.findViewById(RADIO_IDS[i]);
            // Unused buttons are hidden, and items past the fourth get no button at all.
            if (i < items.length) {
                button.setText(items[i]);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        // An index outside the items, such as -1, leaves nothing selected.
        if (checked >= 0 && checked < items.length) {
            // The selection is set before the listener is attached, so it neither reports a pick
            // nor closes the dialog.
            group.check(RADIO_IDS[checked]);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports only changes, so tapping the button that is already selected
                // does nothing and the dialog stays open.
                listener.onCheckedChanged(group, checkedId);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
