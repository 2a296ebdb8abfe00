/*
 * Fragment form of the collected-entries list that reuses the activity's layout binding but uses a
 * two-column grid. It adds no ad, no clear action and no title check, so every entry opens
 * CreationActivity. initData creates the adapter and its click handler, and onResume reloads the
 * list from the database on every return.
 */
package com.cynemex.ai25.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationListInfo
import com.cynemex.ai25.databinding.ActivityCollectBinding
import com.cynemex.ai25.ui.adapter.CollectAdapter
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class CollectFragment : BaseFragment<ActivityCollectBinding>() {
    var list: List<CreationListInfo> = ArrayList()
    private var historyAdapter: CollectAdapter? = null

    /**
     * newFragments returns a fresh instance with no arguments set, since the fragment reads no
     * arguments.
     */
    companion object {
        @JvmStatic
        fun newFragments(): CollectFragment {
            return CollectFragment()
        }
    }

    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int = R.layout.activity_collect

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Same flow as the activity's loadData: the query runs in lifecycleScope, an empty result
     * shows emptyView, and exceptions are swallowed.
     */
    fun loadData() {
        lifecycleScope.launch {
            try {
                list = DatabaseSingle.getInstance().db.creationListInfoDao().getCollectList()
                if (list.isNotEmpty()) {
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

    override fun initData() {
        historyAdapter = CollectAdapter(requireActivity(), mutableListOf())
        historyAdapter!!.setOnItemClickListener { creationListInfo ->
            CreationActivity.startActivity(requireActivity(), creationListInfo)
        }
        // Uses two columns here, where the activity uses three.
        viewBinding.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        viewBinding.recyclerView.adapter = historyAdapter
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }
}
