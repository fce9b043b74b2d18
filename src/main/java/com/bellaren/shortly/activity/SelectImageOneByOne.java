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
    boolean albumFound;

    public static ArrayList<ImageAlbum> albums = new ArrayList<>();

    TextView selectedFolderName;

    private ArrayList<String> loadImagePaths(Activity activity) {
        ArrayList<String> arrayList = new ArrayList<>();

        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_data", "bucket_display_name", "datetaken"};
        // Both queries assume the cursor is non-null and close it when read; the sort puts the
        // newest images first.
        Cursor query = activity.getContentResolver().query(externalContentUri, strArr, null, null, "datetaken DESC");
        int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
        while (query.moveToNext()) {
            arrayList.add(query.getString(columnIndexOrThrow));
        }
        query.close();
        return arrayList;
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

        // Calling this again after the listeners are set looks the same views up again; the new
        // references replace the fields but are not given listeners here.
        initViews();
    }


    /**
     * Every call first clears the shared static list, so albums rebuilt here replace the old ones
     * rather than adding to them; the list is also exposed to other classes as a public static.
     */
    public ArrayList<ImageAlbum> loadAlbums() {
        albums.clear();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_data", "bucket_display_name", "datetaken"};
        Cursor query = getApplicationContext().getContentResolver().query(externalContentUri, strArr, null, null, "datetaken DESC");
        int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
        int columnIndexOrThrow2 = query.getColumnIndexOrThrow("bucket_display_name");
        int i = 0;
        // group image paths into albums by bucket name
        while (query.moveToNext()) {
            String string = query.getString(columnIndexOrThrow);
            int i2 = 0;
            while (true) {
                if (i2 < albums.size()) {
                    // Titles are compared null-safely, so images with no bucket name share one
                    // album.
                    try {
                        if (TextUtils.equals(albums.get(i2).getTitle(), query.getString(columnIndexOrThrow2))) {
                            this.albumFound = true;
                            i = i2;
                        } else {
                            this.albumFound = false;
                            i2++;
                            continue;
                        }
                    } catch (Exception unused) {
                        i2++;
                        continue;
                    }
                }
                // albumFound is a field that is never reset before the scan. With an empty list,
                // or when no album matches, it keeps its last value, and a row can be added to the
                // album at index i from an earlier match.
                if (this.albumFound) {
                    // Images are copied into a new list plus the new path and set back, so the
                    // stored list is replaced and never changed in place.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(albums.get(i).getImages());
                    arrayList.add(string);
                    albums.get(i).setImages(arrayList);
                } else {
                    ArrayList<String> arrayList2 = new ArrayList<>();
                    arrayList2.add(string);
                    ImageAlbum imageAlbum = new ImageAlbum();
                    imageAlbum.setTitle(query.getString(columnIndexOrThrow2));
                    imageAlbum.setImages(arrayList2);
                    albums.add(imageAlbum);
                }
                break;
            }
        }
        query.close();
        // "All" is inserted at index 0 after grouping, so it never takes part in title matching;
        // it runs a second query, so it holds every path in date order.
        albums.add(0, new ImageAlbum("All", loadImagePaths(SelectImageOneByOne.this)));
        imageAdapter = new GalleryAdapter(this, albums);
        // Three-column grid for thumbnails; the album list below is vertical and not reversed.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageRecyclerView.setAdapter(imageAdapter);
        albumAdapter = new AlbumAdapter(getApplicationContext(), albums, imageAdapter, drawerLayout, selectedFolderName);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        albumRecyclerView.setAdapter(albumAdapter);
        return albums;
    }


}
