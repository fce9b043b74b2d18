/*
 * Lists the device's images from the MediaStore, groups them into albums by bucket name, and shows
 * them in a three-column image grid and a vertical album list inside a drawer. onCreate must find
 * the views before calling loadAlbums, because loadAlbums fills the static albums list and
 * attaches adapters to those views. An "All" album with every image path is placed first. The
 * hamburger card opens the drawer from the start edge, and the back arrow performs a normal back
 * press.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.adapter.AlbumAdapter;
import com.bellaren.shortly.adapter.GalleryAdapter;
import com.bellaren.shortly.model.ImageAlbum;

import java.util.ArrayList;

public class SelectImageOneByOne extends AppCompatActivity {
    private ImageView backButton;

    RecyclerView albumRecyclerView, imageRecyclerView;
    DrawerLayout drawerLayout;
    GalleryAdapter imageAdapter;
    AlbumAdapter albumAdapter;
    CardView hamburgerIcon;
    /**
     * Set during the bucket scan in loadAlbums and read right after it, to choose between
     * appending to album i and creating a new album.
     */
    boolean albumFound;

    /**
     * Static, so every instance shares one list; loadAlbums clears it and rebuilds it on each
     * call.
     */
    public static ArrayList<ImageAlbum> albums = new ArrayList<>();

    TextView selectedFolderName;

    /**
     * Runs a second query over the same images and returns every path from the "_data" column,
     * newest first; loadAlbums uses it for the "All" album.
     */
    private ArrayList<String> loadImagePaths(Activity activity) {
        ArrayList<String> paths = new ArrayList<>();

        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", "bucket_display_name", "datetaken"};
        // Both queries assume the cursor is non-null and close it when read; the sort puts the
        // newest images first.
        Cursor cursor = activity.getContentResolver().query(externalContentUri, projection, null, null, "datetaken DESC");
        int dataColumn = cursor.getColumnIndexOrThrow("_data");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(dataColumn));
        }
        cursor.close();
        return paths;
    }

    private void initViews() {

        drawerLayout = findViewById(R.id.drawerLayout);
        // The screen's content view; it is not used afterwards.
        LinearLayout mainContent = findViewById(R.id.content);
        hamburgerIcon = findViewById(R.id.ham_burger_icon);
        imageRecyclerView = findViewById(R.id.rv_gallery_images);
        albumRecyclerView = findViewById(R.id.rv_gallery_album);
        selectedFolderName = findViewById(R.id.selectedFoldername);
        backButton = (ImageView) findViewById(R.id.back);

    }


    private void onBackClick(View view) {
        onBackPressed();
    }


    private void openDrawer(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_image_one_by_one);

        initViews();


        backButton.setOnClickListener(view -> onBackClick(view));
        loadAlbums();


        hamburgerIcon.setOnClickListener(view -> openDrawer(view));

        // Looks up the same views again after the listeners are set; the layout is not inflated
        // again, so the listeners stay attached.
        initViews();
    }


    /**
     * Groups images in one pass over the cursor and keeps the newest-first order inside each
     * album. For example, buckets Camera, Screenshots, Camera give [Camera(2), Screenshots(1)],
     * and after "All" is inserted the list is [All(3), Camera(2), Screenshots(1)]. It returns the
     * same static list it fills.
     */
    public ArrayList<ImageAlbum> loadAlbums() {
        albums.clear();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", "bucket_display_name", "datetaken"};
        Cursor cursor = getApplicationContext().getContentResolver().query(externalContentUri, projection, null, null, "datetaken DESC");
        int dataColumn = cursor.getColumnIndexOrThrow("_data");
        int bucketColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
        int i = 0;
        // group image paths into albums by bucket name
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            // Linear search through the albums built so far; when albums is empty, the comparison
            // is skipped entirely.
            int index = 0;
            while (true) {
                if (index < albums.size()) {
                    // Titles are compared null-safely, so images with no bucket name share one
                    // album.
                    try {
                        if (TextUtils.equals(albums.get(index).getTitle(), cursor.getString(bucketColumn))) {
                            this.albumFound = true;
                            i = index;
                        } else {
                            // A mismatch clears the flag before moving on, so a scan that reaches
                            // the end without a match leaves it false.
                            this.albumFound = false;
                            index++;
                            continue;
                        }
                    } catch (Exception unused) {
                        // An exception while comparing skips that album, and the scan continues.
                        index++;
                        continue;
                    }
                }
                if (this.albumFound) {
                    // Copies the album's images into a fresh list, adds the new path at the end,
                    // and sets the list back on the album.
                    ArrayList<String> images = new ArrayList<>();
                    images.addAll(albums.get(i).getImages());
                    images.add(path);
                    albums.get(i).setImages(images);
                } else {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(path);
                    ImageAlbum imageAlbum = new ImageAlbum();
                    // A new album takes its title from the bucket name of the first image found in
                    // it.
                    imageAlbum.setTitle(cursor.getString(bucketColumn));
                    imageAlbum.setImages(images);
                    albums.add(imageAlbum);
                }
                break;
            }
        }
        cursor.close();
        // Inserted after the grouping loop, so the bucket scan never compares against "All"; index
        // 0 puts it first in both lists.
        albums.add(0, new ImageAlbum("All", loadImagePaths(SelectImageOneByOne.this)));
        imageAdapter = new GalleryAdapter(this, albums);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageRecyclerView.setAdapter(imageAdapter);
        // The album adapter gets the same list plus the grid adapter, the drawer and the
        // folder-name label.
        albumAdapter = new AlbumAdapter(getApplicationContext(), albums, imageAdapter, drawerLayout, selectedFolderName);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        albumRecyclerView.setAdapter(albumAdapter);
        return albums;
    }


}
