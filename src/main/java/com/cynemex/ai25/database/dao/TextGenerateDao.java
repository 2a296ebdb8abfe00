package com.cynemex.ai25.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cynemex.ai25.database.entity.TextGenerateHistoryBean;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each method takes a Continuation and returns Object because it is a Kotlin suspend function. The
 * Object is either the result or a marker that the call suspended.
 */
@Dao
public interface TextGenerateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object inserts(@NotNull List<TextGenerateHistoryBean> myTexts, @NotNull Continuation<? super Unit> $completion);

    /**
     * REPLACE deletes any row with a conflicting key before inserting, and the Long result is the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object insert(@NotNull TextGenerateHistoryBean myText, @NotNull Continuation<? super Long> $completion);

    @Update
    @Nullable
    Object update(@NotNull TextGenerateHistoryBean[] histories, @NotNull Continuation<? super Unit> $completion);

    @Update
    @Nullable
    Object update(@NotNull List<TextGenerateHistoryBean> histories, @NotNull Continuation<? super Unit> $completion);

    @Delete
    @Nullable
    Object delete(@NotNull TextGenerateHistoryBean[] histories, @NotNull Continuation<? super Unit> $completion);

    @Query("SELECT * FROM textGenerateHistoryBean")
    @Nullable
    Object getAll(@NotNull Continuation<? super List<TextGenerateHistoryBean>> $completion);

    @Query("SELECT * FROM textGenerateHistoryBean  ORDER BY time DESC")
    @Nullable
    Object getHistoryList(@NotNull Continuation<? super List<TextGenerateHistoryBean>> $completion);

    @Query("SELECT * FROM textGenerateHistoryBean   ORDER BY time DESC")
    @Nullable
    Object getCollectList(@NotNull Continuation<? super List<TextGenerateHistoryBean>> $completion);

    /**
     * Matches any substring of other1, so an empty title returns every row. A % or _ inside title
     * acts as a wildcard.
     */
    @Query("SELECT * FROM textGenerateHistoryBean WHERE other1 LIKE '%' || :title || '%'")
    @Nullable
    Object searchTitle(@NotNull String title, @NotNull Continuation<? super List<TextGenerateHistoryBean>> $completion);


    /**
     * index is quoted because INDEX is an SQL keyword.
     */
    @Query("SELECT * FROM textGenerateHistoryBean WHERE `index` = :id")
    @Nullable
    Object getByIds(int id, @NotNull Continuation<? super TextGenerateHistoryBean> $completion);

    @Query("DELETE FROM textGenerateHistoryBean")
    @Nullable
    Object deleteAll(@NotNull Continuation<? super Integer> $completion);

    @Query("SELECT COUNT(*) FROM textGenerateHistoryBean")
    @Nullable
    Object getCount(@NotNull Continuation<? super Integer> $completion);

    /**
     * With no ORDER BY, rows come in whatever order SQLite returns them. With limit 20 and offset
     * 40 the call yields rows 41 to 60 of that order.
     */
    @Query("SELECT * FROM textGenerateHistoryBean LIMIT :limit OFFSET :offset")
    @Nullable
    Object getAllByParagraph(int limit, int offset, @NotNull Continuation<? super List<TextGenerateHistoryBean>> $completion);
}
