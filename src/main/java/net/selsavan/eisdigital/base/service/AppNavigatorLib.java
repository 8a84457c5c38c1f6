package net.selsavan.eisdigital.base.service;

import android.content.Context;

/**
 * Opens the screens and outside apps of the library part of the app.
 */
public class AppNavigatorLib {

    /**
     * Ends the session. Called from HttpUtil.forceLogout, possibly off the main thread.
     */
    public static void logout(Context context) {
        PrefHelper.get(context).clear();
    }
}
