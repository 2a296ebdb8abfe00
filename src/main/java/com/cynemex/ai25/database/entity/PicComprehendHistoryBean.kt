package com.cynemex.ai25.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Table kept in the database schema; nothing reads or writes its rows.
 */
@Entity
data class PicComprehendHistoryBean(@PrimaryKey(autoGenerate = true) val id: Int = 0)
