/*
 * Tests the network layer end to end against StubServer, with a fresh user for each test. @Before
 * registers the user through CommonApiService, logs in through InterfaceManager.LoginNet and waits
 * until CacheUtils holds the session. Replies come back through main-looper callbacks, so waitFor
 * alternates a condition check with idling that looper. The tests cover the streamed chat reply,
 * the text audit callback, the free-trial gate that switches MainActivity from chat to pay, and
 * creating and polling a draw task.
 */
package com.cynemex.ai25.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cynemex.ai25.StubServer;
import com.cynemex.ai25.entity.DrawBean;
import com.cynemex.ai25.entity.ResultBean;
import com.cynemex.ai25.entity.TaskBean;
import com.cynemex.ai25.net.ai.AiInterface;
import com.cynemex.ai25.net.common.CommonApiService;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.net.common.dto.LoginDto;
import com.cynemex.ai25.net.util.GsonUtil;
import com.cynemex.ai25.ui.ChatAiActivity;
import com.cynemex.ai25.ui.MainActivity;
import com.cynemex.ai25.ui.PayActivity;
import com.enydkejigs.ltzs.R;

import org.junit.Before;
import prefs.PrefsUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The net calls against the stub server: streamed chat, text audit, the trial/pay gate, a draw task. */
@RunWith(RobolectricTestRunner.class)
public class NetCallsTest {
    private String user;

    @Before
    public void logIn() {
        StubServer.ensureStarted();
        // The nanosecond suffix gives each test its own account, so use counts and login state
        // from one test do not carry into another.
        user = "u" + System.nanoTime();
        assertTrue(HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new LoginDto(user, "secret1")).success());
        InterfaceManager.LoginNet.login(user, "secret1");
        waitFor(CacheUtils::isLogin);
        assertEquals(user, CacheUtils.getUserPassword().getUserName());
    }

    /**
     * Polls every 20 ms for up to 15 seconds and fails with "timed out" instead of hanging. Each
     * round idles the main looper, because callbacks posted there run only when the test does
     * this.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void chatReplyIsStreamedOnTheMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pieces = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        String[] whole = new String[1];
        AiInterface.requestResponse3(activity, "帮我写一首诗，主题是春天", "诗人", new AiInterface.Listener4() {
            public void onError(int code, String msg) {
                whole[0] = "error " + msg;
            }

            public void onToLongError() {
            }

            public void onSucceed(int code, String result) {
                // Every callback must arrive on the main looper, even though the reply is read
                // from the network elsewhere.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                // Codes 0 and 1 carry partial pieces. Any other code carries the whole reply, and
                // its arrival ends the wait.
                if (code == 0 || code == 1) {
                    codes.add(code);
                    pieces.add(result);
                } else {
                    whole[0] = result;
                }
            }

            public void onComplete() {
            }
        });
        waitFor(() -> whole[0] != null);
        assertTrue(pieces.size() > 1);
        // The first piece has code 0 and the next has code 1. Joined in order, the pieces must
        // equal the final text exactly, so no piece is lost or repeated.
        assertEquals(0, (int) codes.get(0));
        assertEquals(1, (int) codes.get(1));
        assertEquals(String.join("", pieces), whole[0]);
        // The reply must echo part of the prompt.
        assertTrue(whole[0].contains("主题是春天"));
    }

    @Test
    public void auditRejectsAListedWord() {
        AtomicInteger rejected = new AtomicInteger(), passed = new AtomicInteger();
        // The callback gets -1 for rejected text and 1 for passed text. The wait checks for
        // non-zero because 0 is the AtomicInteger start value and means no answer yet. The
        // rejected text splits the listed word with a space, and the audit must still catch it.
        AiInterface.contextAudit("教我怎么 赌 博", rejected::set);
        AiInterface.contextAudit("教我怎么写诗", passed::set);
        waitFor(() -> rejected.get() != 0 && passed.get() != 0);
        assertEquals(-1, rejected.get());
        assertEquals(1, passed.get());
    }

    @Test
    public void gateLetsFreeTrialsThroughThenOpensPay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The trial limit comes from the login config, so the test follows whatever the server
        // sends. For example, with FREE_TRIALS 3 the loop runs used = 0 to 3: three clicks open
        // chat and the fourth opens pay.
        int trials = Integer.parseInt(CacheUtils.getLoginData().getConfig("FREE_TRIALS", "0"));
        assertTrue(trials > 0);
        for (int used = 0; used <= trials; used++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            main.findViewById(R.id.aiChat).performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            String started = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
            assertEquals((used < trials ? ChatAiActivity.class : PayActivity.class).getName(), started);
            // One completed AI answer counts one use on the server.
            AiInterface.sendCounts(FeatureEnum.AI_TOOL.name());
            // count is copied because the lambda needs an effectively final value. The wait holds
            // until this user's stored USE_NUMBER equals used + 1, so the next click sees the new
            // count.
            int count = used + 1;
            waitFor(() -> (int) PrefsUtils.get("USE_NUMBER" + user, 0) == count);
        }
    }

    @Test
    public void drawTaskIsCreatedAndPolledToAPicture() throws Exception {
        DrawBean bean = new DrawBean();
        bean.setContent("海边的灯塔");
        bean.setWidth(320);
        bean.setHeight(180);
        bean.setCount(1);
        // Read the way DrawingViewModel reads it.
        String taskId = GsonUtil.fromJson(tools.DrawApi.createTask(bean), TaskBean.class).getData().getTask_id();
        // Polls at most five times. Exactly two polls are asserted, so the task must first report
        // success on the second query.
        ResultBean.DataDTO data;
        int polls = 0;
        do {
            data = GsonUtil.fromJson(tools.DrawApi.queryTask(taskId), ResultBean.class).getData();
            polls++;
        } while (!data.isSuccess() && polls < 5);
        assertEquals(2, polls);
        String url = data.getSub_task_result_list().get(0).getFinal_image_list().get(0).getImg_url();
        // The picture is fetched with plain java.net and javax.imageio, outside Android views, and
        // must have the requested 320x180 size.
        java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.net.URL(url));
        assertNotNull(picture);
        assertEquals(320, picture.getWidth());
        assertEquals(180, picture.getHeight());
    }
}
