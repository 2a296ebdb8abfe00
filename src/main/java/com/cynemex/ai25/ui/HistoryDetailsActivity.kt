/*
 * Takes a CreationRecordInfo passed as a Parcelable extra under "EXTRA_DATA" and fills the title,
 * request and result views from it once in init; nothing is read from the database.
 */
package com.cynemex.ai25.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.entity.CreationRecordInfo
import com.cynemex.ai25.databinding.ActivityHistoryDetailsBinding

/**
 * Shows one saved creation record: the request that was sent and the result that came back.
 */
class HistoryDetailsActivity : BaseActivity<ActivityHistoryDetailsBinding>() {

    companion object {
        fun startActivity(context: Context, info: CreationRecordInfo) {
            val intent = Intent(context, HistoryDetailsActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            context.startActivity(intent)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_history_details

    override fun init() {
        // The !! makes a start without the extra fail at once; startActivity above is what puts it
        // there.
        val info = intent.getParcelableExtra<CreationRecordInfo>("EXTRA_DATA")!!
        setCustomTitle(info.title)
        viewBinding.tvRequest.text = info.messageContent
        viewBinding.tvResult.text = info.responseContent
    }
}
