/*
 * Inflates the loading layout, puts the message in its text view and wraps the view in a Dialog
 * styled with AlertDialogStyle. The dialog is returned unshown, so the caller must call show() and
 * dismiss() itself.
 */
package com.velviria.motor.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velviria.motor.R;

/**
 * Builds a small modal dialog with a spinner and a message.
 */
public class LoadingDialog {

    public Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null);
        TextView loading_dialog_tv = (TextView) view.findViewById(R.id.loading_dialog_tv);
        loading_dialog_tv.setText(msg);
        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Only touches outside the dialog are kept from closing it; the dialog stays cancelable
        // otherwise, so the back key can still close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
