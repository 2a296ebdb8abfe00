/*
 * End-to-end Robolectric tests that drive the home, login, settings, reset, feedback, share, pay
 * and news activities against StubServer, which is ensured running before every test. Activities
 * opened through start have their controllers recorded, and after each test they are paused,
 * stopped and destroyed. waitFor polls a condition while running the main looper, which lets
 * server replies reach the UI. register creates a unique user through the real register button and
 * opens most logged-in tests. The static helpers are shared with AccountRulesTest.
 */
package com.cynemex.ai25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.event.PayResultEvent;
import com.cynemex.ai25.ui.*;
import com.enydkejigs.ltzs.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Home, account, settings, VIP and news screens, run as a user runs them against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Controllers of the activities opened by start during the current test; the list is emptied
     * once each one has been torn down.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        started.add(c);
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds in all, running the main looper
     * each round so callbacks posted from other threads are delivered. It fails if the condition
     * is still false at the end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idles first so pending fragment transactions are committed; returns null when no fragment
     * has the tag.
     */
    static DialogFragment dialog(FragmentActivity a, String tag) {
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Clicks tvConfirm inside the tagged dialog, then idles so the work posted by the handler
     * runs. The dialog must exist and be showing, or the lookup fails.
     */
    static void confirm(FragmentActivity a, String tag) {
        dialog(a, tag).requireDialog().findViewById(R.id.tvConfirm).performClick();
        idle();
    }

    /**
     * Returns the class name of the next started activity, or its action for implicit intents such
     * as the chooser. Reading it removes the intent from Robolectric's queue, so each start can be
     * checked only once.
     */
    static String nextStarted(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** Registers (which logs in) through LoginActivity and returns the name. */
    static String register(String password) throws InterruptedException {
        // nanoTime gives each call a user name not used earlier in the run.
        String name = "u" + System.nanoTime();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etUserName, name);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.tvRegister).performClick();
        // LoginActivity finishes once registration succeeds, so that is the sign the reply
        // arrived; the cached user name then confirms the login was stored.
        waitFor(login::isFinishing);
        assertEquals(name, CacheUtils.getUserPassword().getUserName());
        return name;
    }

    @Before
    public void server() {
        StubServer.ensureStarted();
    }

    @After
    public void destroy() {
        // Steps each started activity down through pause, stop and destroy in lifecycle order.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        started.clear();
    }

    @Test
    public void homeLoggedOutPromptsLoginAndExits() {
        MainActivity home = start(MainActivity.class);
        assertNotNull(dialog(home, "DialogTipAiFirst"));
        assertEquals("登录/注册", home.viewBinding.userName.getText().toString());
        assertEquals(View.GONE, home.viewBinding.openVip.getVisibility());
        // Tapping the assistant entry while logged out raises publicDialog; confirming it opens
        // LoginActivity.
        home.viewBinding.linZnt.performClick();
        confirm(home, "publicDialog");
        assertEquals(LoginActivity.class.getName(), nextStarted(home));
        // With the side menu open, the first back press only closes the menu (flag 0) and does not
        // offer to exit.
        home.viewBinding.menuOpen.performClick();
        home.onBackPressed();
        assertEquals(0, home.getFlagOpen());
        assertNull(dialog(home, "MainDIAlog"));
        // A second back press with the menu closed shows the exit dialog, and confirming it
        // finishes home.
        home.onBackPressed();
        confirm(home, "MainDIAlog");
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginThenLogout() throws Exception {
        register("abc123");
        SettingActivity setting = start(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.viewBinding.tvExitLogin.getVisibility());
        setting.viewBinding.tvExitLogin.performClick();
        confirm(setting, "PublicDialog");
        assertFalse(CacheUtils.isLogin());
        assertEquals(View.GONE, setting.viewBinding.llCancelAccount.getVisibility());
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etUserName, "nobody" + System.nanoTime());
        type(login, R.id.etPassword, "abc123");
        // Clearing old toasts means waitFor sees only the toast caused by this login attempt with
        // an unknown name, after which the screen must stay open.
        ShadowToast.reset();
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void startLogsInAgainWithTheCachedToken() throws Exception {
        String name = register("abc123");
        // The server marks the new user as VIP after registration, so home's start-up login must
        // show the VIP badge once the reply lands and keep the open-VIP button hidden.
        StubServer.setVip(name, true);
        MainActivity home = start(MainActivity.class);
        waitFor(() -> home.viewBinding.vipOpened.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.viewBinding.openVip.getVisibility());
    }

    @Test
    public void cancelAccount() throws Exception {
        register("abc123");
        SettingActivity setting = start(SettingActivity.class);
        // Cancelling an account needs the password in DialogCancel, then a second confirmation in
        // PublicDialog; success shows 注销成功 and logs out.
        setting.viewBinding.llCancelAccount.performClick();
        DialogFragment input = dialog(setting, "DialogCancel");
        ((EditText) input.requireDialog().findViewById(R.id.etInput)).setText("abc123");
        confirm(setting, "DialogCancel");
        confirm(setting, "PublicDialog");
        waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CacheUtils.isLogin());
        assertEquals(View.GONE, setting.viewBinding.tvExitLogin.getVisibility());
    }

    @Test
    public void resetPasswordByOrder() throws Exception {
        String name = register("abc123");
        ResetPassWordActivity reset = start(ResetPassWordActivity.class);
        // The order number comes from StubServer for this user. A reset with it must finish with
        // 重置成功, and the new password must then log in.
        type(reset, R.id.etOrderNum, StubServer.createOrder(name));
        type(reset, R.id.etPassword, "newpass1");
        type(reset, R.id.etPasswordConfirm, "newpass1");
        reset.findViewById(R.id.tvCommitNet).performClick();
        waitFor(reset::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etUserName, name);
        type(login, R.id.etPassword, "newpass1");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(login::isFinishing);
        // The forget link on the login screen leads to ResetPassWordActivity.
        login.viewBinding.tvForget.performClick();
        assertEquals(ResetPassWordActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeekCommitActivity feedback = start(FeekCommitActivity.class);
        type(feedback, R.id.etContact, "13800000000");
        type(feedback, R.id.etContent, "希望增加夜间模式");
        feedback.viewBinding.tvCommit.performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooser() {
        ShareAppActivity share = start(ShareAppActivity.class);
        share.viewBinding.tvShare.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text holds the download address, here the address of the local test server.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1:18765/"));
    }

    /**
     * Collects the PayResultEvent posted on EventBus. The test reads it right after the click, so
     * it relies on the event being posted before performClick returns.
     */
    public static class PaySubscriber {
        PayResultEvent event;

        @Subscribe
        public void on(PayResultEvent e) {
            event = e;
        }
    }

    @Test
    public void vipPurchaseAnswersUnpaid() throws Exception {
        register("abc123");
        MainActivity home = start(MainActivity.class);
        assertEquals(View.VISIBLE, home.viewBinding.openVip.getVisibility());
        home.viewBinding.openVip.performClick();
        assertEquals(PayActivity.class.getName(), nextStarted(home));
        PaySubscriber subscriber = new PaySubscriber();
        EventBus.getDefault().register(subscriber);
        PayActivity pay = start(PayActivity.class);
        pay.viewBinding.tvPay.performClick();
        EventBus.getDefault().unregister(subscriber);
        // The pay flow answers unpaid: the event is not a success, the result text starts with
        // 支付未完成, the page stays open and AI_TOOL stays locked.
        assertFalse(subscriber.event.isSuccess());
        assertTrue(pay.viewBinding.tvPayResult.getText().toString().startsWith("支付未完成"));
        assertFalse(pay.isFinishing());
        assertFalse(CacheUtils.canUse(com.cynemex.ai25.net.constants.FeatureEnum.AI_TOOL));
    }

    @Test
    public void newsListsBoardHeadlines() throws Exception {
        // Home is opened before news; the query sent from the first headline is compared with the
        // first entry of MyApplication.stringList.
        start(MainActivity.class);
        NewsActivity news = start(NewsActivity.class);
        RecyclerView list = news.viewBinding.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, news.viewBinding.tvEmpty.getVisibility());
        idle();
        // The RecyclerView gets no real layout pass here, so it is measured and laid out by hand
        // at 1080x1920 to create its child views before the first one is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.rootSearchHistory).performClick();
        Intent search = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals(MyApplication.getInstance().stringList.get(0), search.getStringExtra("query"));
    }
}
