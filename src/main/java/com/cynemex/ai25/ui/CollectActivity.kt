/*
 * Shows the entries marked as collected in a three-column grid, with a placeholder view when there
 * are none, and lets the user open an entry or clear them all. init builds the adapter and click
 * handling. onResume then calls loadData each time the screen comes back, so entries collected or
 * removed in the screens it opens are reflected. loadData and the clear handler both run in
 * lifecycleScope coroutines and switch between emptyView and recyclerView visibility.
 */
package com.cynemex.ai25.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationListInfo
import com.cynemex.ai25.databinding.ActivityCollectBinding
import com.cynemex.ai25.dialog.PublicDialog
import com.cynemex.ai25.ui.adapter.CollectAdapter
import kotlinx.coroutines.launch

class CollectActivity : BaseActivity<ActivityCollectBinding>() {
    var list: List<CreationListInfo> = ArrayList()
    var historyAdapter: CollectAdapter? = null

    /**
     * Reads the collect list from the database and shows either the grid or the empty view; any
     * exception is caught and dropped, leaving the views as they were.
     */
    fun loadData() {
        lifecycleScope.launch {
            try {
                list = DatabaseSingle.getInstance().db.creationListInfoDao().getCollectList()
                if (list.isNotEmpty()) {
                    // The safe call skips filling the grid if the adapter has not been created
                    // yet.
                    historyAdapter?.setItems(list)
                    viewBinding.emptyView.visibility = View.GONE
                    viewBinding.recyclerView.visibility = View.VISIBLE
                } else {
                    viewBinding.emptyView.visibility = View.VISIBLE
                    viewBinding.recyclerView.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_collect

    override fun init() {
        setCustomTitle("收藏夹")
        adControl.showAd(viewBinding.adContainer, this)
        historyAdapter = CollectAdapter(this, mutableListOf())
        historyAdapter!!.setOnItemClickListener { creationListInfo ->
            if(creationListInfo.title=="AI翻译") {
                CreationCopyAiFYActivity.startActivity(this, creationListInfo)
            }else{
                CreationActivity.startActivity(this, creationListInfo)
            }
        }
        viewBinding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        viewBinding.recyclerView.adapter = historyAdapter

        // After confirmation, every shown item is removed from the collection
        viewBinding.clearButton.setOnClickListener {
            PublicDialog.newInstance(8).apply {
              setOnConfirmListener {
                  this@CollectActivity.lifecycleScope.launch {
                      // Walks the adapter's items, which are the list from the last load, clearing
                      // isCollect and writing each entry back one update at a time.
                      historyAdapter!!.items.forEach {
                          it.isCollect = false
                          DatabaseSingle.getInstance().db.creationListInfoDao().update(it)
                      }
                      // loadData never touches clearButton, so once hidden here it stays hidden
                      // for this activity instance.
                      viewBinding.clearButton.visibility = View.GONE
                      viewBinding.recyclerView.visibility = View.GONE
                      viewBinding.emptyView.visibility = View.VISIBLE
                  }
              }
            }.show(supportFragmentManager,"PublicDialog8")
        }
    }

    override fun useAdControl() = true

    override fun onResume() {
        super.onResume()
        loadData()
    }
}
