/*
 * RecyclerView adapter that lists story bucket owners as avatar rows. The owner's name comes from
 * the "name" key of story_bucket_owner. The avatar comes from owner.profile_picture.uri and is
 * loaded by Glide. Tapping a row sends its position and node to StoryItemListener.onNodeClick.
 * Rows are marked not recyclable, and every position has its own view type.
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
import com.solratro.statusmaker.story.model.FBStoryModel.NodeModel;

import de.hdodenhof.circleimageview.CircleImageView;

import com.solratro.statusmaker.story.listeners.StoryItemListener;

import java.util.ArrayList;

public class FbStoryBucketAdapter extends RecyclerView.Adapter<FbStoryBucketAdapter.BucketViewHolder> {

    private Context context;
    /**
     * The constructor's list reference; each click reads it again by position.
     */
    private ArrayList<NodeModel> nodes;
    private StoryItemListener listener;


    public FbStoryBucketAdapter(Context c, ArrayList<NodeModel> nodes, StoryItemListener listener){
        this.context = c;
        this.nodes = nodes;
        this.listener = listener;
    }


    private void notifyItemSelected(int pos, View v){
        // The node is looked up again at click time, so the position must still be inside the
        // list.
        listener.onNodeClick(pos, nodes.get(pos));
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @NonNull
    @Override
    public BucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_story_item, parent, false);
        return new BucketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BucketViewHolder holder, int pos) {
        // A holder marked this way is not put back in the pool after it scrolls away, so each bind
        // runs on a freshly created holder.
        holder.setIsRecyclable(false);
        NodeModel n = nodes.get(pos);

        // data attach
        holder.ownerName.setText(n.getNodeDataModel()
                .getStory_bucket_owner().get("name").getAsString());

        // Nothing here is guarded: a missing "profile_picture" object or "uri" key throws straight
        // out of the bind.
        String image = n.getNodeDataModel().getOwner()
                .getAsJsonObject("profile_picture")
                .get("uri").getAsString();

        // thumbnail(0.20f) shows a copy at a fifth of the size while the full avatar loads.
        Glide.with(context).load(image).thumbnail(0.20f)
                .into(holder.avatar);

        holder.container.setOnClickListener(v -> {
            // Reports the position captured when this row was bound.
            notifyItemSelected(pos, v);
        });

    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a list of 20 buckets gives 20 types and no holder is
        // shared between positions.
        return position;
    }

    /**
     * Holds the row views of layout_story_item.
     */
    public class BucketViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout container;
        private CircleImageView avatar;
        private TextView ownerName;
        private TextView subtitle;

        public BucketViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.userContainer);
            avatar = itemView.findViewById(R.id.userAvatar);
            ownerName = itemView.findViewById(R.id.userMaxId);
            subtitle = itemView.findViewById(R.id.userSubtitle);
        }
    }

}
