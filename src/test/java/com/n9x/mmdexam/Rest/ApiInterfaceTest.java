/*
 * Calls each ApiInterface method through ApiClient's Retrofit client against the stub server and
 * checks the parsed MMD_Responce. The server keeps ratings, counts, rows and e-mails in memory for
 * the whole JVM, so the tests use their own user ids and compare counts before and after.
 */
package com.n9x.mmdexam.Rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.Model.MMD_Responce;
import com.n9x.mmdexam.TestSupport;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/** Every call of ApiInterface reaches the stub server through ApiClient and parses. */
public class ApiInterfaceTest extends TestSupport {
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    /**
     * Any code other than 200, such as a 500 or an unknown function's 404, fails here.
     */
    private static MMD_Responce body(Call<MMD_Responce> call) throws IOException {
        Response<MMD_Responce> response = call.execute();
        assertEquals(200, response.code());
        return response.body();
    }

    @Test
    public void listsParseIntoBooks() throws IOException {
        List<Books> all = body(api.getAllBooks()).getBooks();
        assertEquals(4, all.size());
        assertEquals("Marine Engineering Knowledge", all.get(0).getName());
        assertEquals("engine-knowledge.pdf", all.get(0).getUrl());
        assertEquals("", all.get(0).getUploadBy());
        assertEquals("Training Cell", all.get(1).getUploadBy());
        assertEquals(2, body(api.getCatItems("2")).getBooks().size());
        assertEquals("3", body(api.getCatItems("2")).getBooks().get(0).getBookId());

        Books order = body(api.get_dgs_orders()).getBooks().get(0);
        assertEquals("Order on Sea Service Verification", order.getTitle());
        assertEquals("Crew Branch", order.getBranch_name());
        assertEquals("12 of 2026", order.getNoticeNo());
        assertEquals("2026-11-03", order.getUpdateDate());
        for (Call<MMD_Responce> call : List.of(api.get_dgs_circular(), api.get_ms_notice(), api.get_exam_result(), api.get_exam_sched())) {
            assertEquals(2, body(call).getBooks().size());
        }
    }

    @Test
    public void ratingsDownloadsAndRegistration() throws IOException {
        // With no ratings the average stays at its starting 0.
        assertEquals(0f, body(api.getRatingAverage("4")).getAverage(), 0);
        assertEquals("1", body(api.add_book_ratting("api-a", "4", 4f)).getStatus());
        assertEquals("1", body(api.add_book_ratting("api-b", "4", 3f)).getStatus());
        // Two users rated book 4 with 4 and 3, so the server sums 4/2 + 3/2 = 3.5; a user who
        // rates again replaces their earlier value.
        assertEquals(3.5f, body(api.getRatingAverage("4")).getAverage(), 0.001);
        // Book 99 is not in the catalogue, so the status is '0'.
        assertEquals("0", body(api.add_book_ratting("api-a", "99", 4f)).getStatus());

        int before = stubserver.StubServer.downloads("4");
        assertEquals("1", body(api.count_download("4")).getStatus());
        assertEquals(before + 1, stubserver.StubServer.downloads("4"));

        assertEquals("1", body(api.user_registration("api@exam-library.example")).getStatus());
        // The server keeps a set of e-mails, so a repeat gives '0'.
        assertEquals("0", body(api.user_registration("api@exam-library.example")).getStatus());
    }

    @Test
    public void historyAndBookmarkRowsCarryTheirOwnIds() throws IOException {
        assertEquals("1", body(api.add_user_history("api-user", "2")).getStatus());
        // History rows carry their own id from the server's row counter besides the book id;
        // deletes take that row id, and a second delete finds nothing.
        Books row = body(api.get_user_history("api-user")).getBooks().get(0);
        assertEquals("2", row.getBookId());
        assertEquals("1", body(api.delete_user_history(row.getId())).getStatus());
        assertEquals("0", body(api.delete_user_history(row.getId())).getStatus());
        assertTrue(body(api.get_user_history("api-user")).getBooks().isEmpty());

        assertEquals("1", body(api.add_user_bookmak("api-user", "3")).getStatus());
        // The same user and book cannot be bookmarked twice.
        assertEquals("0", body(api.add_user_bookmak("api-user", "3")).getStatus());
        Books mark = body(api.get_user_bookmark("api-user")).getBooks().get(0);
        assertEquals("Navigation", mark.getName());
        assertEquals("1", body(api.delete_user_bookmak(mark.getId())).getStatus());
    }

    @Test
    public void filesAreServedAndUnknownNamesAreNot() throws IOException {
        try (okhttp3.ResponseBody file = api.downloadFileSync("https://www.pdf-library.example/api/admin/images/navigation.pdf").execute().body()) {
            // The expected size is that of the served file, read relative to the working
            // directory.
            assertEquals(new java.io.File("stubs/files/navigation.pdf").length(), file.bytes().length);
        }
        // Only the code is read, so the 404 does not throw.
        assertEquals(404, api.downloadFileWithDynamicUrlSync("https://www.pdf-library.example/api/admin/images/missing.pdf").execute().code());
    }
}
