package com.bellaren.shortly.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.bellaren.shortly.room.model.VideoEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bound columns and entity getters are not paired by name: getTitle goes into code, getThumbnail
 * into type, and so on. getAll reads them back with the matching setters, so any change on one
 * side must change the other.
 */
public final class FavoriteDaoImpl implements FavoriteDao {
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<VideoEntity> __deletionAdapterOfVideoEntity;
    private final EntityInsertionAdapter<VideoEntity> __insertionAdapterOfVideoEntity;

    public FavoriteDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfVideoEntity = new EntityInsertionAdapter<VideoEntity>(database) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT means inserting an id that already exists throws instead of
                // replacing the row.
                return "INSERT OR ABORT INTO `favoritelist` (`id`,`code`,`type`,`group`,`title`,`no_of_image`,`thumb_link`,`video_link`,`zip_link`,`template_json`,`category`,`user_name`,`created`,`views`,`premium`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoEntity entity) {
                statement.bindLong(1, entity.getVideoId());
                if (entity.getTitle() == null) {
                    // bindNull binds SQL NULL, used for every nullable text field that is null.
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }

                if (entity.getThumbnail() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getThumbnail());
                }

                if (entity.getUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUrl());
                }

                if (entity.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDescription());
                }


                if (entity.getCategory() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCategory());
                }

                if (entity.getTag() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTag());
                }


                if (entity.getAuthor() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAuthor());
                }

                if (entity.getDuration() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getDuration());
                }

                if (entity.getPreview() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getPreview());
                }

                if (entity.getName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getName());
                }


                if (entity.getUserName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getUserName());
                }

                statement.bindLong(13, entity.getCreated());
                statement.bindLong(14, entity.getViews());
                // premium is stored as 1 or 0; getAll maps any nonzero value back to true.
                statement.bindLong(15, entity.isPremium() ? 1 : 0);
            }
        };
        this.__deletionAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(database) {
            @Override
            public String createQuery() {
                // Deletes by id only, so the other fields of the passed entity are ignored.
                return "DELETE FROM `favoritelist` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoEntity entity) {
                statement.bindLong(1, entity.getVideoId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void delete(VideoEntity entity) {
        // assertNotSuspendingTransaction checks that no suspending transaction of another coroutine context is open.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfVideoEntity.handle(entity);
            // Marks success; without it, endTransaction in the finally block rolls the delete back.
            this.__db.setTransactionSuccessful();
            return;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int existsById(int id) {
        // Returns 1 when the id exists and 0 when it does not, never a row count.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT 1 FROM favoritelist WHERE id=?)", 1);
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // EXISTS always yields one row; the 0 fallback covers only an empty cursor.
            if (cursor.moveToFirst()) return cursor.getInt(0);
            return 0;
        } finally {
            cursor.close();
            // Releases the pooled query after the cursor is closed.
            query.release();
        }

    }

    @Override
    public List<VideoEntity> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from favoritelist", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are looked up by name, so column order in the table does not matter.
            int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int codeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "code");
            int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int groupColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int noOfImageColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "no_of_image");
            int thumbLinkColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "thumb_link");
            int videoLinkColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "video_link");
            int zipLinkColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "zip_link");
            int templateJsonColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "template_json");
            int categoryColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int userNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user_name");
            int createdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "created");
            int viewsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "views");
            int premiumColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "premium");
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
                boolean premium = false;
                if (premiumValue != 0) premium = true;
                entity.setPremium(premium);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }

    }

    @Override
    public void insert(VideoEntity entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfVideoEntity.insert(entity);
            // Marks success; without it, endTransaction rolls back the insert, including after an abort on a
            // duplicate id.
            this.__db.setTransactionSuccessful();
            return;
        } finally {
            this.__db.endTransaction();
        }
    }
}
