package com.cynemex.ai25.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson

/**
 * One saved creation result of a user for the template infoId. Records of the same groupId (by
 * default the template) form one entry of the home screen's record list. Parcelable through its
 * Gson form.
 */
@Entity
data class CreationRecordInfo(
    val infoId: Int,
    val entryTitle: String,
    val messageContent: String,
    val responseContent: String,
    val timestamp: Long,
    val userName: String,
    val image: String,
    val introduction: String,
    val backImage: String,
    val groupId: Int = infoId,
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
) : Parcelable {

    // The readers name these values title, time and img.
    val title get() = entryTitle
    val time get() = timestamp
    val img get() = image

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CreationRecordInfo> {
            override fun createFromParcel(source: Parcel): CreationRecordInfo =
                Gson().fromJson(source.readString(), CreationRecordInfo::class.java)

            override fun newArray(size: Int) = arrayOfNulls<CreationRecordInfo>(size)
        }
    }
}
