/*
 * Wraps a single AlertDialog that is built once and then re-titled and re-texted for each message
 * kind. A loading message has no button. Failure and plain messages show OK, which can also finish
 * the owning Activity. The finishOnClose flag is shared with the OK handler and is rewritten by
 * every show call, so only the latest call decides what OK does.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * One dialog per screen for loading, failure and plain messages. Each call reuses the same
 * dialog, replacing its title and text.
 */
public class CustomDialogWithMsg {

    Context context;
    public AlertDialog dialog;
    /**
     * Read by the OK handler when it fires; set by the most recent show call.
     */
    boolean finishOnClose;

    /**
     * @param cancelable whether back or a touch outside closes the dialog
     */
    public CustomDialogWithMsg(Context context, boolean cancelable) {
        this.context = context;
        dialog = new AlertDialog.Builder(context)
                .setTitle(" ")
                .setMessage("")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // A context that is not an Activity only closes the dialog; OK dismisses
                        // the dialog in either case.
                        if (finishOnClose && context instanceof Activity)
                            ((Activity) context).finish();
                    }
                })
                .create();
        dialog.setCancelable(cancelable);
    }

    public void showLoading(String message) {
        // No OK button and never finishes; whether back closes it still depends on the
        // constructor's cancelable flag.
        show("Please wait", message, false, false);
    }

    /**
     * @param finishOnClose whether OK also closes the screen
     */
    public void showFailMessage(String message, boolean finishOnClose) {
        show("Failed", message, true, finishOnClose);
    }

    public void showDialogMessage(String title, String message, boolean finishOnClose) {
        show(title, message, true, finishOnClose);
    }

    public void dismiss() {
        // Checking first avoids dismissing a dialog that is not showing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void show(String title, String message, boolean withButton, boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        dialog.setTitle(title);
        dialog.setMessage(message);
        // An already visible dialog is updated in place instead of being shown again.
        if (!dialog.isShowing())
            dialog.show();
        // AlertDialog creates its buttons when first shown, so the button is looked up only after
        // show; before that getButton would return null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(withButton ? View.VISIBLE : View.GONE);
    }
}
