// Stand-in for the vendor UI library's AlertDialog and its builder a_2: a framework AlertDialog
// built from the builder's calls.
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class a_2 {
        private final AlertDialog dialog;

        public a_2(Context context, int themeResId) {
            dialog = new AlertDialog(context, themeResId);
        }

        /** Title. */
        public a_2 a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** Message. */
        public a_2 b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public a_2 a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Negative button; none when the text is null. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            if (text != null) {
                dialog.setButton(BUTTON_NEGATIVE, text, listener);
            }
            return this;
        }

        /** Positive button. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public a_2 a(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        /** Shows the dialog and returns it. */
        public AlertDialog c() {
            dialog.show();
            return dialog;
        }
    }
}
