/*
 * Covers two things of the book adapters. writeResponseBodyToDisk saves a body under MMDExam in
 * external storage and exposes it as a content URI in FileURL. The book card dialogs of
 * SectionListDataAdapter and SearchRecyclerViewDataAdapter must keep working while the server
 * answers 500.
 */
package com.n9x.mmdexam.Adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import com.n9x.mmdexam.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** A response body is written into the app folder and shared through the provider; the book dialogs. */
public class SectionListDataAdapterTest extends TestSupport {
    /**
     * Built on the application with an empty list; used only to write files.
     */
    private final SectionListDataAdapter adapter = new SectionListDataAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), "1");

    @Test
    public void serverErrorsLeaveTheBookDialogsAsTheyWere() throws Exception {
        PreferenceUtils.setUserId("section-reader");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Books> books = ApiClient.getClient().create(ApiInterface.class).getAllBooks().execute().body().getBooks();
        // Both adapters go through the same steps with the full book list from the server, each in
        // a fresh RecyclerView.
        for (RecyclerView.Adapter<?> shown : new RecyclerView.Adapter<?>[]{new SectionListDataAdapter(screen, books, "1"), new SearchRecyclerViewDataAdapter(screen, books)}) {
            RecyclerView list = new RecyclerView(screen);
            list.setLayoutManager(new LinearLayoutManager(screen));
            list.setAdapter(shown);
            // Setting the list as content lets it lay out and create its first holder.
            screen.setContentView(list);
            waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
            // The helper clicks once with one failing call, then opens the dialog, rates and
            // bookmarks, each with one failure; the test passes if nothing throws.
            useBookDialogThroughServerErrors(list.findViewHolderForAdapterPosition(0).itemView);
        }
    }

    @Test
    public void writesTheBodyAndMakesAContentUriOrGivesFalse() throws Exception {
        byte[] bytes = "exam notes".getBytes();
        assertTrue(adapter.writeResponseBodyToDisk(ResponseBody.create(MediaType.parse("text/plain"), bytes), "notes.txt"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "MMDExam/notes.txt").toPath()));
        // FileURL is a content URI under the app's provider authority, not a file path.
        assertEquals("content", adapter.FileURL.getScheme());
        assertEquals("com.n9x.mmdexam.provider", adapter.FileURL.getAuthority());

        // The folder itself can't be written as a file. (One test: FileProvider caches its roots,
        // and each Robolectric test has its own storage folder.)
        assertFalse(adapter.writeResponseBodyToDisk(ResponseBody.create(MediaType.parse("text/plain"), "x"), ""));
    }
}
