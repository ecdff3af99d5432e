/*
 * Opens Pdf_View_Activity, or its subclass Notice_View_Activity, with URL and BOOK_ID extras and
 * follows the file through the app's notes folder. The first open downloads the file, reports a
 * download and a history row to the server, and titles the screen with page index + 1 over the
 * page count. The next open restores the page reached without counting a second download. Download
 * errors, a broken file, a bad name and server trouble are covered too.
 */
package com.n9x.mmdexam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.TestSupport;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.StubServer;

/** The book and notice viewer downloads, shows, remembers the page and refetches. */
public class ViewerTest extends TestSupport {
    private final File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes");

    private static ActivityController<Pdf_View_Activity> open(Class<? extends Pdf_View_Activity> screen, String url, String bookId) {
        Intent intent = new Intent().putExtra("URL", url).putExtra("BOOK_ID", bookId);
        return (ActivityController<Pdf_View_Activity>) Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * A page count equal to pages means the file was downloaded, written and parsed; waitUntil
     * gives up after 15 seconds.
     */
    private static PDFView shown(Pdf_View_Activity viewer, int pages) {
        PDFView pdf = viewer.findViewById(R.id.pdfView);
        waitUntil(() -> pdf.getPageCount() == pages);
        return pdf;
    }

    @Test
    public void downloadsThenReopensAtTheSavedPage() throws IOException {
        PreferenceUtils.setUserId("viewer-reader");
        // The server keeps counts for the whole JVM and ApiInterfaceTest also counts book 4, so
        // only the change is checked.
        int downloads = StubServer.downloads("4");
        ActivityController<Pdf_View_Activity> first = open(Pdf_View_Activity.class, "cargo-work.pdf", "4");
        PDFView pdf = shown(first.get(), 2);
        assertTrue(new File(notes, "cargo-work.pdf").length() > 0);
        assertEquals("cargo-work.pdf 1 / 2", first.get().getTitle().toString());
        waitUntil(() -> StubServer.downloads("4") == downloads + 1);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        assertEquals("4", api.get_user_history("viewer-reader").execute().body().getBooks().get(0).getBookId());

        // A tap is expected to move to page index 1, which the next open must restore.
        pdf.performClick();
        assertEquals(1, pdf.getCurrentPage());
        first.pause().stop().destroy();
        assertTrue(new File(notes, "cargo-work.pdf").exists());

        Pdf_View_Activity again = open(Pdf_View_Activity.class, "cargo-work.pdf", "4").get();
        assertEquals(1, shown(again, 2).getCurrentPage());
        assertEquals("cargo-work.pdf 2 / 2", again.getTitle().toString());
        // Reopening sends no second count_download to the server.
        assertEquals(downloads + 1, StubServer.downloads("4"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF_PAGE", Context.MODE_PRIVATE)
                .getBoolean("DOWNLOAD_cargo-work.pdf", false));
    }

    @Test
    public void brokenFileIsFetchedAgain() throws IOException {
        notes.mkdirs();
        // Text that is not a PDF sits under the expected name; the viewer has to fetch the file
        // again to show its one page.
        Files.write(new File(notes, "notice-orders.pdf").toPath(), "not a pdf".getBytes());
        shown(open(Notice_View_Activity.class, "notice-orders.pdf", "0").get(), 1);
    }

    @Test
    public void serverTroubleIsADownloadErrorOnceOrPassesBy() {
        open(Pdf_View_Activity.class, "missing.pdf", "1");
        waitUntil(() -> toastIs("Download error: HTTP 404"));
        // A failed download leaves no file behind.
        assertFalse(new File(notes, "missing.pdf").exists());

        open(Pdf_View_Activity.class, "ship.png", "1");
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error: java.io.IOException"));
        assertFalse(new File(notes, "ship.png").exists());

        PreferenceUtils.setUserId("troubled-reader");
        // The stub server fails only mmd_api.php calls, not file requests, so with two 500 answers
        // the PDF must still show its three pages.
        withServerErrors(2, () -> shown(open(Pdf_View_Activity.class, "navigation.pdf", "3").get(), 3));
    }

    @Test
    public void nameOutsideTheNotesFolderIsRefused() {
        // A name climbing out of the notes folder toward a preferences file is refused, and the
        // screen closes.
        Pdf_View_Activity viewer = open(Pdf_View_Activity.class, "../shared_prefs/MMD_EXAM.xml", "1").get();
        assertTrue(toastIs("Invalid file name"));
        assertTrue(viewer.isFinishing());
    }
}
