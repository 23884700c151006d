/*
 * Builds confirmation dialogs that report the user's choice once through an Rx Action1<Boolean>:
 * true from onPositive, false from onNegative or onCancel. showConfirm supplies the platform's
 * cancel label and defers to showDialog. showDialog hands all three handlers one shared
 * AtomicBoolean, so only the first event reaches the listener.
 */
package com.prirara.mouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.prirara.mouse.R;

import flyme.support.v7.app.AlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;

public class DialogUtils {
    /**
     * Passes the platform's localized cancel string as cancelText, so cancelText is never null
     * here and the cancelText != null check in showDialog is true.
     */
    public static Dialog showConfirm(Context context, String title, CharSequence msg, String okText, Action1<Boolean> listener) {
        return showDialog(context, title, msg, okText, context.getString(android.R.string.cancel), listener);
    }

    public static Dialog showDialog(Context context, String title, CharSequence msg, String okText, String cancelText, Action1<Boolean> listener) {
        // Shared by the three handlers. getAndSet(true) lets only the first one call the listener;
        // if, for example, onPositive runs and then onCancel, the listener gets true once and
        // nothing more.
        final AtomicBoolean callback = new AtomicBoolean(false);
        AlertDialog alertDialog = new AlertDialog.a_2(context, R.style.Theme_Flyme_AppCompat_Light_Alert_Color_Blue)
                .a(title)
                .b(msg)
                .a(cancelText != null)
                .b(cancelText, (dialog, which) -> onNegative(callback, listener, dialog, which))
                .a(okText, (dialog, which) -> onPositive(callback, listener, dialog, which))
                .a(dialog -> onCancel(callback, listener, dialog))
                .c();
        // A Spannable message may carry link spans, and LinkMovementMethod on the message TextView
        // makes them clickable. The window and the view lookup can both yield null, so each is
        // checked.
        if (msg instanceof Spannable) {
            Window window = alertDialog.getWindow();
            TextView textView = window != null ? window.findViewById(android.R.id.message) : null;
            if (textView != null) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        return alertDialog;
    }

    private static void onNegative(AtomicBoolean callback, Action1 listener, DialogInterface dialog, int which) {
        if (!callback.getAndSet(true)) {
            listener.call(false);
        }
    }

    private static void onPositive(AtomicBoolean callback, Action1 listener, DialogInterface dialog, int which) {
        if (!callback.getAndSet(true)) {
            listener.call(true);
        }
    }

    private static void onCancel(AtomicBoolean callback, Action1 listener, DialogInterface d) {
        if (!callback.getAndSet(true)) {
            listener.call(false);
        }
    }


}
