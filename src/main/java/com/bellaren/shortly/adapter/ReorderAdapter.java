package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.SwipeTouchCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Backs a drag-to-reorder list of image paths and receives the drag callbacks from
 * SwipeTouchCallback through SwipeListener. While an item is held, the window is dimmed; when it
 * is released, the brightness call is made again with -1.0f. Each move updates the list first and
 * then tells the RecyclerView. The list passed to the constructor is kept as the same object, so
 * whoever holds it sees the new order.
 */
public class ReorderAdapter extends RecyclerView.Adapter<ReorderAdapter.ImageViewHolder> implements SwipeTouchCallback.SwipeListener {
    ArrayList<String> items = new ArrayList<>();

    Activity activity;

    public ReorderAdapter(Activity activity, ArrayList<String> items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemSelected(ImageViewHolder imageViewHolder) {
        AppUtils.setWindowBrightness(activity, 0.2f);
    }

    @Override
    public void onItemMoved(int srcPosition, int targetPosition) {
        // Adjacent swaps shift the dragged item and move the items in between by one place. For
        // example, [A,B,C,D] with src 1 and target 3 becomes [A,C,B,D] and then [A,C,D,B]. Moving
        // from 3 to 1 gives [A,B,D,C] and then [A,D,B,C].
        if (srcPosition < targetPosition) {
            int i = srcPosition;
            while (i < targetPosition) {
                Collections.swap(this.items, i, i + 1);
                i++;
            }
        } else {
            for (int i = srcPosition; i > targetPosition; i--) {
                Collections.swap(this.items, i, i - 1);
            }
        }
        // The notification comes after the list change, so rebinding reads the new order.
        notifyItemMoved(srcPosition, targetPosition);
    }

    @Override
    public void onItemCleared(ImageViewHolder imageViewHolder) {
        // Pairs with the 0.2f dimming set in onItemSelected once the drag ends.
        AppUtils.setWindowBrightness(activity, -1.0f);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.reordering_items, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Glide.with(activity).load(items.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_reorder_item);
        }
    }
}
