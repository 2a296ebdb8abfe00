/*
 * Robolectric tests of the local stores: Room DAOs run against fresh in-memory databases, the
 * template table in the app's shared database, ChatListStore's chat lists together with
 * MyApplication's lookup helpers, and CacheUtils login data that drives the AI_TOOL gate. Suspend
 * DAO methods are called from Java through await, which hands them the Continuation supplied by
 * runBlocking.
 */
package com.cynemex.ai25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.cynemex.ai25.database.AppDatabase;
import com.cynemex.ai25.database.DatabaseSingle;
import com.cynemex.ai25.database.dao.CreationListInfoDao;
import com.cynemex.ai25.database.dao.CreationRecordInfoDao;
import com.cynemex.ai25.database.dao.TextGenerateDao;
import com.cynemex.ai25.database.entity.CreationListInfo;
import com.cynemex.ai25.database.entity.CreationRecordInfo;
import com.cynemex.ai25.database.entity.TextGenerateHistoryBean;
import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.MyCreateChatBean;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.net.constants.SysConfigEnum;
import com.cynemex.ai25.util.ChatListStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

/** The local stores: the Room queries the screens use, the template rows, the chat lists, the login cache. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    /** Runs one suspend DAO call to its end. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        // runBlocking passes its coroutine's Continuation to the lambda, which forwards it to the
        // DAO's suspend method. The block's result, the DAO value, is cast to T. The test thread
        // blocks until the call completes.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((Continuation<? super T>) c));
    }

    private static AppDatabase memoryDb() {
        // Each call builds a new, empty in-memory database, so tests that use it share no rows.
        return Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase.class).build();
    }

    @Test
    public void textHistorySearchAndPaging() throws Exception {
        TextGenerateDao dao = memoryDb().creationTextGenerateDao();
        List<TextGenerateHistoryBean> rows = new ArrayList<>();
        // Rows 周报1 to 周报5 carry 1 to 5 in the last field, then 演讲稿 is added with 9. The
        // getByIds(2) check below expects ids to follow insertion order.
        for (int i = 1; i <= 5; i++) rows.add(new TextGenerateHistoryBean(0, "周报" + i, "", i));
        await(c -> dao.inserts(rows, c));
        await(c -> dao.insert(new TextGenerateHistoryBean(0, "演讲稿", "", 9), c));
        assertEquals(5, DataStoreTest.<List<TextGenerateHistoryBean>>await(c -> dao.searchTitle("周报", c)).size());
        // An empty search term matches all six rows.
        assertEquals(6, DataStoreTest.<List<TextGenerateHistoryBean>>await(c -> dao.searchTitle("", c)).size());
        // With arguments (2, 2), the page holds the third and fourth inserted rows, 周报3 and 周报4.
        List<TextGenerateHistoryBean> page = await(c -> dao.getAllByParagraph(2, 2, c));
        assertEquals(Arrays.asList("周报3", "周报4"), Arrays.asList(page.get(0).getOther1(), page.get(1).getOther1()));
        // The history list puts 演讲稿 first; it was inserted last and carries the largest number, 9.
        assertEquals("演讲稿", DataStoreTest.<List<TextGenerateHistoryBean>>await(c -> dao.getHistoryList(c)).get(0).getOther1());
        assertEquals("周报2", DataStoreTest.<TextGenerateHistoryBean>await(c -> dao.getByIds(2, c)).getOther1());
    }

    private static CreationRecordInfo record(int infoId, long time, String user) {
        return new CreationRecordInfo(infoId, "T" + infoId, "q", "a" + time, time, user, "i", "x", "b", infoId, 0);
    }

    @Test
    public void homeRecordsAreNewestOfEachGroup() throws Exception {
        CreationRecordInfoDao dao = memoryDb().creationRecordInfoDao();
        // User u1 has group 1 at times 10 and 30 and group 2 at time 20; u2's group 3 must not
        // appear.
        for (CreationRecordInfo r : Arrays.asList(record(1, 10, "u1"), record(1, 30, "u1"), record(2, 20, "u1"), record(3, 40, "u2"))) {
            await(c -> dao.insert(r, c));
        }
        // As MainActivity.recordList: one row per group, each replaced by its group's newest.
        List<CreationRecordInfo> groups = await(c -> dao.getInfoInUserNameAll("u1", c));
        assertEquals(2, groups.size());
        long sum = 0;
        for (CreationRecordInfo g : groups) {
            // This takes element 0 as the group's newest, so the query must return the newest
            // record first.
            List<CreationRecordInfo> newest = await(c -> dao.getInfoInTypeAll(g.getGroupId(), "u1", c));
            sum += newest.get(0).getTime();
        }
        // The newest time from each group adds up to 30 + 20 = 50; the older 10 must not be
        // picked.
        assertEquals(30 + 20, sum);
        // Without grouping, all three of u1's rows come back.
        assertEquals(3, DataStoreTest.<List<CreationRecordInfo>>await(c -> dao.getAllByUserName("u1", c)).size());
    }

    @Test
    public void templatesShipWithTheDatabaseAndCollectListFollowsFlag() throws Exception {
        // Uses the app's shared database, because the templates come pre-filled there; the last
        // template is AI翻译.
        CreationListInfoDao dao = DatabaseSingle.getInstance().db.creationListInfoDao();
        List<CreationListInfo> all = await(c -> dao.getAll(c));
        assertEquals("AI翻译", all.get(all.size() - 1).getTitle());
        assertFalse(all.get(0).getContent().isEmpty());
        int before = DataStoreTest.<List<CreationListInfo>>await(c -> dao.getCollectList(c)).size();
        CreationListInfo info = all.get(0);
        // Flipping the first template's collect flag changes the collect list size by one in the
        // same direction, e.g. turning it on gives before + 1, and the template's membership
        // matches the flag.
        info.setCollect(!info.isCollect());
        await(c -> dao.update(info, c));
        List<CreationListInfo> collected = await(c -> dao.getCollectList(c));
        assertEquals(before + (info.isCollect() ? 1 : -1), collected.size());
        assertEquals(info.isCollect(), collected.contains(info));
    }

    private static AiChatBean chat(String name) {
        AiChatBean bean = new AiChatBean();
        bean.name = name;
        bean.essentialinformation = "i";
        bean.content = "p";
        bean.modelType = "commonHelp" + name;
        return bean;
    }

    @Test
    public void chatListsSaveLoadFindAndRemove() throws Exception {
        MyApplication app = ApplicationProvider.getApplicationContext();
        // Nothing has been saved yet, so loading gives null, not an empty list.
        assertNull(ChatListStore.loadChatList());
        ChatListStore.saveChatList(new LinkedList<>(Arrays.asList(chat("A"), chat("B"))));
        assertEquals("A", ChatListStore.getAiChatList().get(0).name);
        // findChatBean looks an assistant up by its modelType.
        assertEquals("p", app.findChatBean("commonHelpB").content);
        app.removeChatBean("commonHelpA");
        // Removing commonHelpA leaves one entry, and the later loadChatList starting with B shows
        // that the removal was stored.
        assertEquals(1, ChatListStore.getChatList().size());
        assertNull(app.findChatBean("commonHelpA"));
        MyCreateChatBean created = new MyCreateChatBean();
        created.name = "C";
        created.modelType = "commonChatC_x";
        ChatListStore.saveCreateChatList(new LinkedList<>(Arrays.asList(created)));
        // Created chats are kept in a separate list and found through findCreateChatBean.
        assertEquals("C", app.findCreateChatBean("commonChatC_x").name);
        assertEquals("B", ChatListStore.loadChatList().get(0).name);
    }

    @Test
    public void loginDataDecidesGateAndSwitches() {
        CacheUtils.setUserPassword("u1", "p");
        // Config values arrive as strings: FREE_TRIALS reads as the int 5 and ONE_KEY_LOGIN as
        // true. This non-VIP user cannot use AI_TOOL and needs to pay.
        CacheUtils.setLoginData(new Gson().fromJson("{\"vip\":false,\"config\":{\"FREE_TRIALS\":\"5\",\"ONE_KEY_LOGIN\":\"true\"}}", CacheUtils.LoginData.class));
        assertFalse(CacheUtils.canUse(FeatureEnum.AI_TOOL));
        assertTrue(CacheUtils.isNeedPay());
        assertEquals(5, CacheUtils.getConfigInt(SysConfigEnum.FREE_TRIALS));
        assertTrue(ChatListStore.isOneKeyLoginSupported());
        CacheUtils.setLoginData(new Gson().fromJson("{\"vip\":true,\"needPay\":false}", CacheUtils.LoginData.class));
        // A VIP with needPay false can use AI_TOOL; exitLogin logs out and locks the tool again.
        assertTrue(CacheUtils.canUse(FeatureEnum.AI_TOOL));
        assertFalse(CacheUtils.isNeedPay());
        CacheUtils.exitLogin();
        assertFalse(CacheUtils.isLogin());
        assertFalse(CacheUtils.canUse(FeatureEnum.AI_TOOL));
    }
}
