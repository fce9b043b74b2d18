/*
 * loadStatuses scans two fixed folders under external storage, sorts what it finds and rebuilds
 * both the statuses list and the grid adapter. onStatusSelected later sends that same list with
 * the tapped index, so the list and the grid must stay in step. showTab flips visibility between
 * the Recent page and the fragment container by tab position. The Recent side rescans each time it
 * is shown, and so does a swipe.
 */
package com.solratro.statusmaker.story;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.solratro.statusmaker.story.adapters.WhatsappStatusAdapter;
import com.solratro.statusmaker.story.fragments.WhatsappStatusFragment;
import com.solratro.statusmaker.story.model.WhatsappStatusModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WhatsApp statuses. The "Recent" tab lists the files of WhatsApp's status folders (a tap opens
 * the full view in save mode); the "Saved" tab is WhatsappStatusFragment, made anew on each visit
 * so it shows what was saved meanwhile.
 */
public class WhatsappActivity extends AppCompatActivity implements WhatsappStatusAdapter.OnStatusClickListener {
    /**
     * Both folders are scanned and their files merged before sorting, so this order only matters
     * for files with equal modification times, where the stable sort keeps it.
     */
    private static final String[] STATUS_FOLDERS = {
            "WhatsApp/Media/.Statuses",
            "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"};
    /**
     * Replaced by a new list on each scan, never changed in place.
     */
    private ArrayList<WhatsappStatusModel> statuses = new ArrayList<>();
    private RecyclerView recentList;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private View recentPage;
    private View savedContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
        recentList = findViewById(R.id.recent_list);
        emptyView = findViewById(R.id.recent_empty);
        refreshLayout = findViewById(R.id.recent_refresh);
        recentPage = findViewById(R.id.recent_page);
        savedContainer = findViewById(R.id.saved_container);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());
        recentList.setLayoutManager(new GridLayoutManager(this, 2));
        // The scan runs synchronously on the main thread, so the indicator can be cleared right
        // after it returns.
        refreshLayout.setOnRefreshListener(() -> {
            loadStatuses();
            refreshLayout.setRefreshing(false);
        });
        TabLayout tabs = findViewById(R.id.tab_layout);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab switches pages; reselecting Recent does not rescan.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Shows the Recent page on creation, which also runs the first scan.
        showTab(0);
    }

    private void showTab(int position) {
        // Any position other than 1 counts as Recent.
        boolean saved = position == 1;
        recentPage.setVisibility(saved ? View.GONE : View.VISIBLE);
        savedContainer.setVisibility(saved ? View.VISIBLE : View.GONE);
        if (saved) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.saved_container, new WhatsappStatusFragment()).commit();
        } else {
            loadStatuses();
        }
    }

    /**
     * Every visible file of the status folders, newest first (hidden ones such as .nomedia skipped).
     */
    private void loadStatuses() {
        List<File> files = new ArrayList<>();
        for (String folder : STATUS_FOLDERS) {
            File[] folderFiles = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            // listFiles gives null when the folder is missing or unreadable, for example when only
            // one of the two storage layouts exists.
            if (folderFiles == null) {
                continue;
            }
            for (File file : folderFiles) {
                // Subfolders are left out along with hidden files.
                if (file.isFile() && !file.isHidden()) {
                    files.add(file);
                }
            }
        }
        // Descending by time: a file modified at 2000 ms comes before one at 1000 ms.
        files.sort((first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        statuses = new ArrayList<>();
        for (File file : files) {
            // The file name serves as both the display name and the fileName field.
            statuses.add(new WhatsappStatusModel(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), file.getName()));
        }
        emptyView.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        recentList.setAdapter(new WhatsappStatusAdapter(this, statuses, this));
    }

    @Override
    public void onStatusSelected(int position, File status) {
        Intent intent = new Intent(this, FullViewActivity.class);
        // Position indexes into this list, which must be the one the grid was built from.
        intent.putExtra("ImageDataFile", statuses);
        intent.putExtra("isStatus", 0);
        intent.putExtra("Position", position);
        startActivity(intent);
    }
}
