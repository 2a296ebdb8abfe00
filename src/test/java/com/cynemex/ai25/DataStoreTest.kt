package com.cynemex.ai25

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.cynemex.ai25.database.AppDatabase
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationRecordInfo
import com.cynemex.ai25.database.entity.TextGenerateHistoryBean
import com.cynemex.ai25.entity.AiChatBean
import com.cynemex.ai25.entity.MyCreateChatBean
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.net.constants.FeatureEnum
import com.cynemex.ai25.net.constants.SysConfigEnum
import com.cynemex.ai25.util.ChatListStore
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.LinkedList

/** The local stores: Room queries the screens use, the template rows, the chat lists, the login cache. */
@RunWith(RobolectricTestRunner::class)
class DataStoreTest {

    private fun memoryDb() = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()

    @Test
    fun textHistorySearchAndPaging() = runBlocking {
        val dao = memoryDb().creationTextGenerateDao()
        dao.inserts((1..5).map { TextGenerateHistoryBean(other1 = "周报$it", time = it.toLong()) })
        dao.insert(TextGenerateHistoryBean(other1 = "演讲稿", time = 9))
        assertEquals(5, dao.searchTitle("周报").size)
        assertEquals(6, dao.searchTitle("").size)
        assertEquals(listOf("周报3", "周报4"), dao.getAllByParagraph(2, 2).map { it.other1 })
        assertEquals("演讲稿", dao.getHistoryList().first().other1)
        assertEquals(6, dao.getCount())
        assertEquals("周报2", dao.getByIds(2)!!.other1)
    }

    @Test
    fun homeRecordsAreNewestOfEachGroup() = runBlocking {
        val dao = memoryDb().creationRecordInfoDao()
        fun record(infoId: Int, time: Long, user: String = "u1") = CreationRecordInfo(
            infoId = infoId, entryTitle = "T$infoId", messageContent = "q", responseContent = "a$time",
            timestamp = time, userName = user, image = "i", introduction = "x", backImage = "b",
        )
        dao.insert(record(1, 10)); dao.insert(record(1, 30)); dao.insert(record(2, 20)); dao.insert(record(3, 40, "u2"))
        // As MainActivity.recordList: one row per group, replaced by the group's newest, newest first.
        val list = dao.getInfoInUserNameAll("u1").map { dao.getInfoInTypeAll(it.groupId, "u1").first() }
        assertEquals(listOf(30L, 20L), list.sortedByDescending { it.time }.map { it.time })
        assertEquals("T1", list.first { it.groupId == 1 }.title)
    }

    @Test
    fun templatesShipWithTheDatabaseAndCollectListFollowsFlag() = runBlocking {
        val dao = DatabaseSingle.getInstance().db.creationListInfoDao()
        val all = dao.getAll()
        assertEquals("AI翻译", all.last().title)
        assertTrue(all.first().content.isNotEmpty())
        val before = dao.getCollectList().size
        val info = all.first { !it.isCollect }
        info.isCollect = true
        dao.update(info)
        assertEquals(before + 1, dao.getCollectList().size)
        assertTrue(dao.getCollectList().any { it.id == info.id && it.content == info.content })
    }

    private fun chat(name: String) = AiChatBean().apply {
        this.name = name; essentialinformation = "i"; content = "p"; modelType = "commonHelp$name"
    }

    @Test
    fun chatListsSaveLoadFindAndRemove() {
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        assertNull(ChatListStore.loadChatList())
        ChatListStore.saveChatList(LinkedList(listOf(chat("A"), chat("B"))))
        assertEquals(listOf("A", "B"), ChatListStore.getAiChatList().map { it.name })
        assertEquals("B", app.findChatBean("commonHelpB").name)
        app.removeChatBean("commonHelpA")
        assertEquals(listOf("B"), ChatListStore.getChatList().map { it.name })
        assertNull(app.findChatBean("commonHelpA"))
        ChatListStore.saveCreateChatList(LinkedList(listOf(MyCreateChatBean().apply { name = "C"; modelType = "commonChatC_x" })))
        assertEquals("C", app.findCreateChatBean("commonChatC_x").name)
        assertEquals(1, ChatListStore.loadChatList().size)
    }

    @Test
    fun loginDataDecidesGateAndSwitches() {
        CacheUtils.setUserPassword("u1", "p")
        CacheUtils.setLoginData(Gson().fromJson("""{"vip":false,"config":{"FREE_TRIALS":"5","ONE_KEY_LOGIN":"true"}}""", CacheUtils.LoginData::class.java))
        assertFalse(CacheUtils.canUse(FeatureEnum.AI_TOOL))
        assertTrue(CacheUtils.isNeedPay())
        assertEquals(5, CacheUtils.getConfigInt(SysConfigEnum.FREE_TRIALS))
        assertTrue(ChatListStore.isOneKeyLoginSupported())
        CacheUtils.setLoginData(Gson().fromJson("""{"vip":true,"needPay":false}""", CacheUtils.LoginData::class.java))
        assertTrue(CacheUtils.canUse(FeatureEnum.AI_TOOL))
        assertFalse(CacheUtils.isNeedPay())
        CacheUtils.exitLogin()
        assertFalse(CacheUtils.isLogin())
        assertFalse(CacheUtils.canUse(FeatureEnum.AI_TOOL))
    }
}
