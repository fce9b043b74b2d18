package com.bellaren.shortly.room;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile FavoriteDao _favoriteDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Both tables are listed here, so observers of either table are notified of changes.
        return new InvalidationTracker(this, shadowTables, viewTables, new String[]{"favoritelist", "social_saved"});
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // schema version 9
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `favoritelist` (`id` INTEGER NOT NULL, `code` TEXT, `type` TEXT, `group` TEXT, `title` TEXT, `no_of_image` TEXT, `thumb_link` TEXT, `video_link` TEXT, `zip_link` TEXT, `template_json` TEXT, `category` TEXT, `user_name` TEXT, `created` INTEGER NOT NULL, `views` INTEGER NOT NULL, `premium` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `social_saved` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_title` TEXT, `post_url` TEXT, `post_thumb` TEXT, `post_captions` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must match the first hash passed to RoomOpenHelper below; a mismatch makes Room
                // treat the stored schema as different.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d6d76fd8a65305a05edfd3d743ab36d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Dropping discards all saved rows; this runs when the schema changes with no
                // migration path.
                db.execSQL("DROP TABLE IF EXISTS `favoritelist`");
                db.execSQL("DROP TABLE IF EXISTS `social_saved`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int i = AppDatabase_Impl.this.mCallbacks.size();
                    for (int j = 0; j < i; ++j) AppDatabase_Impl.this.mCallbacks.get(j).onDestructiveMigration(db);
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int i = AppDatabase_Impl.this.mCallbacks.size();
                    for (int j = 0; j < i; ++j) AppDatabase_Impl.this.mCallbacks.get(j).onCreate(db);
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database reference is stored before internalInitInvalidationTracker runs and before callbacks fire, so
                // they see an open database.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int i = AppDatabase_Impl.this.mCallbacks.size();
                    for (int j = 0; j < i; ++j) AppDatabase_Impl.this.mCallbacks.get(j).onOpen(db);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before migrations so foreign key checks do not reject intermediate states.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> favoriteColumns = new HashMap<>(15);
                // The 1 marks id as the first primary key column; every other column has 0 here.
                favoriteColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                favoriteColumns.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
                favoriteColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                favoriteColumns.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, 1));
                favoriteColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                favoriteColumns.put("no_of_image", new TableInfo.Column("no_of_image", "TEXT", false, 0, null, 1));
                favoriteColumns.put("thumb_link", new TableInfo.Column("thumb_link", "TEXT", false, 0, null, 1));
                favoriteColumns.put("video_link", new TableInfo.Column("video_link", "TEXT", false, 0, null, 1));
                favoriteColumns.put("zip_link", new TableInfo.Column("zip_link", "TEXT", false, 0, null, 1));
                favoriteColumns.put("template_json", new TableInfo.Column("template_json", "TEXT", false, 0, null, 1));
                favoriteColumns.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                favoriteColumns.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
                // created, views and premium are NOT NULL, so inserts must always bind a value for
                // them.
                favoriteColumns.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("views", new TableInfo.Column("views", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("premium", new TableInfo.Column("premium", "INTEGER", true, 0, null, 1));
                TableInfo expectedfavoritelistTable = new TableInfo("favoritelist", favoriteColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));

                TableInfo existingFavoritelistTable = TableInfo.read(db, "favoritelist");
                // Compares the expected column set with what is on disk and reports both in the
                // error message when they differ.
                if (!expectedfavoritelistTable.equals(existingFavoritelistTable))
                    return new RoomOpenHelper.ValidationResult(false, "favoritelist(com.bellaren.shortly.room.entity.FavoriteList).\n Expected:\n" + expectedfavoritelistTable + "\n Found:\n" + existingFavoritelistTable);

                HashMap<String, TableInfo.Column> socialSavedColumns = new HashMap<>(5);
                socialSavedColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                socialSavedColumns.put("post_title", new TableInfo.Column("post_title", "TEXT", false, 0, null, 1));
                socialSavedColumns.put("post_url", new TableInfo.Column("post_url", "TEXT", false, 0, null, 1));
                socialSavedColumns.put("post_thumb", new TableInfo.Column("post_thumb", "TEXT", false, 0, null, 1));
                socialSavedColumns.put("post_captions", new TableInfo.Column("post_captions", "TEXT", false, 0, null, 1));
                TableInfo expectedSocialSavedTable = new TableInfo("social_saved", socialSavedColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));

                TableInfo existingSocialSavedTable = TableInfo.read(db, "social_saved");
                if (!expectedSocialSavedTable.equals(existingSocialSavedTable))
                    return new RoomOpenHelper.ValidationResult(false, "social_saved(com.bellaren.shortly.room.entity.SocialSavedIntitiy).\n Expected:\n" + expectedSocialSavedTable + "\n Found:\n" + existingSocialSavedTable);


                // Both tables matched, so the open continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d6d76fd8a65305a05edfd3d743ab36d", "2b721490510cc8fe8b1aefbd2700ecf9");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(openHelperCallback);
        return config.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap typeConvertersMap = new HashMap();
        typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
        return typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `favoritelist`");
            db.execSQL("DELETE FROM `social_saved`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public FavoriteDao favoriteDao() {
        // Double-checked locking; the volatile field makes the first check without the lock valid.
        if (this._favoriteDao != null) return this._favoriteDao;
        synchronized (this) {
            if (this._favoriteDao == null)
                this._favoriteDao = new FavoriteDaoImpl(this);
            return this._favoriteDao;
        }
    }
}
