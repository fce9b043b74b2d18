/*
 * Lists songs by their path text and reports taps through SongSelectionListener. Taps on the row
 * and on the title are forwarded to the card with performClick. All three therefore reach
 * dispatchClick, which hands the tapped position and the whole list to the listener. setSongs
 * swaps in a new list and rebinds every row.
 */
package com.bellaren.shortly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.model.MediaItem;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
    /**
     * Must be set before the first tap, since dispatchClick calls it without a null check.
     */
    public SongSelectionListener listener;
    Context context;
    ArrayList<MediaItem> songs;

    public SongListAdapter(Context context, ArrayList<MediaItem> songs) {
        this.context = context;
        this.songs = songs;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        holder.titleView.setText(songs.get(position).getPath());
        // Marks the title as selected, which a TextView needs before a marquee can scroll a long
        // path.
        holder.titleView.setSelected(true);

        holder.itemView.setOnClickListener(v -> holder.parentLayout.performClick());
        holder.titleView.setOnClickListener(v -> holder.parentLayout.performClick());

        // position is the value from bind time.
        holder.parentLayout.setOnClickListener(v -> dispatchClick(position, v));
    }

    private void dispatchClick(int position, View v) {
        // Passes the adapter's own list, so the listener can index it with pos directly.
        listener.onSongSelected(position, songs);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setSongs(ArrayList<MediaItem> songs) {
        // The reference is replaced rather than the contents copied, and everything is rebound
        // because no per-item diff is computed.
        this.songs = songs;
        notifyDataSetChanged();
    }

    public void setListener(SongSelectionListener listener) {
        this.listener = listener;
    }

    public interface SongSelectionListener {
        void onSongSelected(int pos, ArrayList<MediaItem> songs);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        CardView parentLayout;
        TextView titleView;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            parentLayout = itemView.findViewById(R.id.layout_parent);
        }
    }
}
