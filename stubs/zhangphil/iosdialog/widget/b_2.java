// Stand-in for the obfuscated iOS-style dialog builder: an AlertDialog with a title, message lines and two buttons.
package zhangphil.iosdialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class b_2 {
    private final AlertDialog.Builder builder;
    private final StringBuilder message = new StringBuilder();

    public b_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public b_2 a() {
        return this;
    }

    /** Title. */
    public b_2 a(String title) {
        builder.setTitle(title);
        return this;
    }

    /** b, c and d each add a message line. */
    public b_2 b(String line) {
        return line(line);
    }

    public b_2 c(String line) {
        return line(line);
    }

    public b_2 d(String line) {
        return line(line);
    }

    /** Confirm button. */
    public b_2 a(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    /** Cancel button. */
    public b_2 b(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    /** Shows the dialog. */
    public void b() {
        builder.setMessage(message).show();
    }

    private b_2 line(String line) {
        message.append(message.length() > 0 ? "\n" : "").append(line);
        return this;
    }

    private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
