package com.cynemex.ai25.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.cynemex.ai25.entity.CreationContentInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A writing template with its form fields (content, stored as JSON) and the user's state on it
 * (collected, last request). The template rows ship in assets/creation_list.json and are loaded
 * when the database is created (DatabaseSingle). Parcelable through its Gson form.
 */
@Entity
@TypeConverters(CreationListInfo.ContentConverter::class)
data class CreationListInfo(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var title: String = "",
    var image: String = "",
    var introduction: String = "",
    var backImage: String = "",
    var history: Boolean = false,
    var messageContent: String = "",
    var historyTime: Long = 0,
    var isCollect: Boolean = false,
    var content: List<CreationContentInfo> = ArrayList(),
) : Parcelable {

    class ContentConverter {
        @TypeConverter
        fun toJson(content: List<CreationContentInfo>): String = Gson().toJson(content)

        @TypeConverter
        fun fromJson(json: String): List<CreationContentInfo> =
            Gson().fromJson(json, object : TypeToken<List<CreationContentInfo>>() {}.type)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CreationListInfo> {
            override fun createFromParcel(source: Parcel): CreationListInfo =
                Gson().fromJson(source.readString(), CreationListInfo::class.java)

            override fun newArray(size: Int) = arrayOfNulls<CreationListInfo>(size)
        }
    }
}
