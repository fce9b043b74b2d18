package com.bellaren.shortly.room;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.x0.c;

import com.bellaren.shortly.room.model.VideoEntity;

import e.s.a.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bound columns and entity getters are not paired by name: getTitle goes into code, getThumbnail
 * into type, and so on. getAll reads them back with the matching setters, so any change on one
 * side must change the other.
 */
public final class FavoriteDaoImpl implements FavoriteDao {
    private final o0 __db;
    private final b0<VideoEntity> __deletionAdapterOfVideoEntity;
    private final c0<VideoEntity> __insertionAdapterOfVideoEntity;

    public FavoriteDaoImpl(o0 database) {
        this.__db = database;
        this.__insertionAdapterOfVideoEntity = new c0<VideoEntity>(database) {
            @Override
            public String d() {
                // INSERT OR ABORT means inserting an id that already exists throws instead of
                // replacing the row.
                return "INSERT OR ABORT INTO `favoritelist` (`id`,`code`,`type`,`group`,`title`,`no_of_image`,`thumb_link`,`video_link`,`zip_link`,`template_json`,`category`,`user_name`,`created`,`views`,`premium`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(f_2 statement, VideoEntity entity) {
                statement.u3(1, entity.getVideoId());
                if (entity.getTitle() == null) {
                    // N5 binds SQL NULL, used for every nullable text field that is null.
                    statement.N5(2);
                } else {
                    statement.C1(2, entity.getTitle());
                }

                if (entity.getThumbnail() == null) {
                    statement.N5(3);
                } else {
                    statement.C1(3, entity.getThumbnail());
                }

                if (entity.getUrl() == null) {
                    statement.N5(4);
                } else {
                    statement.C1(4, entity.getUrl());
                }

                if (entity.getDescription() == null) {
                    statement.N5(5);
                } else {
                    statement.C1(5, entity.getDescription());
                }


                if (entity.getCategory() == null) {
                    statement.N5(6);
                } else {
                    statement.C1(6, entity.getCategory());
                }

                if (entity.getTag() == null) {
                    statement.N5(7);
                } else {
                    statement.C1(7, entity.getTag());
                }


                if (entity.getAuthor() == null) {
                    statement.N5(8);
                } else {
                    statement.C1(8, entity.getAuthor());
                }

                if (entity.getDuration() == null) {
                    statement.N5(9);
                } else {
                    statement.C1(9, entity.getDuration());
                }

                if (entity.getPreview() == null) {
                    statement.N5(10);
                } else {
                    statement.C1(10, entity.getPreview());
                }

                if (entity.getName() == null) {
                    statement.N5(11);
                } else {
                    statement.C1(11, entity.getName());
                }


                if (entity.getUserName() == null) {
                    statement.N5(12);
                } else {
                    statement.C1(12, entity.getUserName());
                }

                statement.u3(13, (long) entity.getCreated());
                statement.u3(14, (long) entity.getViews());
                // premium is stored as 1 or 0; getAll maps any nonzero value back to true.
                statement.u3(15, entity.isPremium() ? 1 : 0);
            }
        };
        this.__deletionAdapterOfVideoEntity = new b0<VideoEntity>(database) {
            @Override
            public String d() {
                // Deletes by id only, so the other fields of the passed entity are ignored.
                return "DELETE FROM `favoritelist` WHERE `id` = ?";
            }

            @Override
            public void g(f_2 statement, VideoEntity entity) {
                statement.u3(1, entity.getVideoId());
            }
        };
    }

    public static List<Class<?>> e() {
        return Collections.emptyList();
    }

    @Override
    public void delete(VideoEntity entity) {
        // b checks that the caller is not on the main thread before the transaction starts.
        this.__db.b();
        this.__db.c();
        try {
            this.__deletionAdapterOfVideoEntity.h(entity);
            // Marks success; without it, g in the finally block rolls the delete back.
            this.__db.y();
            return;
        } finally {
            this.__db.g();
        }
    }

    @Override
    public int existsById(int id) {
        // Returns 1 when the id exists and 0 when it does not, never a row count.
        r0 query = r0.e("SELECT EXISTS (SELECT 1 FROM favoritelist WHERE id=?)", 1);
        query.u3(1, id);
        this.__db.b();
        Cursor cursor = c.c(this.__db, query, false, null);
        try {
            boolean bool = cursor.moveToFirst();
            int i = 0;
            // EXISTS always yields one row; the 0 fallback covers only an empty cursor.
            if (bool) return cursor.getInt(0);
            return i;
        } finally {
            cursor.close();
            // Releases the pooled query after the cursor is closed.
            query.h();
        }

    }

    @Override
    public List<VideoEntity> getAll() {
        r0 query = r0.e("select * from favoritelist", 0);
        this.__db.b();
        Cursor cursor = c.c(this.__db, query, false, null);
        try {
            // Columns are looked up by name, so column order in the table does not matter.
            int idColumn = androidx.room.x0.b.e(cursor, "id");
            int codeColumn = androidx.room.x0.b.e(cursor, "code");
            int typeColumn = androidx.room.x0.b.e(cursor, "type");
            int groupColumn = androidx.room.x0.b.e(cursor, "group");
            int titleColumn = androidx.room.x0.b.e(cursor, "title");
            int noOfImageColumn = androidx.room.x0.b.e(cursor, "no_of_image");
            int thumbLinkColumn = androidx.room.x0.b.e(cursor, "thumb_link");
            int videoLinkColumn = androidx.room.x0.b.e(cursor, "video_link");
            int zipLinkColumn = androidx.room.x0.b.e(cursor, "zip_link");
            int templateJsonColumn = androidx.room.x0.b.e(cursor, "template_json");
            int categoryColumn = androidx.room.x0.b.e(cursor, "category");
            int userNameColumn = androidx.room.x0.b.e(cursor, "user_name");
            int createdColumn = androidx.room.x0.b.e(cursor, "created");
            int viewsColumn = androidx.room.x0.b.e(cursor, "views");
            int premiumColumn = androidx.room.x0.b.e(cursor, "premium");
            // Presized to the row count; returns an empty list, never null, when the table is
            // empty.
            ArrayList<VideoEntity> result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                VideoEntity entity = new VideoEntity();
                entity.setVideoId(cursor.getInt(idColumn));
                String code;
                if (cursor.isNull(codeColumn)) {
                    code = null;
                } else { /*code*/
                    code = cursor.getString(codeColumn);
                }
                // code goes back into the title field, mirroring insert, which binds getTitle to
                // column 2.
                entity.setTitle(code);
                String type;
                if (cursor.isNull(typeColumn)) {
                    type = null;
                } else { /*type*/
                    type = cursor.getString(typeColumn);
                }
                entity.setThumbnail(type);
                String group;
                if (cursor.isNull(groupColumn)) {
                    group = null;
                } else { /*group*/
                    group = cursor.getString(groupColumn);
                }

                entity.setUrl(group);
                String title;
                if (cursor.isNull(titleColumn)) {
                    title = null;
                } else { /*title*/
                    title = cursor.getString(titleColumn);
                }
                entity.setDescription(title);
                String noOfImage;
                if (cursor.isNull(noOfImageColumn)) {
                    noOfImage = null;
                } else { /*no_of_image*/
                    noOfImage = cursor.getString(noOfImageColumn);
                }
                entity.setCategory(noOfImage);
                String thumbLink;
                if (cursor.isNull(thumbLinkColumn)) {
                    thumbLink = null;
                } else { /*thumb_link*/
                    thumbLink = cursor.getString(thumbLinkColumn);
                }
                entity.setTag(thumbLink);
                String videoLink;
                if (cursor.isNull(videoLinkColumn)) {
                    videoLink = null;
                } else { /*video_link*/
                    videoLink = cursor.getString(videoLinkColumn);
                }
                entity.setAuthor(videoLink);

                String zipLink;
                if (cursor.isNull(zipLinkColumn)) {
                    zipLink = null;
                } else { /*zip_link*/
                    zipLink = cursor.getString(zipLinkColumn);
                }
                entity.setDuration(zipLink);
                String templateJson;
                if (cursor.isNull(templateJsonColumn)) {
                    templateJson = null;
                } else { /*template_json*/
                    templateJson = cursor.getString(templateJsonColumn);
                }
                entity.setPreview(templateJson);
                String category;
                if (cursor.isNull(categoryColumn)) {
                    category = null;
                } else { /*category*/
                    category = cursor.getString(categoryColumn);
                }
                entity.setName(category);
                String userName;
                if (cursor.isNull(userNameColumn)) {
                    userName = null;
                } else { /*user_name*/
                    userName = cursor.getString(userNameColumn);
                }
                entity.setUserName(userName);

                entity.setCreated(cursor.getInt(createdColumn));
                entity.setViews(cursor.getInt(viewsColumn));
                int premiumValue = cursor.getInt(premiumColumn);
                boolean bool = false;
                if (premiumValue != 0) bool = true;
                entity.setPremium(bool);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.h();
        }

    }

    @Override
    public void insert(VideoEntity entity) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfVideoEntity.h(entity);
            // Marks success; without it, g rolls back the insert, including after an abort on a
            // duplicate id.
            this.__db.y();
            return;
        } finally {
            this.__db.g();
        }
    }
}
