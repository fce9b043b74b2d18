/*
 * RecyclerView adapter for user trays. Each row shows the user's full name and avatar from the
 * TrayModel. A tap sends the position and the tray to StoryItemListener.onTrayClick. Row views
 * live in fields shared by the whole adapter. bindViews fills them when a holder is created and
 * again at the start of each bind, so each bind writes to its own row.
 */
package com.solratro.statusmaker.story.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solratro.statusmaker.R;
import com.solratro.statusmaker.story.model.story.TrayModel;

import de.hdodenhof.circleimageview.CircleImageView;

import com.solratro.statusmaker.story.listeners.StoryItemListener;

import java.util.ArrayList;

public class TrayAdapter extends RecyclerView.Adapter<TrayAdapter.TrayViewHolder> {

    private Context context;
    /**
     * May be null, in which case the adapter shows no rows.
     */
    private ArrayList<TrayModel> trays;
    private StoryItemListener listener;

    /**
     * Shared view fields, pointed at the bound row by onBindViewHolder before it writes to them.
     */
    private RelativeLayout container;
    private CircleImageView avatar;
    private TextView userName;

    public TrayAdapter(Context c, ArrayList<TrayModel> trays, StoryItemListener l){
        this.context = c;
        this.trays = trays;
        this.listener = l;
    }


    /**
     * Bind Views
     * **/
    private void bindViews(View v){
        container = v.findViewById(R.id.userContainer);
        avatar = v.findViewById(R.id.userAvatar);
        userName = v.findViewById(R.id.userMaxId);
        TextView subtitle = v.findViewById(R.id.userSubtitle);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a RecyclerView can be given the adapter before any trays
        // exist.
        return trays == null ? 0 : trays.size();
    }

    @NonNull
    @Override
    public TrayViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_story_item, parent, false);
        return new TrayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrayViewHolder holder,
                                 int position) {

        // Must run first; without it the writes below would go to whichever row was last created
        // or bound.
        bindViews(holder.itemView);
        // bind user name and avatar
        userName.setText(trays.get(position).getUser().getFull_name());
        // thumbnail(0.20f) shows a copy at a fifth of the size while the full avatar loads.
        Glide.with(context).load(trays.get(position)
                .getUser().getProfile_pic_url())
                .thumbnail(0.20f).into(avatar);

        container.setOnClickListener(v -> {
            // The position is fixed at bind time; the tray is read from the list only when the row
            // is tapped.
            listener.onTrayClick(position, trays.get(position));
        });
    }

    /**
     * Holds no fields; it only triggers the first view lookup.
     */
    public class TrayViewHolder extends RecyclerView.ViewHolder{

        public TrayViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
