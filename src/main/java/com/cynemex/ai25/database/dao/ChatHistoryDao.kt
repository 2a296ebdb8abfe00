/*
 * Declares a Room DAO interface with no query or write methods.
 */
package com.cynemex.ai25.database.dao

import androidx.room.Dao

@Dao
interface ChatHistoryDao
