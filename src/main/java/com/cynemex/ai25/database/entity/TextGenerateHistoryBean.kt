package com.cynemex.ai25.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A text generation: its title (other1), text and time.
 */
@Entity(tableName = "textGenerateHistoryBean")
data class TextGenerateHistoryBean(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "index") var index: Int = 0,
    var other1: String = "",
    var content: String = "",
    var time: Long = 0,
)
