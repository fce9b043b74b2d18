/*
 * Shows the images chosen for a video project, each with a swap control. Tapping an image reduces
 * that slot's width and height, stored as strings in parallel lists, to lowest terms. It stores
 * that ratio and the tapped index in static fields of VideoEditorActivity, then starts
 * SelectImageOneByOne for a result. The swap control starts ArrangeOrderingActivity for a result.
 * Both results return to the host activity, which tells them apart by request code.
 */
package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.activity.ArrangeOrderingActivity;
import com.bellaren.shortly.activity.SelectImageOneByOne;
import com.bellaren.shortly.activity.VideoEditorActivity;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    Activity activity;
    ArrayList<String> images;
    /**
     * Parallel to images by position. Each entry is parsed as an int on tap, so non-numeric text
     * throws NumberFormatException.
     */
    ArrayList<String> widths, heights;
    /**
     * Request code used for SelectImageOneByOne results.
     */
    int requestCode = 1005;

    public ImageListAdapter(Activity activity, ArrayList<String> images, ArrayList<String> widths, ArrayList<String> heights, LottieAnimationView animation) {
        this.activity = activity;
        this.images = images;
        this.widths = widths;
        this.heights = heights;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.image_list_item, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Glide.with(activity).load(images.get(position)).into(holder.thumbView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRatio(Integer.parseInt(widths.get(position)), Integer.parseInt(heights.get(position)));
                // Records which slot was tapped, in a static field shared with
                // VideoEditorActivity.
                VideoEditorActivity.selectedIndex = position;
                Intent intent = new Intent(activity, SelectImageOneByOne.class);
                activity.startActivityForResult(intent, requestCode);
            }
        });

        // Every row's swap control opens the same reordering screen; the row's position is not
        // passed.
        holder.swapView.setOnClickListener(v -> openArrange(v));
    }

    private void openArrange(View v) {
        activity.startActivityForResult(new Intent(activity, ArrangeOrderingActivity.class), VideoEditorActivity.REQUEST_ARRANGE_ORDER);
    }

    /**
     * Euclid's algorithm. For gcd(720, 1280) the steps are (1280, 720), (720, 560), (560, 160),
     * (160, 80), (80, 0), giving 80.
     */
    int gcd(int a, int b) {
        if (b == 0) {
            return a;
        }
        return gcd(b, a % b);
    }

    /**
     * For 720 by 1280, k = 80, so 9 and 16 are stored. If both values are 0, k is 0 and the
     * division throws ArithmeticException.
     */
    void applyRatio(int w, int h) {
        int k = gcd(w, h);
        storeRatio(w / k, h / k);
    }

    /**
     * Writes to static fields, so the ratio outlives this adapter and is overwritten by the next
     * tap.
     */
    void storeRatio(int rx, int ry) {
        VideoEditorActivity.aspectRatioX = rx;
        VideoEditorActivity.aspectRatioY = ry;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        ImageView swapView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.images);
            swapView = itemView.findViewById(R.id.swap);
        }
    }
}
