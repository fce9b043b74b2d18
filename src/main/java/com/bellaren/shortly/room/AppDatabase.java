package com.bellaren.shortly.room;

import androidx.room.o0;

/**
 * Room database with a single DAO for the favoritelist table.
 */
public abstract class AppDatabase extends o0 {
    public abstract FavoriteDao favoriteDao();

}
