/*
 * add puts real files into Pictures/<album>/ with a chosen modified time. install registers this
 * class for MediaStore's authority in Robolectric. Each query rebuilds its rows from whatever
 * files are on disk at that moment. The modified time serves as datetaken and also sets the order,
 * so tests control both through add.
 */
package com.bellaren.shortly;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The device's pictures: real image files in shared storage's Pictures/<album>/, listed by a
 * "media" provider as the MediaStore lists them (_data, bucket_display_name, datetaken newest
 * first).
 */
public class DeviceImages extends ContentProvider {

    public static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** Copies stubs/data/media/<source> into Pictures/<album>/ taken at the given time. */
    public static File add(String album, String source, long taken) throws IOException {
        File dir = new File(pictures(), album);
        // An existing album folder is reused.
        dir.mkdirs();
        // Only the last part of source names the copy, so a/b.jpg lands as Pictures/<album>/b.jpg.
        // Files.copy throws if that file already exists.
        File f = new File(dir, new File(source).getName());
        Files.copy(new File("stubs/data/media/" + source).toPath(), f.toPath());
        f.setLastModified(taken);
        return f;
    }

    public static void install() {
        // From here on, queries for MediaStore URIs reach query below, which ignores the uri.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<File> files = new ArrayList<>();
        // Only direct subfolders of Pictures count as albums; files in Pictures itself are never
        // listed.
        File[] albums = pictures().listFiles(File::isDirectory);
        for (File album : albums == null ? new File[0] : albums) {
            for (File f : album.listFiles(File::isFile)) files.add(f);
        }
        // Newest first regardless of the sort passed in; selection and its args are ignored as
        // well.
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Requested columns not named here stay null in the row.
                switch (projection[i]) {
                    case "_data": row[i] = f.getAbsolutePath(); break;
                    case "bucket_display_name": row[i] = f.getParentFile().getName(); break;
                    case "datetaken": row[i] = f.lastModified(); break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
