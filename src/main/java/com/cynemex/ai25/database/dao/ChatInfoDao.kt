/*
 * Room access to chat messages: insert one message, read a conversation by modelType, or delete
 * all of its messages.
 */
package com.cynemex.ai25.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cynemex.ai25.database.entity.ChatInfo

@Dao
interface ChatInfoDao {
    /**
     * Returns the row id that the autoincrement key assigned.
     */
    @Insert
    suspend fun insert(info: ChatInfo): Long

    /** The messages of one conversation, oldest first. */
    @Query("SELECT * FROM ChatInfo WHERE modelType = :modelType ORDER BY time, id")
    suspend fun getChatList(modelType: String): List<ChatInfo>

    @Query("DELETE FROM ChatInfo WHERE modelType = :modelType")
    suspend fun deleteChat(modelType: String)
}
