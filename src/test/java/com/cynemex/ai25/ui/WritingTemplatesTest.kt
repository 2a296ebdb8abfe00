/*
 * Robolectric tests that drive the writing screens against StubServer and the app database,
 * checking prompt text, saved records, collects and field limits. Each test starts from logIn with
 * a freshly registered user. The helpers build on one another: waitFor polls while running
 * main-looper work, lay forces a RecyclerView to create its row holders, form opens a template's
 * form with rows ready, and type, choose and generate act on those rows. Since generate consumes
 * each started intent, it can be called repeatedly in one test.
 */
package com.cynemex.ai25.ui

import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.cynemex.ai25.StubServer
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationListInfo
import com.cynemex.ai25.database.entity.CreationRecordInfo
import com.cynemex.ai25.entity.RefreshHistoryEventBus
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.net.HttpUtils
import com.cynemex.ai25.net.InterfaceManager
import com.cynemex.ai25.net.common.CommonApiService
import com.cynemex.ai25.net.common.dto.LoginDto
import com.cynemex.ai25.ui.adapter.HistoryRecordAdapter
import com.cynemex.ai25.ui.adapter.WriteAdapter
import com.enydkejigs.ltzs.R
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import prefs.PrefsUtils
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Writing templates, the translator, records and collects, then the form's rules. */
@RunWith(RobolectricTestRunner::class)
class WritingTemplatesTest {
    /**
     * A new name per test (nanoTime), so queries by user name return only this test's records and
     * single() holds.
     */
    private lateinit var user: String
    /**
     * Read through the singleton on every access rather than cached.
     */
    private val db get() = DatabaseSingle.getInstance().db

    @Before
    fun logIn() {
        // The stub server must be running before register and login reach it.
        StubServer.ensureStarted()
        user = "w" + System.nanoTime()
        assertTrue(HttpUtils.getInstance().getService(CommonApiService::class.java).register(LoginDto(user, "secret1")).success())
        // Login finishes asynchronously; the waitFor below holds the test until CacheUtils reports
        // it.
        InterfaceManager.LoginNet.login(user, "secret1")
        waitFor { CacheUtils.isLogin() }
    }

    /**
     * Fails with "timed out" after 15 s; each round idles the main looper so posted callbacks run,
     * then sleeps 20 ms to give background work time.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Exact 1080x9000 measure and layout, tall enough that every form row gets a holder; without
     * it findViewHolderForAdapterPosition returns null.
     */
    private fun lay(rv: RecyclerView) = rv.apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 9000)
    }

    /**
     * Throws NoSuchElementException when no stored template has that title.
     */
    private fun template(title: String) = runBlocking { db.creationListInfoDao().getAll().first { it.title == title } }

    /**
     * The template travels as the Parcelable extra "EXTRA_DATA"; setup takes the activity to
     * resumed, then the rows are laid out.
     */
    private fun <T : CreationCopyAiFYActivity> form(info: CreationListInfo, cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("EXTRA_DATA", info as Parcelable)).setup().get().also { lay(it.viewBinding.recyclerView) }

    private fun form(title: String) = form(template(title), CreationActivity::class.java)
    /**
     * Lays out again on each call so the holder reflects adapter changes such as a shown custom
     * box.
     */
    private fun field(a: CreationCopyAiFYActivity, i: Int): View = lay(a.viewBinding.recyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Returns what the EditText kept after setText, so length caps and number limits show up in
     * the result, e.g. "5000" comes back as "1000".
     */
    private fun type(a: CreationCopyAiFYActivity, i: Int, s: String) =
        field(a, i).findViewById<EditText>(R.id.edittext).run { setText(s); text.toString() }
    /**
     * Clicks option row number option inside the field's own nested RecyclerView.
     */
    private fun choose(a: CreationCopyAiFYActivity, i: Int, option: Int) =
        lay(field(a, i).findViewById<RecyclerView>(R.id.recyclerView)!!).findViewHolderForAdapterPosition(option)!!.itemView.performClick()

    /** Taps 立即生成 and returns the prompt handed to CreationResultActivity. */
    private fun generate(a: CreationCopyAiFYActivity): Intent {
        a.viewBinding.tvGenerate.performClick()
        // peek waits without consuming; nextStartedActivity then consumes the intent so a later
        // generate sees a new one.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.also { assertEquals(CreationResultActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun templateFilledAndResultSavedAsRecord() {
        val home = Robolectric.buildActivity(HelpMeWriteActivity::class.java).setup().get()
        val grid = home.viewBinding!!.recyclerView
        // The grid is ready when it holds one item fewer than the stored templates.
        waitFor { (grid.adapter as WriteAdapter).itemCount == runBlocking { db.creationListInfoDao().getAll().size } - 1 }
        // Position 2 opens the 开题报告 template, as the saved record's title confirms.
        lay(grid).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val a = Robolectric.buildActivity(CreationActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        lay(a.viewBinding.recyclerView)
        type(a, 0, "智能家居系统设计")
        // Row 2 is the word count; row 1 stays empty.
        type(a, 2, "800")
        val intent = generate(a)
        // The empty optional field (研究方向) is left out.
        assertEquals("请帮我生成一个开题报告，论文题目为智能家居系统设计，字数为800", intent.getStringExtra("EXTRA_DATA"))
        val result = Robolectric.buildActivity(CreationResultActivity::class.java, intent).setup().get()
        // The result screen writes its record asynchronously, hence the wait.
        waitFor { runBlocking { db.creationRecordInfoDao().getAllByUserName(user) }.isNotEmpty() }
        val record = runBlocking { db.creationRecordInfoDao().getAllByUserName(user) }.single()
        assertEquals("开题报告", record.title)
        assertTrue(record.responseContent.endsWith("（AI生成）") && record.responseContent.contains("智能家居"))
        assertEquals(record.responseContent, result.viewBinding.h.text.toString())
        // Opening a result also sets the template's history flag.
        waitFor { template("开题报告").history }
        // The finished result counts one use of the trial.
        waitFor { PrefsUtils.get("USE_NUMBER$user", 0) == 1 }
    }

    @Test
    fun translatorFormOpensResult() {
        // The last stored template is the translator, whose form hides the collect button.
        val info = runBlocking { db.creationListInfoDao().getAll() }.last()
        val a = form(info, CreationCopyAiFYActivity::class.java)
        assertEquals(View.GONE, a.viewBinding.tvCollect.visibility)
        type(a, 0, "早上好")
        // Option 1 of row 1 is 日语 in the expected prompt.
        choose(a, 1, 1)
        assertEquals("请帮我生成一个AI翻译，翻译内容为早上好，目标语言为日语", generate(a).getStringExtra("EXTRA_DATA"))
        // The longest text the field keeps still gets its result and record.
        assertEquals(2000, type(a, 0, "早上好".repeat(700)).length)
        // A second generate consumes its own intent; the record check below expects exactly one
        // record.
        val result = Robolectric.buildActivity(CreationResultActivity::class.java, generate(a)).setup().get()
        waitFor { runBlocking { db.creationRecordInfoDao().getAllByUserName(user) }.isNotEmpty() }
        assertEquals(result.viewBinding.h.text.toString(), runBlocking { db.creationRecordInfoDao().getAllByUserName(user) }.single().responseContent)
    }

    @Test
    fun recordsListNewestFirstAndDetails() {
        // Records differ only in time t, which drives the ordering checked below.
        fun record(t: Long) = CreationRecordInfo(1, "毕业论文", "问$t", "答$t", t, user, "write_bylw", "x", "write_back_paper")
        runBlocking { db.creationRecordInfoDao().insert(record(1000)); db.creationRecordInfoDao().insert(record(3000)) }
        val list = Robolectric.buildActivity(HistoryRecordActivity::class.java).setup().get()
        val adapter = list.viewBinding.recyclerView.adapter as HistoryRecordAdapter
        waitFor { adapter.itemCount == 2 }
        // Listed newest first: 3000 before 1000.
        assertEquals(listOf(3000L, 1000L), adapter.items.map { it.time })
        runBlocking { db.creationRecordInfoDao().insert(record(2000)) }
        // The refresh event makes the open list reload and pick up the record inserted at 2000.
        EventBus.getDefault().post(RefreshHistoryEventBus())
        waitFor { adapter.itemCount == 3 }
        // Row 0 is the newest record, so the details show 问3000/答3000.
        lay(list.viewBinding.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rootSearchHistory).performClick()
        val details = Robolectric.buildActivity(HistoryDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("问3000", details.viewBinding.tvRequest.text.toString())
        assertEquals("答3000", details.viewBinding.tvResult.text.toString())
    }

    @Test
    fun collectAndClearAll() {
        val a = form("论文大纲")
        // The label changes at once; the stored collect flag is awaited next.
        a.viewBinding.tvCollect.performClick()
        assertEquals("已收藏", a.viewBinding.tvCollect.text.toString())
        waitFor { runBlocking { db.creationListInfoDao().getCollectList() }.any { it.title == "论文大纲" } }
        val collect = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        waitFor { collect.historyAdapter!!.items.any { it.title == "论文大纲" } }
        collect.viewBinding.clearButton.performClick()
        // Idling commits the confirmation dialog's fragment transaction so findFragmentByTag can
        // see it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = collect.supportFragmentManager.findFragmentByTag("PublicDialog8") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming clears every collect, and the empty view appears once the list reloads.
        waitFor { collect.viewBinding.emptyView.visibility == View.VISIBLE }
        assertTrue(runBlocking { db.creationListInfoDao().getCollectList() }.isEmpty())
    }

    /** utilcode's ToastUtils shows its text in the toast's own view. */
    private fun toastText(): String? {
        // Runs pending main-looper work so the latest toast has been shown.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    @Test
    fun requiredFieldsAndWordCap() {
        val a = form("毕业论文")
        a.viewBinding.tvGenerate.performClick()
        // With required rows empty, only a toast appears.
        assertEquals("请把必填项填写完整！", toastText())
        type(a, 0, "论人工智能")
        assertEquals("1000", type(a, 2, "1500"))
        // Writes past the field's 1000 cap straight into sendRecordData, so the check made at
        // generate time is reached.
        a.sendRecordData["3字数"] = "1500"
        a.viewBinding.tvGenerate.performClick()
        assertEquals("要求字数不能大于1000！", toastText())
        // Neither rejected tap started an activity.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun promptLimitsCapTheNumber() {
        val thesis = form("毕业论文")
        assertEquals("1000", type(thesis, 2, "5000")) // 字数不要超过1000
        // A leading zero is dropped, and a lone "0" is cleared.
        assertEquals("12", type(thesis, 2, "012"))
        assertEquals("", type(thesis, 2, "0"))
        assertEquals("1000", type(form("论文扩写"), 1, "2500")) // 不超过1000字
        assertEquals("1000", type(form("开题报告"), 2, "2400")) // 小于1000字
        val outline = form("论文大纲")
        assertEquals("800", type(outline, 2, "950")) // 800字以内
        // The capped value also reaches sendRecordData, not only the EditText.
        assertEquals("800", outline.sendRecordData["3字数"])
    }

    @Test
    fun customChoiceBoxShowsForTheCustomOption() {
        val a = form("论文大纲")
        val box = field(a, 1).findViewById<View>(R.id.linEditCustom)
        assertEquals(View.GONE, box.visibility)
        choose(a, 1, 2) // 自定义
        // Re-lays out so the visibility change is applied before box is read.
        field(a, 1)
        assertEquals(View.VISIBLE, box.visibility)
        // The custom box keeps 20 characters; the counter shows 20/20.
        assertEquals("一二三四五六七八九十一二三四五六七八九十", type(a, 1, "一二三四五六七八九十一二三四五六七八九十多出"))
        assertEquals("20/20", field(a, 1).findViewById<TextView>(R.id.tvNum).text.toString())
        choose(a, 1, 0)
        field(a, 1)
        assertEquals(View.GONE, box.visibility)
        type(a, 0, "题目")
        type(a, 2, "500")
        assertEquals("请帮我生成一个论文大纲，论文题目为题目，大纲层级为二级大纲，字数为500", generate(a).getStringExtra("EXTRA_DATA"))
        // The custom option sends the typed text, and the audit checks it.
        choose(a, 1, 2)
        type(a, 1, "五级大纲")
        // With the custom option chosen, the typed text replaces the option label in the prompt.
        assertEquals("请帮我生成一个论文大纲，论文题目为题目，大纲层级为五级大纲，字数为500", generate(a).getStringExtra("EXTRA_DATA"))
        type(a, 1, "赌博大纲")
        a.viewBinding.tvGenerate.performClick()
        // Text the audit rejects opens the DialogTipAi2 tip instead of the result screen.
        waitFor { a.supportFragmentManager.findFragmentByTag("DialogTipAi2") != null }
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun recycledRowsWriteOnlyTheirOwnField() {
        val a = form("开题报告")
        type(a, 0, "论文题目一")
        val row = lay(a.viewBinding.recyclerView).findViewHolderForAdapterPosition(0)!!
        // Rebinding a holder to another position must clear the box and retarget its listener;
        // otherwise the next edit would overwrite 论文题目.
        a.viewBinding.recyclerView.adapter!!.bindViewHolder(row, 1) // the row now shows 研究方向
        val box = row.itemView.findViewById<EditText>(R.id.edittext)
        assertEquals("", box.text.toString())
        box.setText("研究方向二")
        assertEquals("论文题目一", a.sendRecordData["2论文题目"])
        assertEquals("研究方向二", a.sendRecordData["2研究方向"])
    }

    @Test
    fun homeTranslateOpensTheLastTemplate() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        // Templates load asynchronously into listcreationListInfo.
        waitFor { home.listcreationListInfo.isNotEmpty() }
        home.viewBinding.aiTranslate.performClick()
        // The translate shortcut opens the last template, titled AI翻译.
        assertEquals("AI翻译", shadowOf(home).nextStartedActivity.getParcelableExtra<CreationListInfo>("EXTRA_DATA")!!.title)
        // Before the templates have loaded the tap does nothing.
        home.listcreationListInfo = emptyList()
        home.viewBinding.aiTranslate.performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        // Unregisters the activity from EventBus.
        controller.pause().stop().destroy() // leaves the EventBus, which outlives the test
    }
}
