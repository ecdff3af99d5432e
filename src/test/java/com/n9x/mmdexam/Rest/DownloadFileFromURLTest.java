/*
 * Runs DownloadFileFromURL, a background task given a file name and a context, against the stub
 * server's files. It saves into .MMDExam in external storage and reports the outcome in the text
 * of notification 1.
 */
package com.n9x.mmdexam.Rest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.n9x.mmdexam.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The background download lands in the hidden app folder and says it is complete. */
public class DownloadFileFromURLTest extends TestSupport {
    @Test
    public void savesIntoTheHiddenAppFolderAndNotifies() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        new DownloadFileFromURL("saved.pdf", context).execute("https://www.pdf-library.example/api/admin/images/ship-construction.pdf");
        // The task runs in the background, so this idles the looper until notification 1 says it
        // finished.
        waitUntil(() -> "Download complete".equals(text(shadowOf(notifications).getNotification(1))));
        File saved = new File(Environment.getExternalStorageDirectory(), ".MMDExam/saved.pdf");
        assertEquals(new File("stubs/files/ship-construction.pdf").length(), saved.length());
    }

    @Test
    public void aFailedDownloadIsNotReportedComplete() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        new DownloadFileFromURL("lost.pdf", context).execute("https://www.pdf-library.example/api/admin/images/lost.pdf");
        waitUntil(() -> "Download failed".equals(text(shadowOf(notifications).getNotification(1))));
    }

    private static String text(Notification notification) {
        // Gives null before the notification is posted, so the wait can keep polling; a missing
        // text becomes the string 'null'.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
