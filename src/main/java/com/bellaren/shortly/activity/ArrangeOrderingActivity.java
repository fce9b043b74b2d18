/*
 * Lets the user reorder VideoEditorActivity.imagePaths in a three-column grid. Drag and swipe
 * gestures reach the adapter through SwipeTouchCallback attached with ItemTouchHelper. Done
 * returns RESULT_OK; back returns RESULT_CANCELED. The adapter is handed the static list directly,
 * so it must be filled before this screen opens.
 */
package com.bellaren.shortly.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.SwipeTouchCallback;
import com.bellaren.shortly.adapter.ReorderAdapter;

public class ArrangeOrderingActivity extends AppCompatActivity {

    private ImageView backButton;
    RecyclerView reorderList;
    CardView doneButton;
    ReorderAdapter adapter;

    private void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.doneButton = (CardView) findViewById(R.id.done_arrange);
        this.reorderList = (RecyclerView) findViewById(R.id.rv_reordering);
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * RESULT_OK tells the caller to use the order as it now stands in the shared list.
     */
    private void onDoneClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_ordering);
        bindViews();
        this.backButton.setOnClickListener(view -> onBackClick(view));
        AppUtils.loadBannerAd(this);
        // Passes the static list that VideoEditorActivity holds rather than anything taken from
        // the intent.
        adapter = new ReorderAdapter(this, VideoEditorActivity.imagePaths);
        reorderList.setLayoutManager(new GridLayoutManager(this, 3));
        // Wraps the adapter so ItemTouchHelper routes drag and swipe events on the grid to it.
        SwipeTouchCallback swipeTouchHelper = new SwipeTouchCallback(adapter);
        new ItemTouchHelper(swipeTouchHelper).attachToRecyclerView(reorderList);
        reorderList.setAdapter(adapter);
        this.doneButton.setOnClickListener(view -> onDoneClick(view));
    }
}
