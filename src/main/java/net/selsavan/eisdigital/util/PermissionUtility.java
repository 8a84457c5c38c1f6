/*
 * Checks one permission at a time and, when it is missing, starts the system request on the
 * calling Activity. The request code tells the callback which check asked.
 */
package net.selsavan.eisdigital.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Each check answers true when the permission is granted. Otherwise it asks the user for it, and
 * the screen's onRequestPermissionsResult gets the answer with the check's request code.
 */
public class PermissionUtility {

    public static final int WRITE_STORAGE_REQUEST = 1;
    public static final int READ_STORAGE_REQUEST = 2;
    /**
     * Each permission has its own code, so the result callback can tell the requests apart.
     */
    public static final int MIC_REQUEST = 7;

    Context context;

    public PermissionUtility(Context context) {
        this.context = context;
    }

    public boolean isWriteStorageGranted() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_STORAGE_REQUEST);
    }

    public boolean isReadStorageGranted() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, READ_STORAGE_REQUEST);
    }

    public boolean isMicGranted() {
        return isGranted(Manifest.permission.RECORD_AUDIO, MIC_REQUEST);
    }

    private boolean isGranted(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The context must be an Activity or this cast fails; the method returns false at once
        // while the request is still open.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        return false;
    }
}
