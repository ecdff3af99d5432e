package com.n9x.mmdexam.Adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.n9x.mmdexam.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** Job 13: a response body is written into the app folder and shared through the provider. */
public class SectionListDataAdapterTest extends TestSupport {
    private final SectionListDataAdapter adapter = new SectionListDataAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), "1");

    @Test
    public void writesTheBodyAndMakesAContentUriOrGivesFalse() throws Exception {
        byte[] bytes = "exam notes".getBytes();
        assertTrue(adapter.writeResponseBodyToDisk(ResponseBody.create(MediaType.parse("text/plain"), bytes), "notes.txt"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "MMDExam/notes.txt").toPath()));
        assertEquals("content", adapter.FileURL.getScheme());
        assertEquals("com.n9x.mmdexam.provider", adapter.FileURL.getAuthority());

        // The folder itself can't be written as a file. (One test: FileProvider caches its roots,
        // and each Robolectric test has its own storage folder.)
        assertFalse(adapter.writeResponseBodyToDisk(ResponseBody.create(MediaType.parse("text/plain"), "x"), ""));
    }
}
