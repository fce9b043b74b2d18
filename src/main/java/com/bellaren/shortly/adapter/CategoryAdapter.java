/*
 * Shows category items as tiles with a title and a Glide-loaded image that shows a placeholder
 * drawable until it loads. A tap stores the tapped index in selectedPosition and passes it, with
 * the whole category list, to the listener given through setListener. The tile layout depends on
 * the class name of the context given to the constructor, not on the parent view.
 */
package com.bellaren.shortly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.model.CategoryItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    ArrayList<CategoryItem> categories;
    OnCategoryClickListener listener;
    Context context;
    public int selectedPosition = 0;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    private void onCategoryClicked(int position, View view) {
        selectedPosition = position;
        // setListener has to be called before any tile is tapped. The listener gets the adapter's
        // own list reference, so it can look up the tapped item by its index.
        listener.onCategoryClick(position, categories);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryItem item = categories.get(position);

        holder.titleView.setText(item.getCategory());
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.cat_bg).into(holder.imageView);

        // The handler keeps the position from bind time, and that position becomes
        // selectedPosition when the tile is tapped.
        holder.itemView.setOnClickListener(view -> onCategoryClicked(position, view));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A context whose class name is, for example, "CategorySearchView" gets
        // item_category_search. Any other context gets item_category.
        int layout = (context.getClass().getSimpleName().contains("SearchView")) ? R.layout.item_category_search : R.layout.item_category;
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, ArrayList<CategoryItem> categories);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView imageView;

        public CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.cat_title);
            imageView = view.findViewById(R.id.cat_img);
        }
    }
}
