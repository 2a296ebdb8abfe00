package com.cynemex.ai25.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cynemex.ai25.database.entity.CreationRecordInfo

@Dao
interface CreationRecordInfoDao {
    @Insert
    suspend fun insert(info: CreationRecordInfo)

    /**
     * One record per groupId of the user (which one of a group is not defined; getInfoInTypeAll
     * gives the newest).
     */
    @Query("SELECT * FROM CreationRecordInfo WHERE userName = :userName GROUP BY groupId")
    suspend fun getInfoInUserNameAll(userName: String): List<CreationRecordInfo>

    /**
     * The user's records of one group, newest first.
     */
    @Query("SELECT * FROM CreationRecordInfo WHERE groupId = :groupId AND userName = :userName ORDER BY timestamp DESC")
    suspend fun getInfoInTypeAll(groupId: Int, userName: String): List<CreationRecordInfo>

    /**
     * Every record of the user, newest first.
     */
    @Query("SELECT * FROM CreationRecordInfo WHERE userName = :userName ORDER BY timestamp DESC")
    suspend fun getAllByUserName(userName: String): List<CreationRecordInfo>
}
