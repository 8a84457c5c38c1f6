/*
 * Turns a path in the institute's upload store into a full URL and hands it to the system
 * DownloadManager. The download then continues in the system service after the calling screen is
 * gone.
 */
package net.selsavan.eisdigital.base.service;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * Downloads the institute's uploads into the Downloads folder through DownloadManager.
 */
public class DownloadDataService {

    Context context;

    public DownloadDataService(Context context) {
        this.context = context;
    }

    /**
     * @param uploadPath the file's path in the institute's upload store
     */
    public void download(String uploadPath, String fileName, String description) {
        // The base comes from UrlHelper, with a slash added: base ".../files" and path
        // "notes/a.pdf" give ".../files/notes/a.pdf".
        Uri uri = Uri.parse(UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + uploadPath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setDescription(description);
        // The notification stays after the download finishes, so the user can open the file from
        // it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }
}
