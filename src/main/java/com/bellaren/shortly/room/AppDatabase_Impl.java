package com.bellaren.shortly.room;

import androidx.room.g0;
import androidx.room.o0;
import androidx.room.q0;
import androidx.room.x0.g_2;
import androidx.room.z;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile FavoriteDao _favoriteDao;

    @Override
    protected g0 e() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Both tables are listed here, so observers of either table are notified of changes.
        return new g0(this, shadowTables, viewTables, new String[]{"favoritelist", "social_saved"});
    }

    @Override
    protected e.s.a.c f(z config) {
        // schema version 9
        q0 openHelperCallback = new q0(config, new q0.a(9) {
            @Override
            public void a(e.s.a.b db) {
                db.B1("CREATE TABLE IF NOT EXISTS `favoritelist` (`id` INTEGER NOT NULL, `code` TEXT, `type` TEXT, `group` TEXT, `title` TEXT, `no_of_image` TEXT, `thumb_link` TEXT, `video_link` TEXT, `zip_link` TEXT, `template_json` TEXT, `category` TEXT, `user_name` TEXT, `created` INTEGER NOT NULL, `views` INTEGER NOT NULL, `premium` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.B1("CREATE TABLE IF NOT EXISTS `social_saved` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_title` TEXT, `post_url` TEXT, `post_thumb` TEXT, `post_captions` TEXT)");
                db.B1("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must match the first hash passed to q0 below; a mismatch makes Room
                // treat the stored schema as different.
                db.B1("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d6d76fd8a65305a05edfd3d743ab36d')");
            }

            @Override
            public void b(e.s.a.b db) {
                // Dropping discards all saved rows; this runs when the schema changes with no
                // migration path.
                db.B1("DROP TABLE IF EXISTS `favoritelist`");
                db.B1("DROP TABLE IF EXISTS `social_saved`");
                if (AppDatabase_Impl.this.g != null) {
                    int i = AppDatabase_Impl.this.g.size();
                    for (int j = 0; j < i; ++j) ((o0.b)AppDatabase_Impl.this.g.get(j)).b(db);
                }
            }

            @Override
            protected void c(e.s.a.b db) {
                if (AppDatabase_Impl.this.g != null) {
                    int i = AppDatabase_Impl.this.g.size();
                    for (int j = 0; j < i; ++j) ((o0.b)AppDatabase_Impl.this.g.get(j)).a(db);
                }
            }

            @Override
            public void d(e.s.a.b db) {
                // The database reference is stored before p runs and before callbacks fire, so
                // they see an open database.
                AppDatabase_Impl.this.a_4 = db;
                AppDatabase_Impl.this.p(db);
                if (AppDatabase_Impl.this.g != null) {
                    int i = AppDatabase_Impl.this.g.size();
                    for (int j = 0; j < i; ++j) ((o0.b)AppDatabase_Impl.this.g.get(j)).c(db);
                }
            }

            @Override
            public void e(e.s.a.b db) {
            }

            @Override
            public void f(e.s.a.b db) {
                // Runs before migrations so foreign key checks do not reject intermediate states.
                androidx.room.x0.c.a(db);
            }

            @Override
            protected q0.b g(e.s.a.b db) {
                HashMap<String, g_2.a> favoriteColumns = new HashMap<>(15);
                // The 1 marks id as the first primary key column; every other column has 0 here.
                favoriteColumns.put("id", new g_2.a("id", "INTEGER", true, 1, null, 1));
                favoriteColumns.put("code", new g_2.a("code", "TEXT", false, 0, null, 1));
                favoriteColumns.put("type", new g_2.a("type", "TEXT", false, 0, null, 1));
                favoriteColumns.put("group", new g_2.a("group", "TEXT", false, 0, null, 1));
                favoriteColumns.put("title", new g_2.a("title", "TEXT", false, 0, null, 1));
                favoriteColumns.put("no_of_image", new g_2.a("no_of_image", "TEXT", false, 0, null, 1));
                favoriteColumns.put("thumb_link", new g_2.a("thumb_link", "TEXT", false, 0, null, 1));
                favoriteColumns.put("video_link", new g_2.a("video_link", "TEXT", false, 0, null, 1));
                favoriteColumns.put("zip_link", new g_2.a("zip_link", "TEXT", false, 0, null, 1));
                favoriteColumns.put("template_json", new g_2.a("template_json", "TEXT", false, 0, null, 1));
                favoriteColumns.put("category", new g_2.a("category", "TEXT", false, 0, null, 1));
                favoriteColumns.put("user_name", new g_2.a("user_name", "TEXT", false, 0, null, 1));
                // created, views and premium are NOT NULL, so inserts must always bind a value for
                // them.
                favoriteColumns.put("created", new g_2.a("created", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("views", new g_2.a("views", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("premium", new g_2.a("premium", "INTEGER", true, 0, null, 1));
                g_2 expectedfavoritelistTable = new g_2("favoritelist", favoriteColumns, new HashSet<g_2.b>(0), new HashSet<g_2.d_2>(0));

                g_2 tablefavoritelistIntitiy = g_2.a(db, "favoritelist");
                // Compares the expected column set with what is on disk and reports both in the
                // error message when they differ.
                if (!expectedfavoritelistTable.equals(tablefavoritelistIntitiy))
                    return new q0.b(false, "favoritelist(com.bellaren.shortly.room.entity.FavoriteList).\n Expected:\n" + expectedfavoritelistTable + "\n Found:\n" + tablefavoritelistIntitiy);

                HashMap<String, g_2.a> socialSavedColumns = new HashMap<>(5);
                socialSavedColumns.put("id", new g_2.a("id", "INTEGER", true, 1, null, 1));
                socialSavedColumns.put("post_title", new g_2.a("post_title", "TEXT", false, 0, null, 1));
                socialSavedColumns.put("post_url", new g_2.a("post_url", "TEXT", false, 0, null, 1));
                socialSavedColumns.put("post_thumb", new g_2.a("post_thumb", "TEXT", false, 0, null, 1));
                socialSavedColumns.put("post_captions", new g_2.a("post_captions", "TEXT", false, 0, null, 1));
                g_2 expectedSocialSavedTable = new g_2("social_saved", socialSavedColumns, new HashSet<g_2.b>(0), new HashSet<g_2.d_2>(0));

                g_2 tableSocialSavedIntitiy = g_2.a(db, "social_saved");
                if (!expectedSocialSavedTable.equals(tableSocialSavedIntitiy))
                    return new q0.b(false, "social_saved(com.bellaren.shortly.room.entity.SocialSavedIntitiy).\n Expected:\n" + expectedSocialSavedTable + "\n Found:\n" + tableSocialSavedIntitiy);


                // Both tables matched, so the open continues.
                return new q0.b(true, null);
            }
        }, "5d6d76fd8a65305a05edfd3d743ab36d", "2b721490510cc8fe8b1aefbd2700ecf9");
        e.s.a.c.b.a builder = e.s.a.c.b.a(config.b);
        builder.c(config.c);
        builder.b(openHelperCallback);
        return config.a.a(builder.a());
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> k() {
        HashMap localHashMap = new HashMap();
        localHashMap.put(FavoriteDao.class, FavoriteDaoImpl.e());
        return localHashMap;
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
