/*
 * Builds its layout in code on each show call: a centred row holding a spinner and, when a message
 * is given, a text beside it. show both creates and displays the dialog, and returns it so the
 * caller can dismiss it later.
 */
package com.talnelio.diff.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain dialog with a spinner and an optional message, shown while a request runs.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // Must come before setContentView, since Android needs window features requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels. For example, density 2.0 gives 32 px, and density 1.5 gives 24
        // px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(indeterminate);
        layout.addView(spinner);

        // TextUtils.isEmpty treats null and empty text alike, so a null message, as MainActivity
        // passes, shows only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView messageTxtV = new TextView(context);
            messageTxtV.setText(message);
            messageTxtV.setPadding(padding, 0, 0, 0);
            layout.addView(messageTxtV);
        }

        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
