package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.Intent;

import net.selsavan.eisdigital.base.dao.DatabaseHelper;

/**
 * Logs the user out completely and returns to the app's launcher screen.
 */
public class LoginServiceNew {

    /**
     * Ends the session, empties the local tables and goes back to the app's start.
     */
    public void logoutFromApp(Context context) {
        // The preferences are cleared first, so isUserLoggedIn is false before any screen starts.
        AppNavigatorLib.logout(context);
        new DatabaseHelper(context).clearAll();
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK drops the logged-in screens from the back stack, so Back cannot return to
        // them. NEW_TASK is needed when context is not an activity.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(start);
    }
}
