/*
 * Shows the images of the album currently selected in SelectImageActivity and starts a uCrop crop
 * when one is tapped. The crop's aspect ratio comes from the slot at
 * SelectImageActivity.selectedSlotIndex. That slot's width and height are reduced by their
 * greatest common divisor into cropWidth and cropHeight, which are then passed to uCrop. Both the
 * item count and each bind read the static album index, so a change to it needs
 * notifyDataSetChanged, which AlbumAdapter calls.
 */
package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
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
import com.bellaren.shortly.model.ImageSlot;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.GalleryViewHolder> {

    ArrayList<ImageAlbum> albums = new ArrayList<>();
    /**
     * Target slot sizes, indexed by the static selectedSlotIndex when an image is tapped.
     */
    ArrayList<ImageSlot> sizes;
    Activity activity;
    /**
     * The last reduced ratio, overwritten by setRatio just before each crop starts.
     */
    int cropWidth = 0, cropHeight = 0;

    public GalleryImageAdapter(Activity activity, ArrayList<ImageAlbum> albums, ArrayList<ImageSlot> sizes) {
        this.activity = activity;
        this.albums = albums;
        this.sizes = sizes;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.gallery_item, parent, false);
        return new GalleryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
        // Items come from the album selected at bind time, with the path turned into a file URI.
        Glide.with(activity).load("file://" + albums.get(SelectImageActivity.selectedAlbumIndex).getImages().get(position)).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("HrightWidth_W", sizes.get(SelectImageActivity.selectedSlotIndex).getWidth() + "");
                Log.d("HrightWidth_H", sizes.get(SelectImageActivity.selectedSlotIndex).getHeight() + "");
                // The slot's width and height, e.g. 1080 and 1920,
                // reduce to 9:16.
                computeRatio(sizes.get(SelectImageActivity.selectedSlotIndex).getWidth(), sizes.get(SelectImageActivity.selectedSlotIndex).getHeight());
                startCrop(Uri.parse("file://" + albums.get(SelectImageActivity.selectedAlbumIndex).getImages().get(position)), cropWidth, cropHeight);
            }
        });
    }

    private void startCrop(Uri uri, int aspectRatioX, int aspectRatioY) {
        if (uri != null) {
            // Output goes to the app's cache directory under the source file's name, e.g.
            // /sdcard/DCIM/a.jpg crops to <cache>/a.jpg. Cropping a same-named file again
            // overwrites the earlier output.
            Uri destinationUri = Uri.fromFile(new File(activity.getCacheDir(),
                    new File(uri.getPath()).getName()));

            UCrop.Options options = new UCrop.Options();
            // 100 is the highest compression quality, so the cropped image loses the least detail.
            options.setCompressionQuality(100);
            UCrop.of(uri, destinationUri)
                    .withOptions(options)
                    .withAspectRatio(aspectRatioX, aspectRatioY)
                    .start(activity);

        }
    }

    /**
     * Euclid's algorithm. For gcd(1080, 1920): 1080 % 1920 swaps the arguments to (1920, 1080),
     * then (1080, 840), (840, 240), (240, 120), (120, 0), giving 120. gcd(0, 0) returns 0.
     */
    int gcd(int a, int b) {
        if (b == 0) {
            return a;
        }
        return gcd(b, a % b);
    }

    @Override
    public int getItemCount() {
        // The count follows the selected album, so selectedAlbumIndex must be valid whenever the
        // list measures itself.
        return albums.get(SelectImageActivity.selectedAlbumIndex).getImages().size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.gallery_item_iv);
        }
    }

    /**
     * Divides both sides by their gcd. A zero width with a non-zero height gives gcd = height and
     * a ratio of 0:1. If both are zero, k is 0 and the division throws ArithmeticException.
     */
    void computeRatio(int w, int h) {
        int k = gcd(w, h);
        setRatio(w / k, h / k);
    }

    void setRatio(int rx, int ry) {
        cropWidth = rx;
        cropHeight = ry;
    }
}
