/*
 * Robolectric tests that drive the home grid, the book dialog opened from a card, and the history
 * screen through ApiClient's Retrofit. They use TestSupport's helpers to wait for asynchronous
 * results, read toasts and take started intents. Any server state a test relies on is seeded first
 * through the same ApiInterface with blocking execute calls; then the activity is built and its
 * views are clicked.
 */
package com.n9x.mmdexam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.TestSupport;
import com.n9x.mmdexam.Utils.PreferenceUtils;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The home screen's books, the book dialog, and the reading history. */
public class BooksTest extends TestSupport {
    /**
     * Used only to seed or check server data synchronously, apart from the activities' own calls.
     */
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    /**
     * Waits until the list has an adapter and has laid out a holder at that position, since rows
     * appear only after the activity's asynchronous load.
     */
    static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The click is expected to open a dialog at once, so the latest dialog is the one for this
     * row.
     */
    private static AlertDialog openDialog(RecyclerView list, int position) {
        row(list, position).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeListsTheServersBooksAndOpensNoticeLists() {
        // Marks ship-construction.pdf as downloaded before the home screen loads. The test then
        // expects row 1, whose viewer URL is that file, to read OPEN, and row 0 to read DOWNLOAD.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF_PAGE", Context.MODE_PRIVATE)
                .edit().putBoolean("DOWNLOAD_ship-construction.pdf", true).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView books = home.findViewById(R.id.recyclerView);
        assertEquals("DOWNLOAD", ((TextView) row(books, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("OPEN", ((TextView) row(books, 1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(4, books.getAdapter().getItemCount());

        home.findViewById(R.id.btnExamResults).performClick();
        Intent notices = nextStarted(home, DGS_Order_Activity.class);
        assertEquals(4, notices.getIntExtra("POSITION", 0));
        assertEquals("Exam Results", notices.getStringExtra("TITLE"));
        home.findViewById(R.id.btnMap).performClick();
        nextStarted(home, com.n9x.mmdexam.Activity.Maps.MapsActivity.class);
        home.findViewById(R.id.btnProfile).performClick();
        nextStarted(home, editUserProfile.class);
    }

    @Test
    public void bookDialogRatesAndBookmarksWhenLoggedIn() throws IOException {
        // One earlier rating of 4 gives book 2 an average of 4, which the dialog's bar shows
        // before this user rates.
        api.add_book_ratting("other-reader", "2", 4f).execute();
        PreferenceUtils.setUserId("dialog-reader");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView books = home.findViewById(R.id.recyclerView);

        AlertDialog dialog = openDialog(books, 1);
        assertEquals("Upload By : Training Cell", ((TextView) dialog.findViewById(R.id.tvUploadBy)).getText().toString());
        ScaleRatingBar bar = dialog.findViewById(R.id.scaleratingbar_main);
        waitUntil(() -> bar.getRating() == 4f);
        bar.setRating(2f);
        waitUntil(() -> toastIs("Successfully Submited."));
        assertTrue(bar.isIndicator());
        // The average of the earlier 4 and the new 2 is (4 + 2) / 2 = 3.
        assertEquals(3f, api.getRatingAverage("2").execute().body().getAverage(), 0.001);

        // The bookmark click closes the dialog at once, and the toast follows the server answer. A
        // second bookmark of the same book is refused.
        dialog.findViewById(R.id.btnBookMark).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> toastIs("Successfully added to your BookMark"));
        openDialog(books, 1).findViewById(R.id.btnBookMark).performClick();
        waitUntil(() -> toastIs("Already Present in your BookMark"));

        dialog = openDialog(books, 1);
        dialog.findViewById(R.id.btnView).performClick();
        Intent viewer = nextStarted(home, Pdf_View_Activity.class);
        assertEquals("ship-construction.pdf", viewer.getStringExtra("URL"));
        assertEquals("2", viewer.getStringExtra("BOOK_ID"));
        // The Download button leads to the history screen.
        dialog.findViewById(R.id.btnDownload).performClick();
        nextStarted(home, DownloadActivity.class);
    }

    @Test
    public void bookDialogAsksToLogInWhenNot() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No user id is set in this test, so the dialog treats the reader as logged out.
        AlertDialog dialog = openDialog(home.findViewById(R.id.recyclerView), 0);
        assertEquals("Upload By : Admin", ((TextView) dialog.findViewById(R.id.tvUploadBy)).getText().toString());
        ScaleRatingBar bar = dialog.findViewById(R.id.scaleratingbar_main);
        // The rating is set only after the dialog attaches its listener, so the change reaches the
        // code that checks login.
        waitUntil(() -> bar.getOnRatingBarChangeListener() != null);
        bar.setRating(5f);
        // No wait is needed because this toast appears without waiting on a request.
        assertTrue(toastIs("Please Login to Rate"));
        dialog.findViewById(R.id.btnBookMark).performClick();
        nextStarted(home, LoginActivity.class);
    }

    @Test
    public void historyListsRowsAndReloadsAfterADelete() throws IOException {
        PreferenceUtils.setUserId("history-reader");
        // Two history rows are seeded; row 1 of the grid opens as Navigation.
        api.add_user_history("history-reader", "1").execute();
        api.add_user_history("history-reader", "3").execute();
        DownloadActivity history = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        row(rows, 1);
        assertEquals(2, rows.getAdapter().getItemCount());

        AlertDialog dialog = openDialog(rows, 1);
        assertEquals("Navigation", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.btnView).performClick();
        assertEquals("navigation.pdf", nextStarted(history, Pdf_View_Activity.class).getStringExtra("URL"));

        // In the history dialog the bookmark button deletes the row. The activity then reloads and
        // sets a new adapter, which is what the wait detects.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        dialog.findViewById(R.id.btnBookMark).performClick();
        waitUntil(() -> rows.getAdapter() != before);
        assertFalse(dialog.isShowing());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, api.get_user_history("history-reader").execute().body().getBooks().size());
    }

    @Test
    public void serverErrorsLeaveBookAndHistoryDialogsAsTheyWere() throws IOException {
        PreferenceUtils.setUserId("error-reader");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A TestSupport helper takes the home card at row 0 through the book dialog's actions
        // under server errors.
        useBookDialogThroughServerErrors(row(home.findViewById(R.id.recyclerView), 0));

        api.add_user_history("error-reader", "1").execute();
        DownloadActivity history = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        AlertDialog dialog = openDialog(history.findViewById(R.id.recyclerView), 0);
        // With server errors in effect for the delete click, the dialog stays open and the server
        // still holds the row.
        withServerErrors(1, dialog.findViewById(R.id.btnBookMark)::performClick);
        assertTrue(dialog.isShowing());
        assertEquals(1, api.get_user_history("error-reader").execute().body().getBooks().size());
    }

    @Test
    public void emptyHistorySaysSo() {
        PreferenceUtils.setUserId("no-history");
        // With no rows, DownloadActivity still sets an empty adapter and then shows Data Not
        // Found.
        Robolectric.buildActivity(DownloadActivity.class).setup();
        waitUntil(() -> toastIs("Data Not Found"));
    }
}
