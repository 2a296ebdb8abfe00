/*
 * Room data access for the textGenerateHistoryBean table, covering inserts and updates by primary
 * key, lists ordered by time, a title search, a count and paging.
 */
package com.cynemex.ai25.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.cynemex.ai25.database.entity.TextGenerateHistoryBean

/**
 * Each method is a Kotlin suspend function. From Java it takes a Continuation and returns Object,
 * either the result or a marker that the call suspended.
 */
@Dao
interface TextGenerateDao {
    /**
     * With REPLACE, a bean whose index already exists overwrites that row. An index of 0 counts as
     * unset, so the row gets a new autoincremented key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserts(myTexts: List<TextGenerateHistoryBean>)

    /**
     * Returns the row id of the inserted or replaced row, which for this integer key is its index.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(myText: TextGenerateHistoryBean): Long

    @Update
    suspend fun update(histories: Array<TextGenerateHistoryBean>)

    @Update
    suspend fun update(histories: List<TextGenerateHistoryBean>)

    @Delete
    suspend fun delete(histories: Array<TextGenerateHistoryBean>)

    @Query("SELECT * FROM textGenerateHistoryBean")
    suspend fun getAll(): List<TextGenerateHistoryBean>

    @Query("SELECT * FROM textGenerateHistoryBean  ORDER BY time DESC")
    suspend fun getHistoryList(): List<TextGenerateHistoryBean>

    @Query("SELECT * FROM textGenerateHistoryBean   ORDER BY time DESC")
    suspend fun getCollectList(): List<TextGenerateHistoryBean>

    /**
     * The title can match anywhere inside other1. A % or _ in title acts as a wildcard, and SQLite
     * LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM textGenerateHistoryBean WHERE other1 LIKE '%' || :title || '%'")
    suspend fun searchTitle(title: String): List<TextGenerateHistoryBean>


    /**
     * The column name is quoted because INDEX is an SQL keyword. Returns null when no row has that
     * key.
     */
    @Query("SELECT * FROM textGenerateHistoryBean WHERE `index` = :id")
    suspend fun getByIds(id: Int): TextGenerateHistoryBean?

    @Query("DELETE FROM textGenerateHistoryBean")
    suspend fun deleteAll(): Int

    @Query("SELECT COUNT(*) FROM textGenerateHistoryBean")
    suspend fun getCount(): Int

    /**
     * There is no ORDER BY, so pages follow the order SQLite returns rows in. For example, limit
     * 20 with offset 40 skips 40 rows and gives the third page.
     */
    @Query("SELECT * FROM textGenerateHistoryBean LIMIT :limit OFFSET :offset")
    suspend fun getAllByParagraph(limit: Int, offset: Int): List<TextGenerateHistoryBean>
}
