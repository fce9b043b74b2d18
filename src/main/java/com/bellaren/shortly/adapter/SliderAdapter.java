package com.bellaren.shortly.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.activity.SearchActivity;
import com.bellaren.shortly.model.Banner;

import java.util.List;

/**
 * Feeds banner entries to an auto image slider, loading each banner's image and routing a tap by
 * the banner's type. "url_out" opens the URL with an ACTION_VIEW intent, and "url_in" opens it in
 * a Custom Tab. "url_app" takes the package name after "id=" and opens the Play Store for it. Any
 * other non-null type falls back to a category search when a category is present. A null type
 * shows a toast instead.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    private Context context;
    private List<Banner> items;

    public SliderAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.items = banners;
    }

    //Set image and click listener on view
    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        Banner item = items.get(position);
        String imageUrl = item.getImage();
        // Passing the view to Glide.with ties the request to the lifecycle of the screen that
        // holds the view.
        Glide.with(holder.root).load(imageUrl).into(holder.image);
        holder.root.setOnClickListener(view -> {
            openLink(item, view);
        });
    }

    //Handle banner link by its type
    private void openLink(Banner banner, View view) {
        if (banner.getType() != null) {
            if (banner.getType().equals("url_out")) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(banner.getUrl()), "text/plain");
                context.startActivity(intent);
            } else if (banner.getType().equals("url_in")) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(context, Uri.parse(banner.getUrl()));
            } else if (banner.getType().equals("url_app")) {
                // The "=" is escaped because split takes a regex. For example,
                // "...details?id=com.example.app" gives param[1] "com.example.app". If a second
                // "id=" appears, anything after it is dropped. A URL with no "id=" splits into one
                // element, so param[1] throws.
                String param[] = banner.getUrl().split("id\\=");
                String appPackageName = param[1];
                AppUtils.openPlayStore(context, appPackageName);
            } else if (banner.getCategory() != null) {
                context.startActivity(new Intent(context, SearchActivity.class).putExtra("tag_search", banner.getCategory()));
            }
        } else {
            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, null);
        return new SliderViewHolder(inflate);
    }

    @Override
    public int getCount() {
        // The slide count follows the list passed in, so it is one slide per banner with no
        // filtering on visibility.
        return items.size();
    }

    class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        View root;
        ImageView image;

        /**
         * The root view is kept so the whole slide, not just the image, takes the click.
         */
        public SliderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_auto_image_slider);
            ImageView iv_gif_container = itemView.findViewById(R.id.iv_gif_container);
            TextView tvAutoImageSlider = itemView.findViewById(R.id.tv_auto_image_slider);
            root = itemView;
        }
    }
}
