package com.cynemex.ai25.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One message of a chat: modelType names the conversation, role is "user" or "assistant".
 */
@Entity
data class ChatInfo(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var modelType: String = "",
    var role: String = "",
    var content: String = "",
    var time: Long = 0
)
