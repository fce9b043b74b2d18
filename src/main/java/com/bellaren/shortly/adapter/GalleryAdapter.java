package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.activity.SelectImageActivity;
import com.bellaren.shortly.model.ImageAlbum;

import java.util.ArrayList;

/**
 * Shows the images of one album as a grid and hands the tapped image back as the activity result.
 * The album shown is always the one at the static SelectImageActivity.selectedAlbumIndex, so both
 * the item count and each binding read that shared index. After that index changes, the grid shows
 * the new album only once the adapter is told its data changed. The context must be an Activity,
 * because a tap casts it to set the result and finish.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {

    Context context;

    ArrayList<ImageAlbum> items = new ArrayList<>();

    public GalleryAdapter(Context context, ArrayList<ImageAlbum> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String imgPath = "file://"+items.get(SelectImageActivity.selectedAlbumIndex).getImages().get(position);
        Glide.with(context).load(imgPath).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + items.get(SelectImageActivity.selectedAlbumIndex).getImages().get(position))));
                ((Activity)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of the selected album's list, not the number of albums.
        return items.get(SelectImageActivity.selectedAlbumIndex).getImages().size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.gallery_item_iv);
        }
    }
}
