/*
 * Robolectric checks of the limits and validation messages on the home and account screens. They
 * cover the cap on listed assistants, the risk tip that appears only once, the empty-field and
 * password checks of the login, reset and feedback forms, and which legal text
 * HttpPrivacy3Activity shows for each type. Each test builds its activity directly and reads views
 * or the latest toast. The looper and typing helpers come from AccountScreensTest.
 */
package com.cynemex.ai25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.ui.FeekCommitActivity;
import com.cynemex.ai25.ui.HttpPrivacy3Activity;
import com.cynemex.ai25.ui.LoginActivity;
import com.cynemex.ai25.ui.MainActivity;
import com.cynemex.ai25.ui.ResetPassWordActivity;
import com.cynemex.ai25.util.ChatListStore;
import com.enydkejigs.ltzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

/** The rules under the home and account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Clicks the button and asserts that the latest toast shown carries exactly the expected text.
     */
    private static void clickExpect(View button, String toast) {
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeListsAtMostFiveAssistants() throws Exception {
        CacheUtils.setUserPassword("five", "abc123");
        LinkedList<AiChatBean> chats = new LinkedList<>();
        for (int i = 0; i < 7; i++) {
            AiChatBean bean = new AiChatBean();
            bean.name = "助手" + i;
            chats.add(bean);
        }
        ChatListStore.saveAiChatList(chats);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, home.viewBinding.rvZnt.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.viewBinding.zntMore.getVisibility());
        assertEquals("five", home.viewBinding.userName.getText().toString());
    }

    @Test
    public void riskTipShownOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreensTest.idle();
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("DialogTipAiFirst"));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreensTest.idle();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("DialogTipAiFirst"));
    }

    @Test
    public void resetPasswordChecks() {
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class).setup().get();
        View commit = reset.findViewById(R.id.tvCommitNet);
        // The checks run in order: order number, then a password length of 6 to 16 (both the
        // 5-character and the 17-character inputs fail), then letters and digits only (a
        // full-width ！ fails), then an exact match with the confirmation, where a trailing space
        // counts as a difference.
        clickExpect(commit, "请输入商户单号");
        AccountScreensTest.type(reset, R.id.etOrderNum, "A1");
        AccountScreensTest.type(reset, R.id.etPassword, "abc12");
        clickExpect(commit, "请输入6-16位的密码");
        AccountScreensTest.type(reset, R.id.etPassword, "abcdefghi12345678");
        clickExpect(commit, "请输入6-16位的密码");
        AccountScreensTest.type(reset, R.id.etPassword, "abc12！");
        clickExpect(commit, "密码只能输入字母和数字");
        AccountScreensTest.type(reset, R.id.etPassword, "abc123");
        AccountScreensTest.type(reset, R.id.etPasswordConfirm, "abc123 ");
        clickExpect(commit, "两次密码输入不一致");
    }

    @Test
    public void emptyFieldMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both login and register reject an empty or all-blank user name before they look at the
        // password. Register with a name but no password asks for the password.
        clickExpect(login.viewBinding.tvLogin, "请输入用户名");
        AccountScreensTest.type(login, R.id.etUserName, "  ");
        clickExpect(login.viewBinding.tvRegister, "请输入用户名");
        AccountScreensTest.type(login, R.id.etUserName, "amy");
        clickExpect(login.viewBinding.tvRegister, "请输入密码");
        FeekCommitActivity feedback = Robolectric.buildActivity(FeekCommitActivity.class).setup().get();
        // Feedback asks for the contact first, then rejects content made only of spaces.
        clickExpect(feedback.viewBinding.tvCommit, "请输入您的联系方式");
        AccountScreensTest.type(feedback, R.id.etContact, "amy@example.com");
        AccountScreensTest.type(feedback, R.id.etContent, "   ");
        clickExpect(feedback.viewBinding.tvCommit, "请输入反馈内容");
    }

    @Test
    public void documentsByType() {
        // Types 1, 2, 3 and 1001 map in order to the privacy policy, user agreement, community
        // rules and children's information rules. Each page's text must begin with its title
        // followed by a newline.
        int[] types = {1, 2, 3, 1001};
        String[] titles = {"隐私政策", "用户协议", "社区规范", "儿童个人信息保护规则"};
        for (int i = 0; i < 4; i++) {
            Intent intent = new Intent().putExtra("type", types[i]);
            HttpPrivacy3Activity page = Robolectric.buildActivity(HttpPrivacy3Activity.class, intent).setup().get();
            assertTrue(page.viewBinding.tvContent.getText().toString().startsWith(titles[i] + "\n"));
        }
    }
}
