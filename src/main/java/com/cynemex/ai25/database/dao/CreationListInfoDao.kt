package com.cynemex.ai25.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.cynemex.ai25.database.entity.CreationListInfo

@Dao
interface CreationListInfoDao {
    /**
     * In id order, so the translator template (the last row of the template file) comes last.
     */
    @Query("SELECT * FROM CreationListInfo ORDER BY id")
    suspend fun getAll(): List<CreationListInfo>

    @Query("SELECT * FROM CreationListInfo WHERE isCollect = 1 ORDER BY id")
    suspend fun getCollectList(): List<CreationListInfo>

    @Update
    suspend fun update(info: CreationListInfo)
}
