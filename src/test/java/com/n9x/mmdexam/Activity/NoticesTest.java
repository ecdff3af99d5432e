/*
 * Drives the notice screen DGS_Order_Activity, opened with POSITION and TITLE extras, against the
 * stub server that TestSupport starts. POSITION picks which server list fills my_List_viewData,
 * while TITLE only sets the action bar title. A tapped row starts Notice_View_Activity with the
 * notice's file name as URL. The row adapters are also rebound directly, and search, share and up
 * run in turn on one screen, so later steps depend on what earlier ones leave.
 */
package com.n9x.mmdexam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.Adapter.Recycler_Order_Adapter;
import com.n9x.mmdexam.Adapter.Search_Order_Adapter;
import com.n9x.mmdexam.Adapter.View_Holder;
import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The five notice lists, opening a notice, search, share and up. */
public class NoticesTest extends TestSupport {
    /**
     * setup() runs create, start and resume, so the views and menu exist and the list request has
     * gone out when this returns.
     */
    private static DGS_Order_Activity open(int position, String title) {
        Intent intent = new Intent().putExtra("POSITION", position).putExtra("TITLE", title);
        return Robolectric.buildActivity(DGS_Order_Activity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPositionShowsItsServerList() {
        // Indexed by position - 1; position 1 expects the same first title that get_dgs_orders
        // returns in ApiInterfaceTest.
        String[] firstTitles = {"Order on Sea Service Verification", "Circular on Online Assessment",
                "MS Notice on Ballast Water", "Result of Second Mate Oral Examination", "Schedule of January Examinations"};
        for (int position = 1; position <= 5; position++) {
            DGS_Order_Activity notices = open(position, "List " + position);
            View row = BooksTest.row(notices.findViewById(R.id.my_List_viewData), 0);
            assertEquals(firstTitles[position - 1], text(row, R.id.tvTitle));
            assertEquals("List " + position, notices.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void rowsShowTheirFieldsAndOpenTheNotice() {
        DGS_Order_Activity notices = open(1, "DGS Orders");
        RecyclerView list = notices.findViewById(R.id.my_List_viewData);
        View first = BooksTest.row(list, 0);
        // The date shown is not the update date that ApiInterfaceTest reads for this same order.
        assertEquals("Crew Branch", text(first, R.id.tvBranch));
        assertEquals("2026-11-02", text(first, R.id.tvDate));
        assertEquals("Notice No : 12 of 2026", text(first, R.id.notice_no));
        // A row without a notice number shows a single space, not the prefix.
        assertEquals(" ", text(BooksTest.row(list, 1), R.id.notice_no));

        first.performClick();
        Intent notice = nextStarted(notices, Notice_View_Activity.class);
        assertEquals("notice-orders.pdf", notice.getStringExtra("URL"));
        assertEquals("0", notice.getStringExtra("BOOK_ID"));
    }

    @Test
    public void reusedRowsShowTheirOwnNoticeNumber() {
        DGS_Order_Activity notices = open(1, "DGS Orders");
        Books numbered = new Books();
        numbered.setNoticeNo("7 of 2026");
        List<Books> rows = Arrays.asList(new Books(), numbered);
        RecyclerView parent = notices.findViewById(R.id.recycler_view);

        // Binds the unnumbered row 0 and then the numbered row 1 to one holder: the field must end
        // visible and show the number, so anything row 0 hid or blanked has to be undone.
        View order = bind(new Recycler_Order_Adapter(rows, notices), parent, 0, 1).findViewById(R.id.notice_no);
        assertEquals(View.VISIBLE, order.getVisibility());
        assertEquals("Notice No : 7 of 2026", ((TextView) order).getText().toString());
        // Search_Order_Adapter is bound the other way round, numbered then unnumbered, and must
        // clear the field to an empty string.
        assertEquals("", text(bind(new Search_Order_Adapter(rows, notices), parent, 1, 0), R.id.notice_no));
    }

    /** Binds one row view to each position in turn, as a list reuses it while scrolling. */
    private static View bind(RecyclerView.Adapter<View_Holder> adapter, RecyclerView parent, int... positions) {
        // One holder is created and then rebound, so each bind starts from whatever the previous
        // bind left in its views.
        View_Holder holder = adapter.onCreateViewHolder(parent, 0);
        for (int position : positions) {
            adapter.onBindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    @Test
    public void searchKeepsMatchingTitles_shareAndUp() {
        DGS_Order_Activity notices = open(5, "Exam Schedule");
        RecyclerView hits = notices.findViewById(R.id.recycler_view);
        BooksTest.row(notices.findViewById(R.id.my_List_viewData), 1);
        Toolbar toolbar = notices.findViewById(R.id.mytoolbar);
        // The menu may not be inflated yet right after setup, so this idles the looper until the
        // search item appears; the item must be expanded before its SearchView is used.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        assertEquals(View.VISIBLE, hits.getVisibility());

        // The upper-case query keeps one row, 'Schedule of Oral Examinations', so matching ignores
        // case; tapping that hit opens its own file.
        search.setQuery("ORAL", true);
        assertEquals(1, hits.getAdapter().getItemCount());
        assertEquals("Schedule of Oral Examinations", text(BooksTest.row(hits, 0), R.id.tvTitle));
        BooksTest.row(hits, 0).performClick();
        assertEquals("notice-exams.pdf", nextStarted(notices, Notice_View_Activity.class).getStringExtra("URL"));

        // A query with no hit shows a toast and empties the adapter; the row views go only after a
        // layout pass, hence waitUntil.
        search.setQuery("engine room", true);
        assertTrue(toastIs("Item not found."));
        assertEquals(0, hits.getAdapter().getItemCount());
        waitUntil(() -> hits.getChildCount() == 0);

        assertTrue(notices.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share)));
        assertEquals(Intent.ACTION_SEND, shadowOf(notices).getNextStartedActivity().getAction());
        shadowOf(notices).clickMenuItem(android.R.id.home);
        assertTrue(notices.isFinishing());
    }
}
