package com.bellaren.shortly.room;

import com.bellaren.shortly.room.model.VideoEntity;

import java.util.List;

public interface FavoriteDao {

    public List<VideoEntity> getAll();

    public int existsById(int id);

    public void insert(VideoEntity entity);

    public void delete(VideoEntity entity);


}
