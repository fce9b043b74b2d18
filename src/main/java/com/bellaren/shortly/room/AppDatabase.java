package com.bellaren.shortly.room;

import androidx.room.RoomDatabase;

/**
 * Room database with a single DAO for the favoritelist table.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract FavoriteDao favoriteDao();

}
