/*
 * Drives the chat screens as a user would. ChatAiActivity serves built-in, custom and role
 * assistants; CreateChatActivity and CreateMainChatActivity create or edit entries;
 * NotifyChatActivity lists saved entries; ReportActivity sends reports. Each test logs in a fresh
 * user against StubServer, builds activities with Robolectric, clicks views through their view
 * bindings and follows the Intent each screen starts, using next. Custom assistants live in
 * ChatListStore, and tests seed or read it directly to check what the screens saved. A ModelInfo
 * passed as EXTRA_MODEL picks the assistant and its prompt.
 */
package com.cynemex.ai25.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cynemex.ai25.StubServer;
import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.ModelInfo;
import com.cynemex.ai25.entity.RefreshEventbus;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.InterfaceManager.LoginNet;
import com.cynemex.ai25.util.ChatListStore;
import com.enydkejigs.ltzs.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import prefs.PrefsUtils;

/** Chat, assistants, roles and report against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatAiActivityTest {
    private String user;

    /**
     * Runs one main-looper task at a time and checks the condition after each, so a test can see
     * intermediate states such as a half-streamed reply. It sleeps only while the looper is idle
     * and times out after 15 seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Before
    public void login() throws Exception {
        StubServer.ensureStarted();
        user = "h6u" + System.nanoTime();
        LoginNet.register(user, "pw1234");
        LoginNet.login(user, "pw1234");
        // Login reports back asynchronously; the user name in CacheUtils is the sign that it
        // finished.
        waitFor(() -> user.equals(CacheUtils.getUserPassword().getUserName()));
    }

    static ChatAiActivity chat(ModelInfo info) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChatAiActivity.class);
        // The activity is built through create and resume, so whatever it starts in onCreate is
        // already running when this returns.
        return Robolectric.buildActivity(ChatAiActivity.class, intent.putExtra(ChatAiActivity.EXTRA_MODEL, info)).setup().get();
    }

    /** Sends text and waits for the whole reply; returns it. */
    static String send(ChatAiActivity a, String text) throws InterruptedException {
        a.viewBinding.etMessage.setText(text);
        a.viewBinding.tvSend.performClick();
        waitFor(() -> !a.getSending());
        // getSending turns false once the reply is complete, and the last message in the list is
        // then the assistant's reply.
        return a.getMessages().get(a.getMessages().size() - 1).getContent();
    }

    /**
     * getNextStartedActivity also removes the intent from the shadow's queue, so two calls in a
     * row read two different started activities. The assert fails the test if the wrong screen was
     * opened.
     */
    static Intent next(android.app.Activity a, Class<?> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void replyStreamsAndIsKept() throws Exception {
        ModelInfo info = new ModelInfo("律师", "commonHelp律师", "法律顾问", "你是一名律师", 1, "", 0, "");
        ChatAiActivity a = chat(info);
        a.viewBinding.etMessage.setText("合同怎么写，要注意什么");
        a.viewBinding.tvSend.performClick();
        boolean[] partial = {false};
        waitFor(() -> {
            // partial records whether the reply bubble at index 1 already had text at any step
            // while sending was still on. That shows the reply arrived in pieces, not all at once.
            partial[0] |= a.getSending() && !a.getMessages().get(1).getContent().isEmpty();
            return !a.getSending();
        });
        assertTrue(partial[0]);
        String reply = a.getMessages().get(1).getContent();
        // The reply must contain both the role prompt and the question.
        assertTrue(reply, reply.contains("你是一名律师"));
        assertTrue(reply.contains("合同怎么写"));

        // A second screen for the same ModelInfo must restore the question and the reply. The load
        // is asynchronous, hence the wait for two messages.
        ChatAiActivity again = chat(info);
        waitFor(() -> again.getMessages().size() == 2);
        assertEquals("合同怎么写，要注意什么", again.getMessages().get(0).getContent());
        assertEquals(reply, again.getMessages().get(1).getContent());
    }

    @Test
    public void createAssistantRulesAndChat() throws Exception {
        CreateChatActivity c = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        // With an empty name, saving is refused with a toast.
        c.viewBinding.tvSave.performClick();
        assertEquals("请输入智能体名称", ShadowToast.getTextOfLatestToast());
        c.viewBinding.etName.setText("诗人");
        c.viewBinding.etIntro.setText("写诗");
        // No prompt is typed, so the prompt checked below must come from the tvExample click.
        c.viewBinding.tvExample.performClick();
        c.viewBinding.tvSave.performClick();
        assertTrue(c.isFinishing());
        ModelInfo info = (ModelInfo) next(c, ChatAiActivity.class).getSerializableExtra(ChatAiActivity.EXTRA_MODEL);
        // modelType is commonHelp followed by the name, which makes names unique. A second
        // assistant with the same name is refused below, and the list keeps one entry.
        assertEquals("commonHelp诗人", info.modelType);
        assertTrue(info.prompt.startsWith("#应用身份"));
        assertTrue(send(chat(info), "写一首春天的诗").contains("#应用身份"));

        CreateChatActivity dup = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        dup.viewBinding.etName.setText("诗人");
        dup.viewBinding.tvSave.performClick();
        assertEquals("创建过该名称，请重置填写", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ChatListStore.loadChatList().size());
    }

    /**
     * Builds a stored entry whose fields all derive from the name. For example, bean("甲") gives
     * modelType commonHelp甲, which matches the ModelInfo the tests open.
     */
    static AiChatBean bean(String name) {
        AiChatBean b = new AiChatBean();
        b.name = name;
        b.essentialinformation = name + "简介";
        b.content = name + "提示词";
        b.modelType = "commonHelp" + name;
        return b;
    }

    @Test
    public void editMovesToEndThenDelete() throws Exception {
        LinkedList<AiChatBean> list = new LinkedList<>();
        list.add(bean("甲"));
        list.add(bean("乙"));
        ChatListStore.saveChatList(list);
        ChatAiActivity a = chat(new ModelInfo("甲", "commonHelp甲", "甲简介", "甲提示词", 1, "", 0, ""));
        // Opens the top-right popup. Its linEdit item edits the current assistant, and its
        // linEdit4 item deletes it.
        a.viewBinding.imgClickRight.performClick();
        a.popupWindow.getContentView().findViewById(R.id.linEdit).performClick();
        Intent edit = next(a, CreateChatActivity.class);
        CreateChatActivity e = Robolectric.buildActivity(CreateChatActivity.class, edit).setup().get();
        assertEquals("甲简介", e.viewBinding.etIntro.getText().toString());
        e.viewBinding.etIntro.setText("新简介");
        e.viewBinding.tvSave.performClick();
        // Saving an edit moves the entry to the end of the list: 甲, 乙 becomes 乙, 甲 with the new
        // intro. The open chat screen's modelInfo must show the new intro too.
        List<AiChatBean> after = ChatListStore.loadChatList();
        assertEquals("乙", after.get(0).name);
        assertEquals("新简介", after.get(1).essentialinformation);
        assertEquals("新简介", a.modelInfo.intro);

        a.viewBinding.imgClickRight.performClick();
        a.popupWindow.getContentView().findViewById(R.id.linEdit4).performClick();
        // Deleting closes the chat screen and leaves only 乙 in storage.
        waitFor(a::isFinishing);
        assertEquals("乙", ChatListStore.loadChatList().getFirst().name);
        assertEquals(1, ChatListStore.loadChatList().size());
    }

    /**
     * Forces a 1080x1920 measure and layout so the RecyclerView has item views for getChildAt to
     * return.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void assistantListOpensChatAndRefreshes() throws Exception {
        LinkedList<AiChatBean> list = new LinkedList<>(List.of(bean("甲"), bean("乙")));
        ChatListStore.saveChatList(list);
        NotifyChatActivity n = Robolectric.buildActivity(NotifyChatActivity.class).setup().get();
        // Child 1 is the second stored entry, so the chat must open for 乙.
        laidOut(n.viewBinding.recyclerView).getChildAt(1).performClick();
        assertEquals("commonHelp乙", ((ModelInfo) next(n, ChatAiActivity.class).getSerializableExtra(ChatAiActivity.EXTRA_MODEL)).modelType);
        list.add(bean("丙"));
        ChatListStore.saveChatList(list);
        // The post on the default bus must make the list reload from ChatListStore before post
        // returns, because the count is checked with no looper idle.
        EventBus.getDefault().post(new RefreshEventbus(1000));
        assertEquals(3, n.adapter.getItemCount());
    }

    @Test
    public void builtInChatCreatesListedEntry() throws Exception {
        NotifyChatActivity n = Robolectric.buildActivity(NotifyChatActivity.class).setup().get();
        // The built-in commonChat screen, as opposed to a custom assistant.
        ChatAiActivity a = chat(new ModelInfo("AI对话", "commonChat", "", "", 0, "dh", 0, ""));
        a.viewBinding.tvNewChat.performClick();
        CreateMainChatActivity c = Robolectric.buildActivity(CreateMainChatActivity.class, next(a, CreateMainChatActivity.class)).setup().get();
        c.viewBinding.etName.setText("工作");
        c.viewBinding.etIntro.setText("笔记");
        c.viewBinding.tvSave.performClick();
        ModelInfo info = (ModelInfo) next(c, ChatAiActivity.class).getSerializableExtra(ChatAiActivity.EXTRA_MODEL);
        // The modelType joins commonChat, the name, an underscore and the intro, so 工作 and 笔记 give
        // commonChat工作_笔记. NotifyChatActivity was created earlier and must already list the entry.
        assertEquals("commonChat工作_笔记", info.modelType);
        assertEquals(1, n.adapter.getItemCount());
        laidOut(n.viewBinding.recyclerView).getChildAt(0).performClick();
        ModelInfo again = (ModelInfo) next(n, ChatAiActivity.class).getSerializableExtra(ChatAiActivity.EXTRA_MODEL);
        // Opening the entry from the list must give back the same modelType, intro and tag,
        // compared as one joined string.
        assertEquals(info.modelType + info.intro + info.tag, again.modelType + again.intro + again.tag);
    }

    @Test
    public void roleChatUsesRoleText() throws Exception {
        RoleActivity r = Robolectric.buildActivity(RoleActivity.class).setup().get();
        // The first role must be 诸葛亮, and its prompt the zgl_hint string resource.
        laidOut(r.viewBinding.recyclerView).getChildAt(0).performClick();
        Intent intent = next(r, ChatAiActivity.class);
        ModelInfo info = (ModelInfo) intent.getSerializableExtra(ChatAiActivity.EXTRA_MODEL);
        assertEquals("COMMONROLE诸葛亮", info.modelType);
        assertEquals(r.getString(R.string.zgl_hint), info.prompt);
        ChatAiActivity a = Robolectric.buildActivity(ChatAiActivity.class, intent).setup().get();
        assertEquals("诸葛亮", a.<android.widget.TextView>findViewById(R.id.mTitle).getText().toString());
        // Takes up to the first ten characters of the trimmed prompt, or the whole prompt if it is
        // shorter. The reply must contain them, which shows the role text was sent.
        String head = info.prompt.trim().substring(0, Math.min(10, info.prompt.trim().length()));
        assertTrue(send(a, "如何治理国家").contains(head));
    }

    @Test
    public void reportSendsAndCloses() throws Exception {
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class).setup().get();
        r.viewBinding.etContact.setText("qq10001");
        r.viewBinding.etContent.setText("这个回答有问题");
        // The counter shows the content length over a limit of 200. The content typed here has 7
        // characters, which gives 7/200.
        assertEquals("7/200", r.viewBinding.tvNum.getText().toString());
        r.findViewById(R.id.tvCommitNet).performClick();
        // The screen must finish after the report is sent, and a success toast must be shown.
        waitFor(r::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trialGateStopsChat() throws Exception {
        ChatAiActivity a = chat(new ModelInfo("助手", "commonHelp助手", "", "", 1, "", 0, ""));
        // Each question must be counted before the next is sent. The wait on USE_NUMBER keeps the
        // local count current for the gate.
        for (int i = 1; i <= 3; i++) {
            send(a, "第" + i + "个问题");
            int n = i;
            waitFor(() -> (int) PrefsUtils.get("USE_NUMBER" + user, 0) == n);
        }
        a.viewBinding.etMessage.setText("第4个问题");
        a.viewBinding.tvSend.performClick();
        // The fourth send opens pay instead. The 6 messages are the three question-and-reply
        // pairs, so the blocked question must not be added.
        next(a, PayActivity.class);
        assertEquals(6, a.getMessages().size());
    }
}
