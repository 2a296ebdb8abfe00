/*
 * Loads the logged-in user's CreationRecordInfo rows into a HistoryRecordAdapter and loads them
 * again whenever a RefreshHistoryEventBus arrives, because useEventBus registers this screen. The
 * adapter starts empty in init, and each loadData replaces its items and toggles the empty view.
 */
package com.cynemex.ai25.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.databinding.ActivityHistoryRecordBinding
import com.cynemex.ai25.entity.RefreshHistoryEventBus
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.ui.adapter.HistoryRecordAdapter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All creation records of the logged-in user, newest first; a tap opens HistoryDetailsActivity.
 */
class HistoryRecordActivity : BaseActivity<ActivityHistoryRecordBinding>() {
    /**
     * This is created in init before any load, which is what makes the !! uses in loadData and in
     * the click listener hold.
     */
    private var historyAdapter: HistoryRecordAdapter? = null

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_history_record

    override fun useEventBus() = true

    override fun init() {
        setCustomTitle("历史记录")
        historyAdapter = HistoryRecordAdapter(this, mutableListOf())
        historyAdapter!!.setOnItemClickListener { HistoryDetailsActivity.startActivity(this, it) }
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = historyAdapter
        loadData()
    }

    /**
     * Records are matched by the user name from CacheUtils.getUserPassword, and their order comes
     * from the DAO query. The load runs in lifecycleScope, so a load still running stops with the
     * activity.
     */
    private fun loadData() {
        lifecycleScope.launch {
            val list = DatabaseSingle.getInstance().db.creationRecordInfoDao()
                .getAllByUserName(CacheUtils.getUserPassword().userName)
            historyAdapter!!.setItems(list)
            viewBinding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Posted by CreationResultActivity after it saved a record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHistory(event: RefreshHistoryEventBus) {
        loadData()
    }
}
