/*
 * Shows stored creation entries in a three-column grid, opens a chosen entry in CreationActivity,
 * and lets only logged-in users reach the history screen. init wires the views and adapter once.
 * onResume then calls loadData each time the screen returns, which reads every row on the
 * lifecycle scope and hands the adapter all but the last. History checks the cached user name and
 * otherwise offers login.
 */
package com.cynemex.ai25.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationListInfo
import com.cynemex.ai25.databinding.ActivityHelpMeWriteBinding
import com.cynemex.ai25.dialog.PublicDialog
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.ui.adapter.WriteAdapter
import com.cynemex.ai25.util.ChatListStore
import kotlinx.coroutines.launch
import login.OneKeyLoginUtils

class HelpMeWriteActivity: BaseActivity<ActivityHelpMeWriteBinding?>() {



    /**
     * Null until init assigns it; loadData's safe call skips the update while it is null.
     */
    private var writeAdapter: WriteAdapter? = null
    /**
     * Holds the full query result, including the row the grid leaves out.
     */
    var listcreationListInfo:MutableList<CreationListInfo> = ArrayList<CreationListInfo>()

    private fun loadData() {
        lifecycleScope.launch {
            val infoQuery: List<CreationListInfo>
            infoQuery = try {
                DatabaseSingle.getInstance().db.creationListInfoDao().getAll()
            } catch (e: Exception) {
                // A failed read ends the coroutine without touching the grid, so it keeps its
                // previous items.
                return@launch
            }
            try {
                // With four stored rows the grid shows the first three; an empty table empties it.
                listcreationListInfo = infoQuery.toMutableList()
                // the last stored entry (the translator, opened from home) is left out of the shown list
                writeAdapter?.setItems(listcreationListInfo.dropLast(1).toMutableList())
                // Visibility is set only after a successful read and handoff.
                viewBinding!!.recyclerView.visibility = View.VISIBLE
            } catch (e: Exception) {
                // refresh failures are ignored
            }
        }
    }
    override fun init() {


        viewBinding!!.imgFinish.setOnClickListener{
            finish()
        }

        adControl!!.showBanner(viewBinding!!.adLinearLayout,this)


        // Starts empty; items arrive from loadData on resume.
        writeAdapter = WriteAdapter(this, ArrayList())
        writeAdapter!!.setOnItemClickListener {
            CreationActivity.startActivity(this@HelpMeWriteActivity,it)
        }
        viewBinding!!.recyclerView.layoutManager = GridLayoutManager(this, 3)
        viewBinding!!.recyclerView.adapter = writeAdapter

        viewBinding!!.history.setOnClickListener {
            // TextUtils.isEmpty is true for null or empty, so either counts as logged out.
            if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                startActivity(Intent(this@HelpMeWriteActivity, HistoryRecordActivity::class.java))
            } else {
                val loginDialog = PublicDialog.newInstance(7)
                loginDialog.setOnConfirmListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {


                        // Created on the first confirm and reused afterwards.
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@HelpMeWriteActivity)
                        // Returning here skips the LoginActivity fallback below.
                        return@setOnConfirmListener
                    }
                    val intent = Intent(this@HelpMeWriteActivity, LoginActivity::class.java)
                    startActivity(intent)
                }
                loginDialog.show(supportFragmentManager, "PublicDialog")
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up rows changed while another screen was in front.
        loadData()
    }


    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_help_me_write
    }

    override fun useAdControl(): Boolean {
        return true
    }

}
