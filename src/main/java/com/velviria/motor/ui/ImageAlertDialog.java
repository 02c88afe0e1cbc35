/*
 * The constructor only records the context and the default display. builder() inflates the layout,
 * wires the views and creates the Dialog, and every setter and show() works on those objects, so
 * calling any of them before builder() throws NullPointerException. Each setter fills one part,
 * makes it visible and returns this, so calls chain from builder() to show().
 */
package com.velviria.motor.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.motor.R;

/**
 * Alert dialog with a picture, an icon, a title, a message and one button that closes it.
 */
public class ImageAlertDialog {
    private Context context;
    /**
     * Used only to size the dialog's width in builder().
     */
    private Display display;

    private LinearLayout image_alert_bg;
    private ImageView image_alert_content_iv;
    private ImageView image_alert_center_iv;
    private TextView image_alert_title_tv;
    private TextView image_alert_msg_tv;
    private Button image_alert_negative_btn;
    private Dialog dialog;

    public ImageAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: it inflates the views and creates the dialog. Parts not set stay GONE.
     */
    public ImageAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_alert_dialog, null);
        image_alert_bg = (LinearLayout) view.findViewById(R.id.image_alert_bg);
        image_alert_content_iv = (ImageView) view.findViewById(R.id.image_alert_content_iv);
        image_alert_center_iv = (ImageView) view.findViewById(R.id.image_alert_center_iv);
        image_alert_title_tv = (TextView) view.findViewById(R.id.image_alert_title_tv);
        image_alert_msg_tv = (TextView) view.findViewById(R.id.image_alert_msg_tv);
        image_alert_negative_btn = (Button) view.findViewById(R.id.image_alert_negative_btn);
        // The button's default action, kept unless setNegativeButton replaces it.
        image_alert_negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned further down in builder(), before any click can
                // arrive.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The panel is 85% of the display width in pixels, truncated to int: a 1080-pixel display
        // gives 918.
        image_alert_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * res is set on the large image view, which then becomes visible.
     */
    public ImageAlertDialog setContentImg(int res) {
        image_alert_content_iv.setImageResource(res);
        image_alert_content_iv.setVisibility(View.VISIBLE);
        return this;
    }

    public ImageAlertDialog setCenterImg(int res) {
        image_alert_center_iv.setImageResource(res);
        image_alert_center_iv.setVisibility(View.VISIBLE);
        return this;
    }

    public ImageAlertDialog setTitle(String title) {
        image_alert_title_tv.setText(title);
        image_alert_title_tv.setVisibility(View.VISIBLE);
        return this;
    }

    public ImageAlertDialog setMsg(String msg) {
        image_alert_msg_tv.setText(msg);
        image_alert_msg_tv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Passing false stops the back key and outside touches from closing the dialog; the button
     * still dismisses it.
     */
    public ImageAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The caller's listener runs first, then the dialog closes.
     */
    public ImageAlertDialog setNegativeButton(final View.OnClickListener listener) {
        // Replaces the default listener, so closing still happens after the caller's code; a null
        // listener throws when the button is clicked.
        image_alert_negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
