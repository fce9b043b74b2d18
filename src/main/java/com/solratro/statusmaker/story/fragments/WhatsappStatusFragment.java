/*
 * Lists the files in the "WhatsappStatus" movies folder that AppHelper resolves, newest first, as
 * a two-column grid, and opens FullViewActivity when an item is tapped. onCreateView inflates the
 * layout, binds the views and calls setUp, which creates the lists, loads once and registers
 * swipe-to-refresh. A refresh swaps in a fresh model list and reloads on the main thread 100 ms
 * later. statusModels is the list the adapter shows and the list sent to the viewer.
 */
package com.solratro.statusmaker.story.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solratro.statusmaker.story.FullViewActivity;
import com.solratro.statusmaker.story.adapters.WhatsappStatusAdapter;
import com.solratro.statusmaker.story.model.WhatsappStatusModel;

import app.util.AppHelper;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class WhatsappStatusFragment extends Fragment implements WhatsappStatusAdapter.OnStatusClickListener {
    ArrayList<WhatsappStatusModel> statusModels;
    ArrayList<File> statusFiles;
    private TextView emptyStatusView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    Activity context;

    /**
     * Appends one model per file to statusModels, so the caller must provide an empty list first
     * (setUp and refreshStatuses do). Whatever the listing returns, it ends by installing a new
     * adapter and a two-column grid layout.
     */
    private void loadStatuses(){

        File savedImages = new File(AppHelper.getMoviesFolderPath(context, "WhatsappStatus"));
        File[] arr = savedImages.listFiles();
        // listFiles returns null when the path is not a readable directory; that case only shows
        // the empty view.
        if (arr!=null) {
            try {
                if (arr.length > 0) {
                    emptyStatusView.setVisibility(View.GONE);
                } else {
                    emptyStatusView.setVisibility(View.VISIBLE);
                }
                try {
                    // Newest files first
                    Arrays.sort(arr, (o1, o2) -> {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    });
                    for (int i = 0; i < arr.length; i++) {
                        File f = arr[i];
                            // The file name is passed as both the first and the last argument; the
                            // Uri uses the file scheme.
                            WhatsappStatusModel model = new WhatsappStatusModel(f.getName(), Uri.fromFile(f), arr[i].getAbsolutePath(), f.getName());
                            statusModels.add(model);
                    }
                } catch (Exception e) {
                    // Stops the refresh spinner and shows the empty view; any models added before
                    // the failure stay in the list.
                    e.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                    emptyStatusView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
                emptyStatusView.setVisibility(View.VISIBLE);
            }
        }else {
            emptyStatusView.setVisibility(View.VISIBLE);
        }
        WhatsappStatusAdapter statusAdapter = new WhatsappStatusAdapter(getActivity(), statusModels, this);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(statusAdapter);
    }

    /**
     * Must run before setUp, because loadStatuses uses all three views.
     */
    private void bindViews(View view) {
        emptyStatusView = view.findViewById(R.id.empty_status_view);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    private void setUp(){
        statusModels = new ArrayList<>();
        statusFiles = new ArrayList<>();
        loadStatuses();
        swipeRefresh.setOnRefreshListener(this::refreshStatuses);
    }

    /**
     * Assigns a new list instead of clearing the old one, so the adapter on screen keeps its
     * previous data until loadStatuses installs the next adapter.
     */
    private void refreshStatuses(){
        statusFiles.clear();
        statusModels = new ArrayList<>();

        final Handler handler = new Handler(Looper.getMainLooper());
        // The reload runs 100 ms later on the main thread, but the spinner is stopped right away.
        handler.postDelayed(WhatsappStatusFragment.this::loadStatuses, 100);
        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onStatusSelected(int position, File file) {
        // Sends the whole model list plus the tapped position, so the viewer can page through
        // every status.
        Intent intent = new Intent(getActivity(), FullViewActivity.class);
        intent.putExtra("ImageDataFile", statusModels);
        intent.putExtra("isStatus" , 1);
        intent.putExtra("Position", position);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp_status, container, false);
        // Must be set before setUp, because loadStatuses uses context for the folder path and the
        // layout manager.
        context = getActivity();
        bindViews(view);
        setUp();

        return view;
    }
}
