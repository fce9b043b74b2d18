/*
 * Lists the stories of one account, identified by the "pk" extra, in a two-column grid with
 * pull-to-refresh. onCreate checks the saved login flag, then loadStories asks InstagramApiClient
 * for the stories and passes a cookie built from the saved user id and session id. storyObserver
 * fills the grid when the result arrives. A refresh clears the adapter and repeats the same
 * request, and the observer is disposed in onDestroy.
 */
package com.solratro.statusmaker.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solratro.statusmaker.story.api.InstagramApiClient;
import com.solratro.statusmaker.story.adapters.InstaStoryAdapter;
import com.solratro.statusmaker.story.model.story.FullDetailModel;

import app.util.AppHelper;
import app.util.PrefsHelper;
import app.util.UiHelper;

import io.reactivex.observers.DisposableObserver;

import com.lyricalvideostatusmaker.mvidvideomaker.R;

public class InstaStoryDetailsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Activity activity;
    private ImageView backButton;
    private InstaStoryAdapter adapter;
    private InstagramApiClient apiService;
    private String userPk;
    private SwipeRefreshLayout swipeRefresh;
    private TextView fullNameText;
    private TextView emptyText;


    /**
     * The one observer handed to every getStories call; each result builds a new adapter over the
     * reel items and stops the refresh spinner. Any exception while reading the result, such as a
     * missing reel feed, is printed and only stops the spinner.
     */
    private DisposableObserver<FullDetailModel> storyObserver = new DisposableObserver<FullDetailModel>() {
        @Override
        public void onNext(FullDetailModel downloadModel) {
            progressBar.setVisibility(View.GONE);
            try {
                adapter = new InstaStoryAdapter(activity, downloadModel.getReel_feed().getItems());
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                // An empty item list shows the "no stories" text in place of the grid.
                if (downloadModel.getReel_feed().getItems().size() == 0) {
                    emptyText.setText(getString(R.string.no_stories_found));
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            progressBar.setVisibility(View.GONE);
            throwable.printStackTrace();
        }

        @Override
        public void onComplete() {
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Does nothing unless the network is connected and the API client exists; offline, it shows a
     * toast and stops the refresh spinner. The cookie has the form "ds_user_id=<id>;
     * sessionid=<session>", both values read from PrefsHelper.
     */
    private void loadStories(String pk) {
        try {
            if (AppHelper.isNetworkConnected(activity)) {
                if (apiService != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    apiService.getStories(storyObserver, pk, "ds_user_id=" + PrefsHelper.getInstance(activity).getString(PrefsHelper.USER_ID) + "; sessionid=" + PrefsHelper.getInstance(activity).getString(PrefsHelper.SESSION_ID));
                }
            } else {
                UiHelper.showShortToast(activity, "No connection.");
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        backButton = (ImageView) findViewById(R.id.story_back_button);
        emptyText = (TextView) findViewById(R.id.empty_text);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        fullNameText = (TextView) findViewById(R.id.full_name_text);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Clears the current items first, so the grid is emptied while the reload runs.
     */
    private void onRefresh() {
        if (adapter != null) {
            adapter.clearItems();
        }

        loadStories(userPk);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_story_details);
        initViews();
        activity = this;
        AppHelper.loadAds(this);
        apiService = InstagramApiClient.getInstance(activity);
        backButton.setOnClickListener(view -> onBackClick(view));

        Intent intent = getIntent();
        // Stories load only when the login flag is set and extras are present; otherwise the empty
        // text asks the user to log in again.
        if (PrefsHelper.getInstance(this).getBoolean(PrefsHelper.IS_LOGGED_IN)) {
            if (intent.getExtras() != null) {
                fullNameText.setText("" + intent.getStringExtra("fullname"));
                userPk = intent.getStringExtra("pk");
                loadStories(userPk);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("You're Logout. Please login again.");
        }
        // The refresh listener is registered in both cases, so a pull still calls loadStories with
        // userPk.
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops story results from reaching this activity's views after it is destroyed.
        storyObserver.dispose();
    }
}
