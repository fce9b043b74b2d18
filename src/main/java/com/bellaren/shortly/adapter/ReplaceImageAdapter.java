package com.bellaren.shortly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.activity.SelectImageActivity;
import com.bellaren.shortly.model.ImageSlot;

import java.util.ArrayList;

/**
 * Lists the image slots of a template as a strip in which exactly one slot, the one at the static
 * SelectImageActivity.selectedSlotIndex, is marked as selected. Each slot's label is passed to
 * Glide as its image source. Tapping a slot writes its position into that shared index and rebinds
 * every row. Other screens reading the index therefore see which slot is being replaced.
 */
public class ReplaceImageAdapter extends RecyclerView.Adapter<ReplaceImageAdapter.ImageViewHolder> {

    Context context;

    ArrayList<ImageSlot> items;

    public ReplaceImageAdapter(Context context, ArrayList<ImageSlot> items, int selected){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.replace_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int position) {
        // The selected slot shows its corner mark instead of the plus icon; the others show the
        // plus icon again.
        if (SelectImageActivity.selectedSlotIndex == position) {
            imageViewHolder.corner.setVisibility(View.VISIBLE);
            imageViewHolder.plusIcon.setVisibility(View.GONE);
        }else{
            imageViewHolder.corner.setVisibility(View.GONE);
            imageViewHolder.plusIcon.setVisibility(View.VISIBLE);
        }

        // The label is used as the load source, so it must be a path or URI Glide can read.
        Glide.with(context).load(items.get(position).getLabel()).into(imageViewHolder.selectedImage);
        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when the row was bound is the value stored.
                SelectImageActivity.selectedSlotIndex = position;
                // A full rebind is needed because both the previously marked row and the tapped
                // row change appearance, and the old index is not kept. For example, with slot 0
                // selected, tapping slot 2 clears the mark on 0 and sets it on 2.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedImage;
        ImageView plusIcon;
        ImageView corner;
        public ImageViewHolder(@NonNull View v) {
            super(v);
            selectedImage = v.findViewById(R.id.selected_images_iv);
            corner = v.findViewById(R.id.selected_iv_corner);
            plusIcon = v.findViewById(R.id.plus);
        }
    }
}
