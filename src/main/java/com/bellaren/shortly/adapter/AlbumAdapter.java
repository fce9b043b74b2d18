/*
 * Lists image albums in a navigation drawer, showing each album's name, image count and first
 * image. Tapping an album stores its position in the static
 * SelectImageActivity.selectedAlbumIndex. The tap also rewrites a shared title view with that
 * album's name and count, refreshes the gallery adapter that was supplied, and closes the drawer.
 * The two constructors differ only in which gallery adapter they accept.
 */
package com.bellaren.shortly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.activity.SelectImageActivity;
import com.bellaren.shortly.model.ImageAlbum;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    ArrayList<ImageAlbum> albums = new ArrayList<>();
    Context context;
    TextView titleView;
    /**
     * Only the adapter given to the constructor that was used is set; the other stays null, which
     * is why the click handler checks both.
     */
    GalleryImageAdapter galleryAdapter;
    GalleryAdapter imageAdapter;
    DrawerLayout drawer;


    public AlbumAdapter(Context context, ArrayList<ImageAlbum> albums, GalleryImageAdapter galleryAdapter, DrawerLayout drawer, TextView titleView) {
        this.context = context;
        this.albums = albums;
        this.galleryAdapter = galleryAdapter;
        this.drawer = drawer;
        this.titleView = titleView;
    }

    public AlbumAdapter(Context context, ArrayList<ImageAlbum> albums, GalleryAdapter imageAdapter, DrawerLayout drawer, TextView titleView) {
        this.context = context;
        this.albums = albums;
        this.imageAdapter = imageAdapter;
        this.drawer = drawer;
        this.titleView = titleView;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {

        // Every bind rewrites the header from the selected album, not from this row, so
        // selectedAlbumIndex must be a valid index into albums; e.g. "Camera (42)".
        titleView.setText(albums.get(SelectImageActivity.selectedAlbumIndex).getTitle() + " (" + albums.get(SelectImageActivity.selectedAlbumIndex).getImages().size() + ")");

        holder.nameView.setText(albums.get(position).getTitle());
        holder.countView.setText("(" + albums.get(position).getImages().size() + ")");

        Glide.with(context).load("file://" + albums.get(position).getImages().get(0)).into(holder.thumbView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                SelectImageActivity.selectedAlbumIndex = position;
                titleView.setText(albums.get(SelectImageActivity.selectedAlbumIndex).getTitle() + " (" + albums.get(SelectImageActivity.selectedAlbumIndex).getImages().size() + ")");
                // The gallery adapters read selectedAlbumIndex for their count and items, so they
                // must be fully refreshed after it changes.
                if (galleryAdapter != null)
                    galleryAdapter.notifyDataSetChanged();
                if (imageAdapter != null)
                    imageAdapter.notifyDataSetChanged();
                // Closes the drawer that slides in from the start edge.
                drawer.closeDrawer(GravityCompat.START);
            }
        });

    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, countView;
        ImageView thumbView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.album_name);
            countView = itemView.findViewById(R.id.album_count);
            thumbView = itemView.findViewById(R.id.album_iv);
        }
    }
}
