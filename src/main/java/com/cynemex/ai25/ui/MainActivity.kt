/*
 * Drives the home screen: a header with login and membership state, a side drawer, three
 * collapsible sections (chat list, creation records, collected items) and a set of feature
 * entries. init wires every click listener and starts a background load of all creation-list rows.
 * onResume rebuilds the header and the three sections from the cache, the chat-list store and the
 * database, and onPause collapses the sections and closes the drawer again. Many entry points
 * check the cached user name first and, when it is empty, route to login either directly or after
 * a PublicDialog. EventBus carries token re-login, auto-login refresh and the news-board fetch.
 */
package com.cynemex.ai25.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.MyApplication
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationListInfo
import com.cynemex.ai25.database.entity.CreationRecordInfo
import com.cynemex.ai25.databinding.ActivityMainBinding
import com.cynemex.ai25.dialog.DialogExit
import com.cynemex.ai25.dialog.DialogTipAiFirst
import com.cynemex.ai25.dialog.PublicDialog
import com.cynemex.ai25.entity.EventRefresh
import com.cynemex.ai25.entity.ModelInfo
import com.cynemex.ai25.ext.ensureLogin
import com.cynemex.ai25.ext.ensureUsePay
import com.cynemex.ai25.ext.getAiUseCount
import com.cynemex.ai25.net.AppExecutors
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.net.InterfaceManager.LoginNet
import com.cynemex.ai25.net.NetManager
import com.cynemex.ai25.net.common.dto.TokenDto
import com.cynemex.ai25.net.constants.FeatureEnum
import com.cynemex.ai25.net.event.AutoLoginEvent
import com.cynemex.ai25.net.util.SharePreferenceUtils
import com.cynemex.ai25.ui.adapter.CreationListInfoAdapter
import com.cynemex.ai25.ui.adapter.DataListAdapter
import com.cynemex.ai25.ui.adapter.DataListRecordAdapter
import com.cynemex.ai25.util.ChatListStore
import charge.ChargeStatus
import login.OneKeyLoginUtils
import x1.ClickGuard
import prefs.PrefsUtils
import utils.ToastUtils2
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup
import java.util.ArrayList

/**
 * Every view is reached through viewBinding, typed by ActivityMainBinding.
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * Holds every creation-list row, filled by the coroutine at the end of init and read only by
     * the AI-translate entry. It stays empty until that load finishes, or for good if the query
     * throws.
     */
    var listcreationListInfo: List<CreationListInfo> = ArrayList()


    /**
     * Each of these three flags mirrors whether its section is expanded. It is set true when the
     * section opens, and false on its collapse button and in closeMenuAll.
     */
    var linZNTFlag = false
    var linCollectFlag = false
    var linRecordFlag = false



    /**
     * Keeps flagOpen in step with the drawer, whether the drawer moves through the close button or
     * by gesture.
     */
    private fun drawerLayoutInit() {
        //直接点击菜单开关不关闭
        viewBinding.drawerContent.setOnClickListener { }
        // Goes through open(0) rather than the layout directly, so flagOpen is reset at once
        // instead of waiting for the close callback.
        viewBinding.menuClose.setOnClickListener {
            open(0)
        }
        // Only the opened and closed callbacks do anything, so flagOpen changes only when the
        // drawer settles and not while it slides.
        viewBinding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
                flagOpen = 1
            }

            override fun onDrawerClosed(drawerView: View) {
                flagOpen = 0
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
    }

    /**
     * 1 while the drawer is open, anything else when closed. open() writes it, and so does the
     * drawer listener above when the drawer is swiped or its scrim tapped.
     */
    var flagOpen = 0

    /**
     * Fetches the news board. The page at the configured address is parsed with Jsoup, and the
     * text of each matching element becomes a headline in MyApplication's stringList.
     * EVENTREFRESH26 is posted when the fetch completes and also straight away when offline. If
     * the fetch or the parse throws, the exception is only printed and nothing is posted.
     */
    private fun getNews() {
        if (ChatListStore.isNetworkConnected(this)) {
            // Jsoup's get() blocks until the page is read, so the whole fetch is handed to
            // AppExecutors.runNetworkIO instead of running inline.
            AppExecutors.runNetworkIO {
                try {
                    // The page address is read from config under the key news_board_url rather
                    // than written here.
                    val urlStr = config.DefaultDownloadUrl.get(this, "news_board_url")
                    //传递url进行连接
                    val conn = Jsoup.connect(urlStr)
                    // Sends a fixed desktop-browser User-Agent with the request.
                    conn.header(
                        "User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64; rv:32.0) Gecko/    20100101 Firefox/32.0"
                    )
                    val titles: MutableList<String> = java.util.ArrayList()
                    //converts the http connection’s response into a Jsoup document.
                    val doc = conn.get()
                    //使用对应的Element获取数据
                    val temp = doc.getElementsByAttributeValue("class", "c-single-text-ellipsis")
                    //对每则新闻进行处理
                    for (news in temp) {
                        // getElementsByClass searches the element itself as well as its
                        // descendants, so li always contains news. li.text() joins the text of all
                        // matches with spaces.
                        val li = news.getElementsByClass("c-single-text-ellipsis")
                        //获取每则新闻的内容
                        val title = li.text()
                        //只保存有内容的部分
                        if (!TextUtils.isEmpty(title)) {
                            titles.add(title)
                        }
                    }
                    // The shared list is replaced only when at least one headline was found, so an
                    // empty page keeps the earlier headlines. clear followed by addAll changes the
                    // same list object, so anyone holding that reference sees the new items.
                    if (titles.size > 0) {
                        MyApplication.getInstance().stringList.clear()
                        MyApplication.getInstance().stringList.addAll(titles)
                    }
                    // Posted after any successful fetch, even when no headline was found.
                    EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH26))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH26))
        }
    }


    override fun useEventBus(): Boolean {
        return true
    }


    /**
     * Shows the first-use tip dialog once and wires the settings shortcut. The flag is stored
     * before the dialog is shown, so the tip does not return on a later launch, even if this one
     * is dismissed at once.
     */
    private fun initTip() {
        val guide = PrefsUtils.get("RiskTip", false) as Boolean
        if (!guide) {
            PrefsUtils.put("RiskTip", true)
            DialogTipAiFirst.newInstance().show(supportFragmentManager, "DialogTipAiFirst")
        }
        viewBinding.tipSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }


    /**
     * Fills the collected section. A logged-out user or an empty collect list gets the empty view;
     * otherwise at most five rows are shown. For example, eight collected rows show the first five
     * from getCollectList and reveal the more button, which opens CollectActivity.
     */
    private fun loadCollectData() {
        if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            viewBinding.collectEmpty.visibility = View.VISIBLE
            viewBinding.rvCollect.visibility = View.GONE
            viewBinding.collectMore.visibility = View.GONE
        } else {
            lifecycleScope.launch {
                try {
                    // lifecycleScope launches on the main dispatcher by default, so the views
                    // below are changed on the main thread. Any exception from the query or the
                    // views is swallowed, and the section keeps its previous state.
                    val infos = DatabaseSingle.getInstance().db!!.creationListInfoDao().getCollectList()
                    val creationListInfoAdapter = CreationListInfoAdapter(this@MainActivity, ArrayList())
                    // Rows with this one title open the translation screen, and every other title
                    // opens the general creation screen. type!! requires the adapter never to pass
                    // null.
                    creationListInfoAdapter.setOnItemClickListener { type ->
                        if (type!!.title.equals("AI翻译")) {
                            CreationCopyAiFYActivity.startActivity(this@MainActivity, type)
                        } else {
                            CreationActivity.startActivity(this@MainActivity, type)
                        }
                    }
                    if (infos.isNotEmpty()) {
                        if (infos.size > 5) {
                            // subList is a view backed by infos, not a copy, and it goes to the
                            // adapter as is.
                            creationListInfoAdapter.setItems(infos.subList(0, 5))
                        } else {
                            creationListInfoAdapter.setItems(infos)
                        }
                        viewBinding.collectMore.visibility = View.VISIBLE
                        // A new adapter and layout manager are set on every call and replace the
                        // ones from the previous resume.
                        viewBinding.rvCollect.setAdapter(creationListInfoAdapter)
                        viewBinding.rvCollect.setLayoutManager(LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false))
                        viewBinding.rvCollect.visibility = View.VISIBLE
                        viewBinding.collectEmpty.visibility = View.GONE
                    } else {
                        viewBinding.collectEmpty.visibility = View.VISIBLE
                        viewBinding.rvCollect.visibility = View.GONE
                        viewBinding.collectMore.visibility = View.GONE
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * Fills the history section with the user's records, newest first and capped at five. Each
     * record is first replaced by the first row of its group.
     */
    private fun recordList() {
        if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            viewBinding.recordEmpty.visibility = View.VISIBLE
            viewBinding.recordMore.visibility = View.GONE
            viewBinding.rvRecord.visibility = View.GONE
        } else {
            lifecycleScope.launch {
                val db = DatabaseSingle.getInstance().db
                val userName = CacheUtils.getUserPassword().getUserName()
                val list: MutableList<CreationRecordInfo> = db!!.creationRecordInfoDao().getInfoInUserNameAll(userName).toMutableList()
                if (list.size <= 0) {
                    viewBinding.recordEmpty.visibility = View.VISIBLE
                    viewBinding.recordMore.visibility = View.GONE
                    viewBinding.rvRecord.visibility = View.GONE
                } else {
                    // Each record is swapped for the first row that getInfoInTypeAll returns for
                    // its groupId and this user. first() throws if that query returns no rows.
                    for (i in list.indices) {
                        val record = list[i]
                        list[i] = db.creationRecordInfoDao().getInfoInTypeAll(record.groupId, userName).first()
                    }
                    // Sorting happens after the swap, so the order uses the times of the
                    // replacement rows. Rows with times 30, 10 and 20 end up as 30, 20, 10.
                    val sortedList = list.sortedByDescending { it.time }
                    // The adapter is built with the full sorted list and then given at most its
                    // first five rows through setItems below.
                    val dataListRecordAdapter = DataListRecordAdapter(this@MainActivity, sortedList)
                    // The login check is repeated at tap time, because the user may have logged
                    // out after the list was built. A logged-out tap offers login through
                    // PublicDialog instead of opening the record.
                    dataListRecordAdapter.setOnItemClickListener { bean ->
                        if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                            val publicDialog = PublicDialog.newInstance(7)
                            publicDialog.setOnResultListener {
                                if (ChatListStore.isOneKeyLoginSupported()) {
                                    if (oneKeyLoginUtils == null) {
                                        oneKeyLoginUtils = OneKeyLoginUtils()
                                    }
                                    oneKeyLoginUtils!!.login(this@MainActivity)
                                } else {
                                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                                }
                            }
                            publicDialog.show(supportFragmentManager, "publicDialog")
                        } else {
                            HistoryDetailsActivity.startActivity(this@MainActivity, bean)
                        }
                    }
                    if (sortedList.isNotEmpty() && sortedList.size > 5) {
                        dataListRecordAdapter.setItems(sortedList.subList(0, 5))
                    } else {
                        dataListRecordAdapter.setItems(sortedList)
                    }
                    // The more button is shown for any non-empty history, even with five rows or
                    // fewer. It opens HistoryRecordActivity.
                    viewBinding.recordMore.visibility = View.VISIBLE
                    viewBinding.rvRecord.setAdapter(dataListRecordAdapter)
                    viewBinding.rvRecord.setLayoutManager(LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false))
                    viewBinding.rvRecord.visibility = View.VISIBLE
                    viewBinding.recordEmpty.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Refreshes the header from the cached login state. A logged-in user gets the user name, a
     * fixed avatar and, when charging or payment applies, exactly one of the two membership
     * badges, chosen by whether AI_TOOL can be used. A logged-out user gets a login prompt, the
     * other avatar and no badges.
     */
    private fun updateData() {
        // Read once, so both badge lines below use the same answer.
        val useAiTool = CacheUtils.canUse(FeatureEnum.AI_TOOL)
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            val feature = SharePreferenceUtils.get("EXTRA_FEATURE2", "") as String
            // Only the exact value "1" refreshes the login data; an empty or any other stored value
            // leaves it alone.
            if (!TextUtils.isEmpty(feature) && feature.equals("1")) {
                LoginNet.refreshLoginData()
            }
            viewBinding.userName.setText(CacheUtils.getUserPassword().getUserName())
            viewBinding.loginTip.setVisibility(View.GONE)
            viewBinding.userAvatar.setImageResource(R.mipmap.imglogin)

            // When neither charging nor payment applies, both badges stay hidden even for a user
            // who can use the tool.
            if (ChargeStatus.isChargeEnabled() || CacheUtils.isNeedPay()) {
                viewBinding.openVip.visibility = if (useAiTool) View.GONE else View.VISIBLE
                viewBinding.vipOpened.visibility = if (!useAiTool) View.GONE else View.VISIBLE
            }else{
                viewBinding.openVip.visibility = View.GONE
                viewBinding.vipOpened.visibility =  View.GONE
            }


        } else {
            viewBinding.userAvatar.setImageResource(R.mipmap.notloginimg)
            viewBinding.userName.setText("登录/注册")
            viewBinding.loginTip.setVisibility(View.VISIBLE)
            viewBinding.openVip.visibility = View.GONE
            viewBinding.vipOpened.visibility = View.GONE
        }
    }

    /**
     * Fills the chat section from ChatListStore with at most five entries. Tapping an entry opens
     * ChatAiActivity with a ModelInfo built from that entry's name, model type, essential
     * information and content. Logged out, a null list and an empty list all show the empty view,
     * and any exception is only printed.
     */
    private fun zntBeanList() {
        try {
            if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val dataList = ChatListStore.getChatList()
                val zntListAdapter = DataListAdapter { bean ->
                    val dataInfo = ModelInfo(
                        bean.name,
                        bean.modelType,
                        bean.essentialinformation,
                        bean.content,
                        1,
                        "",
                        0,
                        ""
                    )
                    ChatAiActivity.startActivity(this@MainActivity, dataInfo)
                }
                // Seven stored chats, for instance, give the first five here and a visible more
                // button, which leads to NotifyChatActivity.
                if (dataList != null && dataList.isNotEmpty()) {
                    if (dataList.size > 5) {
                        zntListAdapter.items = dataList.subList(0, 5)
                    } else {
                        zntListAdapter.items = dataList
                    }
                    viewBinding.zntMore.visibility = View.VISIBLE
                    viewBinding.rvZnt.setAdapter(zntListAdapter)
                    viewBinding.rvZnt.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                    viewBinding.rvZnt.visibility = View.VISIBLE
                    viewBinding.zntEmpty.visibility = View.GONE
                } else {
                    viewBinding.zntEmpty.visibility = View.VISIBLE
                    viewBinding.rvZnt.visibility = View.GONE
                    viewBinding.zntMore.visibility = View.GONE
                }
            } else {
                viewBinding.zntEmpty.visibility = View.VISIBLE
                viewBinding.rvZnt.visibility = View.GONE
                viewBinding.zntMore.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the one-time setup: the first-use tip, a toast when offline, token re-login, drawer
     * wiring, every click listener and the background load of creation-list rows. One pattern
     * repeats below: with no cached user name, a tap goes to login, directly or after PublicDialog
     * is confirmed; otherwise it does its own action.
     */
    override fun init() {
        initTip()
        // Only warns; start-up continues without a network.
        if (!ChatListStore.isNetworkConnected(this)) {
            ToastUtils2.show(this, "无网络连接，请检查网络设置")
        }
        // A cached session logs in again on start (onToken → NetManager.logNetSingle).
        if (CacheUtils.getToken().isNotEmpty()) EventBus.getDefault().post(TokenDto(CacheUtils.getToken()))
        drawerLayoutInit()
        // open(1) opens the drawer and also sets flagOpen, which onBackPressed reads.
        viewBinding.menuOpen.setOnClickListener {
            open(1)
        }
        // Tapping the name does nothing once the user is logged in, while the avatar and the login
        // tip below go to settings instead.
        viewBinding.userName.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                if (ChatListStore.isOneKeyLoginSupported()) {
                    // OneKeyLoginUtils is created on the first tap that needs it and reused after
                    // that. When one-key login is not supported, LoginActivity opens instead.
                    if (oneKeyLoginUtils == null) {
                        oneKeyLoginUtils = OneKeyLoginUtils()
                    }
                    oneKeyLoginUtils!!.login(this@MainActivity)
                } else {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                }
            }
        }
        viewBinding.userAvatar.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                if (ChatListStore.isOneKeyLoginSupported()) {
                    if (oneKeyLoginUtils == null) {
                        oneKeyLoginUtils = OneKeyLoginUtils()
                    }
                    oneKeyLoginUtils!!.login(this@MainActivity)
                } else {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                }
            } else {
                startActivity(Intent(this@MainActivity, SettingActivity::class.java))
            }
        }
        viewBinding.loginTip.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                if (ChatListStore.isOneKeyLoginSupported()) {
                    if (oneKeyLoginUtils == null) {
                        oneKeyLoginUtils = OneKeyLoginUtils()
                    }
                    oneKeyLoginUtils!!.login(this@MainActivity)
                } else {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                }
            } else {
                startActivity(Intent(this@MainActivity, SettingActivity::class.java))
            }
        }
        viewBinding.openVip.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                if (ChatListStore.isOneKeyLoginSupported()) {
                    if (oneKeyLoginUtils == null) {
                        oneKeyLoginUtils = OneKeyLoginUtils()
                    }
                    oneKeyLoginUtils!!.login(this@MainActivity)
                } else {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                }
            } else {
                // A logged-in user goes to PayActivity from here. updateData shows this button
                // only when payment applies and AI_TOOL is not usable.
                startActivity(Intent(this@MainActivity, PayActivity::class.java))
            }
        }
        // Expanding swaps the collapsed row for the expanded layout and sets the section's flag,
        // and recordCollapse below reverses both. The chat and collect sections follow the same
        // pattern.
        viewBinding.linRecord.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnResultListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@MainActivity)
                    } else {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }
                publicDialog.show(supportFragmentManager, "publicDialog")
            } else {
                linRecordFlag = true
                viewBinding.linRecordExpanded.visibility = View.VISIBLE
                viewBinding.linRecord.visibility = View.GONE
            }
        }
        viewBinding.recordCollapse.setOnClickListener {
            linRecordFlag = false
            viewBinding.linRecordExpanded.visibility = View.GONE
            viewBinding.linRecord.visibility = View.VISIBLE
        }
        viewBinding.linZnt.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnResultListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@MainActivity)
                    } else {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }
                publicDialog.show(supportFragmentManager, "publicDialog")
            } else {
                linZNTFlag = true
                viewBinding.linZntExpanded.visibility = View.VISIBLE
                viewBinding.linZnt.visibility = View.GONE
            }
        }
        viewBinding.zntCollapse.setOnClickListener {
            linZNTFlag = false
            viewBinding.linZntExpanded.visibility = View.GONE
            viewBinding.linZnt.visibility = View.VISIBLE
        }

        // Opens without any login check, as do the news, role, record-more and collect-more
        // entries.
        viewBinding.helpMeWrite.setOnClickListener {
            startActivity(Intent(this@MainActivity, HelpMeWriteActivity::class.java))
        }

        viewBinding.linCollect.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnResultListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@MainActivity)
                    } else {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }
                publicDialog.show(supportFragmentManager, "publicDialog")
            } else {
                linCollectFlag = true
                viewBinding.linCollectExpanded.visibility = View.VISIBLE
                viewBinding.linCollect.visibility = View.GONE
            }
        }

        viewBinding.collectCollapse.setOnClickListener {
            linCollectFlag = false
            viewBinding.linCollectExpanded.visibility = View.GONE
            viewBinding.linCollect.visibility = View.VISIBLE
        }

        viewBinding.zntMore.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnResultListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@MainActivity)
                    } else {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }
                publicDialog.show(supportFragmentManager, "publicDialog")
            } else {
                startActivity(Intent(this@MainActivity, NotifyChatActivity::class.java))
            }
        }
        viewBinding.recordMore.setOnClickListener {
            startActivity(Intent(this@MainActivity, HistoryRecordActivity::class.java))
        }
        viewBinding.createChat.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnResultListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@MainActivity)
                    } else {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }
                publicDialog.show(supportFragmentManager, "publicDialog")
            } else {
                CreateChatActivity.startIntent(this@MainActivity, "")
            }
        }
        viewBinding.aiTranslate.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnResultListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@MainActivity)
                    } else {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }
                publicDialog.show(supportFragmentManager, "publicDialog")
            } else {
                // Opens the last entry of listcreationListInfo. Before the asynchronous load in
                // init has finished, or with no rows, the tap does nothing.
                listcreationListInfo.lastOrNull()?.let { CreationCopyAiFYActivity.startActivity(this@MainActivity, it) }
            }
        }
        viewBinding.aiDrawing.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnResultListener {
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this@MainActivity)
                    } else {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }
                publicDialog.show(supportFragmentManager, "publicDialog")
            } else {
                AiDrawingMainActivity.startIntent(this@MainActivity, 1)
            }
        }
        viewBinding.newsEntry.setOnClickListener {
            startActivity(Intent(this@MainActivity, NewsActivity::class.java))
        }
        viewBinding.aiChat.setOnClickListener {
            // When ClickGuard.check returns false, the tap is dropped before any of the steps
            // below.
            if (!ClickGuard.check()) {
                return@setOnClickListener
            }
            // The chat opens only at the end of three nested callbacks: ensureLogin, then
            // getAiUseCount, then ensureUsePay. If any of them does not invoke its block, nothing
            // opens.
            ensureLogin({
                getAiUseCount(this@MainActivity) {
                    ensureUsePay(this@MainActivity) {
                        // The title comes from the aiznzj string resource, the model type is
                        // commonChat and the greeting text is fixed.
                        val dataInfo = ModelInfo(
                            getString(R.string.aiznzj), "commonChat",
                            "你好，欢迎回来，想聊点什么话题呢，我无所不知，期待你的询问！", "",
                            0, "dh", 0, ""
                        )
                        ChatAiActivity.startActivity(this@MainActivity, dataInfo)
                    }
                }
            })
        }
        viewBinding.role.setOnClickListener {
            startActivity(Intent(this, RoleActivity::class.java))
        }
        // Stores a mutable copy of every creation-list row. A failing query is swallowed, which
        // leaves the previous list, empty at first.
        lifecycleScope.launch {
            try {
                val db = DatabaseSingle.getInstance().db
                val list = db!!.creationListInfoDao().getAll()
                listcreationListInfo = list.toMutableList()
            } catch (e: Exception) {
            }
        }
        viewBinding.collectMore.setOnClickListener {
            startActivity(Intent(this, CollectActivity::class.java))
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }


    /**
     * All four sections are rebuilt on every resume, so logins, new records and new collects made
     * on other screens show up on return. The try only covers the synchronous parts; work launched
     * inside recordList and loadCollectData runs later and escapes this catch.
     */
    override fun onResume() {
        super.onResume()
        try {
            updateData()
            zntBeanList()
            recordList()
            loadCollectData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only EVENTREFRESH25 starts a news fetch. The EVENTREFRESH26 that getNews posts when it
     * finishes is ignored here, so the fetch does not repeat itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefresh(refresh: EventRefresh?) {
        if (refresh != null) {
            if (refresh.path == EventRefresh.EVENTREFRESH25) {
                getNews()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToken(dto: TokenDto?) {
        try {
            // A null event makes dto!! throw; that, and any failure inside logNetSingle, is caught
            // and printed.
            NetManager.logNetSingle(dto!!.token, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoLogin(event: AutoLoginEvent?) {
        // Only a successful auto-login refreshes the header; a failed one leaves the header as it
        // is until the next resume.
        if (event != null && event.isSuccess) {
            try {
                updateData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The parameter shadows the field of the same name, hence this.flagOpen. A value of 1 opens
     * the left drawer and any other value closes all drawers, so open(0) and open(2) do the same
     * thing.
     */
    fun open(flagOpen: Int) {
        this.flagOpen = flagOpen
        if (flagOpen == 1) {
            viewBinding.drawerLayout.openDrawer(Gravity.LEFT)
        } else {
            viewBinding.drawerLayout.closeDrawers()
        }
    }

    /**
     * Collapses all three sections and clears their flags, the same steps the three collapse
     * buttons in init perform one by one.
     */
    fun closeMenuAll() {
        linRecordFlag = false
        viewBinding.linRecordExpanded.visibility = View.GONE
        viewBinding.linRecord.visibility = View.VISIBLE
        linZNTFlag = false
        viewBinding.linZntExpanded.visibility = View.GONE
        viewBinding.linZnt.visibility = View.VISIBLE
        linCollectFlag = false
        viewBinding.linCollectExpanded.visibility = View.GONE
        viewBinding.linCollect.visibility = View.VISIBLE
    }


    /**
     * The first back press closes the drawer if it is open. Otherwise an exit
     * confirmation is shown, and the activity finishes only from its exit listener.
     */
    override fun onBackPressed() {
        // The decision rests on flagOpen, not on the layout, so it relies on the listener and
        // open() keeping that field current.
        if (flagOpen == 1) {
            open(0)
        } else {
            val exit = DialogExit.newInstance()
            // finish runs only from the dialog's exit listener, so dismissing the dialog any other
            // way keeps the activity.
            exit.setOnExitListener { finish() }
            exit.show(supportFragmentManager, "MainDIAlog")
        }
    }

    /**
     * Leaving the screen closes the drawer and collapses every section, so the home screen comes
     * back in its default state. Exceptions here are ignored.
     */
    override fun onPause() {
        super.onPause()
        try {
            open(0)
            closeMenuAll()
        } catch (e: Exception) {
        }
    }
}
