/*
 * onCreate binds the views, reads the "fullname" and "pk" extras and starts the first load.
 * loadStories then posts a request built from the bucket id plus the token and cookies held by
 * PrefsHelper. Gson parses the response path data.bucket.unified_stories into an EdgesModel, whose
 * edges feed a new FbStoryAdapter. done closes every load, whether it succeeds or fails, by hiding
 * the spinner, stopping the swipe indicator and toggling the empty text. The adapter field is the
 * only state that carries over from one load to the next.
 */
package com.solratro.statusmaker.story;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.solratro.statusmaker.story.adapters.FbStoryAdapter;
import com.solratro.statusmaker.story.model.FBStoryModel.EdgesModel;

import org.json.JSONObject;

import java.util.ArrayList;

import app.util.AppHelper;
import app.util.PrefsHelper;

/**
 * The stories of the bucket given by the "pk" extra, asked from the graph API with the saved
 * session, in a two-column grid with play and download; swipe reloads.
 */
public class FBStoryDetailsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    /**
     * Null until the first response that has edges; loadStories and the empty check in onResponse
     * both allow for that.
     */
    private FbStoryAdapter adapter;
    private String bucketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_story_details);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        emptyText = findViewById(R.id.empty_text);
        ((TextView) findViewById(R.id.full_name_text)).setText(getIntent().getStringExtra("fullname"));
        findViewById(R.id.story_back_button).setOnClickListener(v -> onBackPressed());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        swipeRefresh.setOnRefreshListener(this::loadStories);
        // Set before loadStories runs, since it goes into the request body; a missing extra is
        // concatenated as the text null.
        bucketId = getIntent().getStringExtra("pk");
        AppHelper.loadAds(this);
        loadStories();
    }

    private void loadStories() {
        // On a reload the shown stories are cleared at once, before the new answer arrives.
        if (adapter != null) {
            adapter.clearItems();
        }
        progressBar.setVisibility(View.VISIBLE);
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        AndroidNetworking.post("https://www.facebook.com/api/graphql/")
                .addBodyParameter("fb_dtsg", prefs.getString("fbKey"))
                .addBodyParameter("variables", "{\"bucketID\":\"" + bucketId + "\",\"scale\":3}")
                .addHeaders("cookie", prefs.getString("fbCookies"))
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // Each level is optional, so a missing data or bucket object leaves edges
                        // null instead of throwing. An absent unified_stories becomes the text
                        // null, which Gson reads as null.
                        JSONObject bucket = data == null ? null : data.optJSONObject("bucket");
                        EdgesModel edges = bucket == null ? null
                                : new Gson().fromJson(String.valueOf(bucket.optJSONObject("unified_stories")), EdgesModel.class);
                        if (edges != null && edges.getEdgeModel() != null) {
                            adapter = new FbStoryAdapter(FBStoryDetailsActivity.this, new ArrayList<>(edges.getEdgeModel()));
                            recyclerView.setAdapter(adapter);
                        }
                        // When this answer had no edges, the adapter from an earlier load decides,
                        // and that adapter was cleared at the start of loadStories.
                        done(adapter == null || adapter.getItemCount() == 0);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any request or parse failure is shown the same way as an empty result.
                        done(true);
                    }
                });
    }

    private void done(boolean empty) {
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
