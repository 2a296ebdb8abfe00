package com.cynemex.ai25.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationListInfo
import kotlinx.coroutines.launch

/**
 * Form screen for a writing template: the form, its rules and the generate step are
 * CreationCopyAiFYActivity's; this screen adds the collect toggle, which writes isCollect back to
 * the template's row.
 */
class CreationActivity : CreationCopyAiFYActivity() {

    companion object {
        fun startActivity(context: Context, info: CreationListInfo) {
            val intent = Intent(context, CreationActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            context.startActivity(intent)
        }
    }

    override fun init() {
        super.init()
        viewBinding.tvCollect.visibility = View.VISIBLE
        showCollect()
        viewBinding.tvCollect.setOnClickListener {
            // The info, flag included, is parcelled to CreationResultActivity, whose update keeps it.
            info.isCollect = !info.isCollect
            showCollect()
            lifecycleScope.launch {
                DatabaseSingle.getInstance().db.creationListInfoDao().update(info)
            }
        }
    }

    private fun showCollect() {
        viewBinding.tvCollect.text = if (info.isCollect) "已收藏" else "收藏"
    }
}
