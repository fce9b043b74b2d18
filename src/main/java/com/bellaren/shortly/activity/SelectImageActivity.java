package com.bellaren.shortly.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellaren.shortly.adapter.AlbumAdapter;
import com.bellaren.shortly.adapter.GalleryImageAdapter;
import com.bellaren.shortly.adapter.ReplaceImageAdapter;
import com.bellaren.shortly.model.ImageAlbum;
import com.bellaren.shortly.model.ImageSlot;
import com.bellaren.shortly.model.MediaItem;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks one image per editable slot of the template; each picked image is cropped to its slot's
 * width:height before it fills the slot. The selection is handed to the editor through statics.
 */
public class SelectImageActivity extends AppCompatActivity {
    public static int selectedCount = 0;
    public static ArrayList<MediaItem> selectedImages = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static int selectedAlbumIndex = 0;
    public static int selectedSlotIndex = 0;

    ArrayList<ImageSlot> slots = new ArrayList<>();
    ArrayList<ImageAlbum> albums = new ArrayList<>();
    ReplaceImageAdapter slotAdapter;
    DrawerLayout drawerLayout;

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_image);
        selectedAlbumIndex = 0;
        selectedSlotIndex = 0;
        selectedCount = 0;
        selectedImages.clear();
        selectedPaths.clear();
        loadSlots();
        loadAlbums();

        drawerLayout = findViewById(R.id.drawerLayout);
        TextView folderName = findViewById(R.id.selectedFoldername);
        RecyclerView imageList = findViewById(R.id.rv_gallery_images);
        RecyclerView slotList = findViewById(R.id.rv_selected_images);
        RecyclerView albumList = findViewById(R.id.rv_gallery_album);

        GalleryImageAdapter galleryAdapter = new GalleryImageAdapter(this, albums, slots);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(galleryAdapter);
        slotAdapter = new ReplaceImageAdapter(this, slots, selectedSlotIndex);
        slotList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        slotList.setAdapter(slotAdapter);
        // An album row binds its first image, so the drawer gets rows only when there are images.
        if (!albums.get(0).getImages().isEmpty()) {
            albumList.setLayoutManager(new LinearLayoutManager(this));
            albumList.setAdapter(new AlbumAdapter(this, albums, galleryAdapter, drawerLayout, folderName));
        }

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ham_burger_icon).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        findViewById(R.id.done_select).setOnClickListener(v -> onDone());
    }

    /** One slot per editable element of the template json, up to numbers_of_images; w and h give its ratio. */
    private void loadSlots() {
        try {
            int count = Integer.parseInt(getIntent().getStringExtra("numbers_of_images"));
            JSONArray elements = new JSONObject(getIntent().getStringExtra("template")).getJSONArray("elements");
            for (int i = 0; i < elements.length() && slots.size() < count; i++) {
                JSONObject element = elements.getJSONObject(i);
                if (element.getInt("editable") == 1) {
                    ImageSlot slot = new ImageSlot();
                    slot.setWidth(element.getInt("w"));
                    slot.setHeight(element.getInt("h"));
                    slots.add(slot);
                    MediaItem item = new MediaItem();
                    item.setPath("");
                    selectedImages.add(item);
                    selectedPaths.add("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "All" images newest first, then one album per bucket. */
    private void loadAlbums() {
        ArrayList<String> all = new ArrayList<>();
        LinkedHashMap<String, ArrayList<String>> buckets = new LinkedHashMap<>();
        String[] columns = {"_data", "bucket_display_name", "datetaken"};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "datetaken DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                all.add(path);
                String bucket = String.valueOf(cursor.getString(1));
                if (!buckets.containsKey(bucket)) {
                    buckets.put(bucket, new ArrayList<>());
                }
                buckets.get(bucket).add(path);
            }
        }
        albums.add(new ImageAlbum("All", all));
        for (String bucket : buckets.keySet()) {
            albums.add(new ImageAlbum(bucket, buckets.get(bucket)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            String path = UCrop.getOutput(data).getPath();
            if (selectedPaths.get(selectedSlotIndex).isEmpty()) {
                selectedCount++;
            }
            slots.get(selectedSlotIndex).setLabel(path);
            selectedImages.get(selectedSlotIndex).setPath(path);
            selectedPaths.set(selectedSlotIndex, path);
            // The next empty slot is selected, so images can be picked one after another.
            for (int i = 0; i < slots.size(); i++) {
                if (selectedPaths.get(i).isEmpty()) {
                    selectedSlotIndex = i;
                    break;
                }
            }
            slotAdapter.notifyDataSetChanged();
        }
    }

    private void onDone() {
        if (slots.isEmpty() || selectedCount < slots.size()) {
            Toast.makeText(this, "Please select " + slots.size() + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getIntent().hasExtra("fromDownloading")) {
            // The preview waits for its download to end and then opens the editor.
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, VideoEditorActivity.class);
            intent.putExtra("filepath", getIntent().getStringExtra("filepath"));
            intent.putExtra("code", getIntent().getStringExtra("code"));
            intent.putExtra("templateType", getIntent().getStringExtra("templateType"));
            intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
            startActivity(intent);
        }
        finish();
    }
}
