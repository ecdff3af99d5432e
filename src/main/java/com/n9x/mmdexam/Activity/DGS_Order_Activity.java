/*
 * Loads one server list, chosen by the POSITION extra, into recyclerView and lets the user filter
 * it from a toolbar SearchView. onCreate sets up the toolbar, banner ad, both RecyclerViews and
 * the Retrofit service, then calls one of five loader methods, but only when InternetConnection
 * reports a connection. Each loader shows a blocking ProgressDialog and enqueues its call. On a
 * non-empty body it replaces list and binds a new Recycler_Order_Adapter. onCreateOptionsMenu
 * wires the search: focus swaps which RecyclerView is visible, and a submitted query rebuilds
 * searchList from whatever list holds at that moment, so list is state shared between the network
 * callbacks and the search listener.
 */
package com.n9x.mmdexam.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.n9x.mmdexam.Adapter.Recycler_Order_Adapter;
import com.n9x.mmdexam.Adapter.Search_Order_Adapter;
import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.Model.MMD_Responce;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.Rest.InternetConnection;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one of five server lists, picked by the POSITION extra, in recyclerView. A second list,
 * searchRecyclerView, shows search hits from searchList while the search box has focus.
 */
public class DGS_Order_Activity extends AppCompatActivity {
    /**
     * Built in onCreate before any loader runs; each loader reads it to obtain its Call.
     */
    ApiInterface apiService;
    /**
     * Starts as an empty ArrayList, so a search before any response finds nothing. Every response
     * with a body replaces this reference, even when the new list is empty, so search always
     * filters the most recent body.
     */
    List<Books> list;
    /**
     * Filtered copies for the search list. searchAdapter was built over this exact list, so it is
     * cleared and refilled in place, never reassigned.
     */
    List<Books> searchList;
    private RecyclerView searchRecyclerView;
    /**
     * A new Recycler_Order_Adapter is assigned on each non-empty response; the old one is dropped,
     * not updated in place.
     */
    private RecyclerView.Adapter mAdapter = null;
    private RecyclerView recyclerView = null;
    Toolbar toolbar = null;
    /**
     * Length of the last submitted query, set in onQueryTextSubmit and used there to skip titles
     * shorter than the query.
     */
    int textlength = 0;
    Search_Order_Adapter searchAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dgs_order);
        this.apiService = ApiClient.getClient().create(ApiInterface.class);
        Intent inf = getIntent();
        Bundle bundle = inf.getExtras();
        // The launching intent must carry extras, with POSITION as an int and TITLE as a string.
        // getInt returns 0 when POSITION is absent, which matches no case below, so nothing is
        // loaded.
        int position = bundle.getInt("POSITION");
        this.toolbar = findViewById(R.id.mytoolbar);
        // The toolbar has to be installed as the action bar here, before getSupportActionBar is
        // used for the title on the following lines.
        setSupportActionBar(this.toolbar);
        String strtitle = inf.getExtras().getString("TITLE");
        getSupportActionBar().setTitle(strtitle);
        AdView mAdView = findViewById(R.id.adView);
        // The request is built in both branches but is used only when ads are enabled.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Ads are set up and requested only when the stored status is true; otherwise the banner
        // is hidden.
        if (PreferenceUtils.getStatus()) {
            // The completion listener is empty, so loadAd is issued straight after initialize
            // without waiting for it to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.recyclerView = findViewById(R.id.my_List_viewData);
        this.list = new ArrayList<>();
        this.searchList = new ArrayList<>();
        this.searchRecyclerView = findViewById(R.id.recycler_view);
        // A GridLayoutManager with a span count of 1 lays the rows out as a single-column list;
        // recyclerView below uses the same setup.
        this.searchRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Bound once. Later searches mutate searchList and call notifyDataSetChanged rather than
        // replacing the adapter.
        this.searchAdapter = new Search_Order_Adapter(this.searchList, this);
        this.searchRecyclerView.setAdapter(this.searchAdapter);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // With no connection, no loader runs and no message is shown, so recyclerView is left
        // without an adapter.
        if (InternetConnection.checkConnection(getApplicationContext())) {
            // POSITION selects which list is loaded
            switch (position) {
                case 1:
                    // Each case returns, so one onCreate makes at most one request; for example,
                    // POSITION 3 calls only get_ms_notice.
                    get_dgs_orders();
                    return;
                case 2:
                    get_dgs_circular();
                    return;
                case 3:
                    get_ms_notice();
                    return;
                case 4:
                    get_exam_result();
                    return;
                case 5:
                    get_exam_sched();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Requests get_exam_sched. The other four loaders repeat these steps and differ only in the
     * Call they enqueue and, for two of them, the empty-list message.
     */
    private void get_exam_sched() {
        // The dialog cannot be cancelled, so it blocks the screen until a callback dismisses it;
        // both onResponse and onFailure dismiss it first.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        this.apiService.get_exam_sched().enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                pd.dismiss();
                // Retrofit leaves body null when the HTTP status is not successful, so server
                // errors get the same Try Again toast as network failures.
                if (response.body() == null) {
                    Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // list is replaced before the size check, so an empty result still becomes what
                // search filters, while recyclerView keeps any adapter it already had.
                DGS_Order_Activity.this.list = response.body().getBooks();
                if (DGS_Order_Activity.this.list.size() > 0) {
                    // A fresh adapter is built over the new list rather than notifying the
                    // previous one.
                    DGS_Order_Activity.this.mAdapter = new Recycler_Order_Adapter(DGS_Order_Activity.this.list, DGS_Order_Activity.this);
                    DGS_Order_Activity.this.recyclerView.setAdapter(DGS_Order_Activity.this.mAdapter);
                    return;
                }
                Toast.makeText(DGS_Order_Activity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                // onFailure runs when the request could not complete or the reply could not be
                // converted; the throwable is only logged.
                Log.e(">>", t.toString());
                pd.dismiss();
                Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as get_exam_sched, using the get_exam_result call.
     */
    private void get_exam_result() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        this.apiService.get_exam_result().enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                pd.dismiss();
                if (response.body() == null) {
                    Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                DGS_Order_Activity.this.list = response.body().getBooks();
                if (DGS_Order_Activity.this.list.size() > 0) {
                    DGS_Order_Activity.this.mAdapter = new Recycler_Order_Adapter(DGS_Order_Activity.this.list, DGS_Order_Activity.this);
                    DGS_Order_Activity.this.recyclerView.setAdapter(DGS_Order_Activity.this.mAdapter);
                    return;
                }
                Toast.makeText(DGS_Order_Activity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
                pd.dismiss();
                Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as get_exam_sched, using the get_dgs_circular call.
     */
    private void get_dgs_circular() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        this.apiService.get_dgs_circular().enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                pd.dismiss();
                if (response.body() == null) {
                    Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                DGS_Order_Activity.this.list = response.body().getBooks();
                if (DGS_Order_Activity.this.list.size() > 0) {
                    DGS_Order_Activity.this.mAdapter = new Recycler_Order_Adapter(DGS_Order_Activity.this.list, DGS_Order_Activity.this);
                    DGS_Order_Activity.this.recyclerView.setAdapter(DGS_Order_Activity.this.mAdapter);
                    return;
                }
                Toast.makeText(DGS_Order_Activity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
                pd.dismiss();
                Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as get_exam_sched, using the get_ms_notice call, with a different empty-list
     * message.
     */
    private void get_ms_notice() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        this.apiService.get_ms_notice().enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                pd.dismiss();
                if (response.body() == null) {
                    Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                DGS_Order_Activity.this.list = response.body().getBooks();
                if (DGS_Order_Activity.this.list.size() > 0) {
                    DGS_Order_Activity.this.mAdapter = new Recycler_Order_Adapter(DGS_Order_Activity.this.list, DGS_Order_Activity.this);
                    DGS_Order_Activity.this.recyclerView.setAdapter(DGS_Order_Activity.this.mAdapter);
                    return;
                }
                // This message is shared with get_dgs_orders; the other three loaders say Data Not
                // Found.
                Toast.makeText(DGS_Order_Activity.this, "Toast data not Found", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
                pd.dismiss();
                Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as get_exam_sched, using the get_dgs_orders call. This is case 1 in onCreate.
     */
    private void get_dgs_orders() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        this.apiService.get_dgs_orders().enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                pd.dismiss();
                if (response.body() == null) {
                    Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                DGS_Order_Activity.this.list = response.body().getBooks();
                if (DGS_Order_Activity.this.list.size() > 0) {
                    DGS_Order_Activity.this.mAdapter = new Recycler_Order_Adapter(DGS_Order_Activity.this.list, DGS_Order_Activity.this);
                    DGS_Order_Activity.this.recyclerView.setAdapter(DGS_Order_Activity.this.mAdapter);
                    return;
                }
                Toast.makeText(DGS_Order_Activity.this, "Toast data not Found", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
                pd.dismiss();
                Toast.makeText(DGS_Order_Activity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main1, menu);
        // The action_search item in main1 must have a SearchView action view, because the result
        // is cast and used directly.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The focus listener and the query listener below both capture searchView and
        // searchMenuItem from this call.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gained: show the search results in place of the full list.
                if (hasFocus) {
                    DGS_Order_Activity.this.recyclerView.setVisibility(View.GONE);
                    DGS_Order_Activity.this.searchRecyclerView.setVisibility(View.VISIBLE);
                    return;
                }
                // Focus lost: collapse and clear the query, then show the full list again.
                // searchList keeps its rows until the next submit.
                searchMenuItem.collapseActionView();
                searchView.setQuery("", false);
                DGS_Order_Activity.this.recyclerView.setVisibility(View.VISIBLE);
                DGS_Order_Activity.this.searchRecyclerView.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                // Returning false leaves typing to the SearchView's default handling, so no
                // filtering happens until the query is submitted.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                DGS_Order_Activity.this.textlength = text.length();
                // Cleared before refilling so rows from a previous query do not remain.
                DGS_Order_Activity.this.searchList.clear();
                for (int i = 0; i < DGS_Order_Activity.this.list.size(); i++) {
                    // Case-insensitive substring match on the title. The length check first skips
                    // titles shorter than the query; for example, query "ab" skips title "A" but
                    // keeps "Labs".
                    if (DGS_Order_Activity.this.textlength <= DGS_Order_Activity.this.list.get(i).getTitle().length() && DGS_Order_Activity.this.list.get(i).getTitle().toLowerCase().contains(text.toLowerCase())) {
                        // Six fields are copied into a new Books rather than adding the original,
                        // so searchList holds separate objects from list.
                        Books model = new Books();
                        model.setBranch_name(DGS_Order_Activity.this.list.get(i).getBranch_name());
                        model.setTitle(DGS_Order_Activity.this.list.get(i).getTitle());
                        model.setNoticeNo(DGS_Order_Activity.this.list.get(i).getNoticeNo());
                        model.setDate(DGS_Order_Activity.this.list.get(i).getDate());
                        model.setUpdateDate(DGS_Order_Activity.this.list.get(i).getUpdateDate());
                        model.setUrl(DGS_Order_Activity.this.list.get(i).getUrl());
                        DGS_Order_Activity.this.searchList.add(model);
                    }
                }
                // The adapter is notified once, after the whole rebuild, because it reads
                // searchList directly.
                DGS_Order_Activity.this.searchAdapter.notifyDataSetChanged();
                if (DGS_Order_Activity.this.searchList.size() == 0) {
                    Toast toast = Toast.makeText(DGS_Order_Activity.this, "Item not found.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Returning false lets the SearchView also run its default submit action.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Share launches a plain-text ACTION_SEND intent directly, without a chooser.
        if (id == R.id.action_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }
        // The up arrow enabled in onCreate arrives as android.R.id.home; it finishes this activity
        // rather than navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Any other item falls through to the superclass handling.
        return super.onOptionsItemSelected(item);
    }
}
