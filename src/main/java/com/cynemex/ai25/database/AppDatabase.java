/*
 * Room database definition that registers seven entity tables in schema version 1 and exposes one
 * DAO per data area. Room generates the concrete subclass, and each abstract method returns the
 * DAO that queries those tables.
 */
package com.cynemex.ai25.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.cynemex.ai25.database.dao.ChatHistoryDao;
import com.cynemex.ai25.database.dao.ChatInfoDao;
import com.cynemex.ai25.database.dao.CreationListInfoDao;
import com.cynemex.ai25.database.dao.CreationRecordInfoDao;
import com.cynemex.ai25.database.dao.ImgGenerateDao;
import com.cynemex.ai25.database.dao.PicComprehendDao;
import com.cynemex.ai25.database.dao.TextGenerateDao;
import com.cynemex.ai25.database.entity.ChatHistoryOld;
import com.cynemex.ai25.database.entity.ChatInfo;
import com.cynemex.ai25.database.entity.CreationListInfo;
import com.cynemex.ai25.database.entity.CreationRecordInfo;
import com.cynemex.ai25.database.entity.ImageGenerateHistoryBean;
import com.cynemex.ai25.database.entity.PicComprehendHistoryBean;
import com.cynemex.ai25.database.entity.TextGenerateHistoryBean;

import org.jetbrains.annotations.NotNull;

/**
 * Because the version is 1 with no migrations shown, changing any listed entity's fields needs a
 * version bump and a migration, or Room fails when it opens the existing database. With
 * exportSchema false, no schema JSON is written at build time.
 */
@Database(entities = {ChatInfo.class, ChatHistoryOld.class, CreationListInfo.class, CreationRecordInfo.class, TextGenerateHistoryBean.class, ImageGenerateHistoryBean.class, PicComprehendHistoryBean.class}, version = 1
        , exportSchema = false
        )
public abstract class AppDatabase extends RoomDatabase {
    @NotNull
    public abstract ChatInfoDao chatInfoDao();
    // Returns ChatHistoryDao, which serves the ChatHistoryOld entity even though the method and
    // type names differ.
    @NotNull
    public abstract ChatHistoryDao chatHistoryOldDao();
    @NotNull
    public abstract CreationListInfoDao creationListInfoDao();
    @NotNull
    public abstract CreationRecordInfoDao creationRecordInfoDao();
    @NotNull
    public abstract TextGenerateDao creationTextGenerateDao();
    @NotNull
    public abstract ImgGenerateDao creationImgGenerateDao();
    @NotNull
    public abstract PicComprehendDao creationPicComprehendDao();
}
