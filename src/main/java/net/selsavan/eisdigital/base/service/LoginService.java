/*
 * Registers the logged-in user with the embedded chat client, using the user id, the EIS server
 * host and the session token from PrefHelper.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.net.Uri;

import com.xabber.android.data.account.AccountManager;

/**
 * The logged-in user's accounts beyond the session itself.
 */
public class LoginService {

    /**
     * Gives the embedded chat client the user's account on the institute's chat server (the EIS
     * server's host), signed in with the session token; a second call updates it. The chat's own
     * screens are not part of this app.
     *
     * @param priority the XMPP presence priority of the account
     */
    public static void addXmppAccount(Context context, int priority) {
        PrefHelper pref = PrefHelper.get(context);
        // The account name is the user id as text, and the server is only the host part of the
        // stored EIS URL.
        AccountManager.getInstance().addAccount(String.valueOf(pref.getUserId()), Uri.parse(pref.getEisUrl()).getHost(), pref.getAccessToken(), priority);
        // Runs after registration, so the account exists even though the user is told chat is
        // absent.
        AppNavigatorLib.notInThisApp(context, "Chat");
    }
}
