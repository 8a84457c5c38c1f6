/*
 * Starts the session's setting syncs for the open LMS. Both methods read what they need from the
 * context, and openLmsReconfigure can chain the video library fetch after the config sync.
 */
package com.selsavan.openlms.service;

import android.content.Context;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.SyncVideoLibraryUrlAsyncTask;

/**
 * The open LMS's syncs of the session's settings.
 */
public class OpenLmsCommonService {

    Context context;
    /**
     * Passed unchanged to MasterSyncService.
     */
    boolean showProgress;

    /**
     * @param showProgress whether the config sync shows its progress and result
     */
    public OpenLmsCommonService(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * Stores the video library's URL, and the user's role and id there, in the session.
     */
    public void fetchVidLibDetails() {
        // Creates a new task on each call, so two calls start two syncs.
        new SyncVideoLibraryUrlAsyncTask(context).execute();
    }

    /**
     * Syncs the institute's config again, and with withVideoLibrary the video library details too.
     */
    public void openLmsReconfigure(boolean withVideoLibrary) {
        PrefHelper pref = PrefHelper.get(context);
        // Reads the inst id, role and access token from PrefHelper at call time, so the sync uses
        // whatever session is stored then.
        new MasterSyncService(context, showProgress).syncInstFormConfigProps(pref.getInstId(), pref.getRole(), pref.getAccessToken());
        // The video library fetch starts only after the config sync call has returned.
        if (withVideoLibrary)
            fetchVidLibDetails();
    }
}
