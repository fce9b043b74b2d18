/*
 * Lists the favourite videos stored in the Room database in a two-column grid, with a no-data view
 * when there are none. onCreate opens the database named after the app_name string and reads all
 * rows synchronously on the main thread. It then sets the empty view's visibility and builds the
 * adapter from the result. The database is closed in onDestroy.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.airbnb.lottie.LottieAnimationView;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.adapter.VideoListAdapter;
import com.bellaren.shortly.room.AppDatabase;
import com.bellaren.shortly.room.model.VideoEntity;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends AppCompatActivity {

    Activity activity;
    List<VideoEntity> favourites = new ArrayList<>();
    private AppDatabase database;
    private ImageView backButton;
    private RecyclerView favList;
    private LinearLayout noDataView;
    private LottieAnimationView noDataAnimation;

    private void bindViews() {
        final LinearLayout toolbar = findViewById(R.id.toolbar);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.favList = (RecyclerView) findViewById(R.id.rec);
        this.noDataView = (LinearLayout) findViewById(R.id.no_data);
        this.noDataAnimation = (LottieAnimationView) findViewById(R.id.lottiAnimationNodata);
        // The animation starts during binding whether or not the no-data view ends up visible.
        noDataAnimation.playAnimation();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void setupList() {
        favList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Binds whatever list favourites refers to at call time. It must run after the query,
        // because the query replaces that reference and binding earlier would show the initial
        // empty list.
        favList.setAdapter(new VideoListAdapter(activity, favourites));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        activity = this;
        AppUtils.loadBannerAd(this);
        bindViews();
        this.backButton.setOnClickListener(view -> onBackClick(view));
        // The database file name comes from R.string.app_name, so any other code opening Room with
        // that name uses the same file.
        RoomDatabase.Builder<AppDatabase> dbBuilder = Room.databaseBuilder(activity, AppDatabase.class, getString(R.string.app_name));
        // Needed because getAll runs on the UI thread; without it Room throws
        // IllegalStateException on main-thread queries.
        dbBuilder.allowMainThreadQueries();
        // On a schema version change with no migration, Room recreates the tables, which drops the
        // stored favourites.
        dbBuilder.fallbackToDestructiveMigration();
        database = dbBuilder.build();
        favourites = database.favoriteDao().getAll();
        if (favourites.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }
}
