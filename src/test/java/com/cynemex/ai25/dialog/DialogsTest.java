package com.cynemex.ai25.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cynemex.ai25.ui.AboutMeActivity;
import com.cynemex.ai25.ui.LoginActivity;
import com.enydkejigs.ltzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireDialog().findViewById(id)).getText().toString();
    }

    /** Logged out, BaseActivity.loginOrVip shows the type 7 login prompt; its confirm reaches the caller. */
    @Test
    public void loginPromptLeadsToLogin() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals(0, activity.loginOrVip());
        shadowOf(Looper.getMainLooper()).idle();
        PublicDialog dialog = (PublicDialog) activity.getSupportFragmentManager().findFragmentByTag("PublicDialog");
        assertEquals("登录提示", text(dialog, R.id.tvTitle));
        assertEquals("该功能需要登录后使用，是否前往登录？", text(dialog, R.id.tvContent));
        dialog.requireDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void typeTextsDifferAndTextReachesCallBack2() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        PublicDialog dialog = PublicDialog.newInstanceWithText(4, "secret");
        dialog.setCallBack(new com.cynemex.ai25.entity.IDialogCallBack2() {
            public void ok(String s) { got.add(s); }
            public void cancel() { got.add("cancel"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "PublicDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("注销账号", text(dialog, R.id.tvTitle));
        dialog.requireDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("[secret]", got.toString());
        assertEquals("清空收藏", PublicDialog.texts(8)[0]);
        assertEquals("退出登录", PublicDialog.texts(12)[0]);
    }

    @Test
    public void cancelDialogHandsOverInput() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        DialogCancel dialog = DialogCancel.newInstance(0);
        dialog.setOnInputListener(got::add);
        dialog.show(activity.getSupportFragmentManager(), "DialogCancel");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.requireDialog().findViewById(R.id.etInput)).setText("pw123");
        dialog.requireDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogCancel again = DialogCancel.newInstance(1);
        again.setOnInputListener(got::add);
        again.show(activity.getSupportFragmentManager(), "DialogCancel");
        shadowOf(Looper.getMainLooper()).idle();
        again.requireDialog().findViewById(R.id.tvCancel).performClick();
        assertEquals("[pw123, -1!@]", got.toString());
    }

    /** BaseActivity reuses one LoadDialog: showing it again while up, and again after hiding, both work. */
    @Test
    public void loadDialogIsReused() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        activity.showLoadDialog(false, "正在注销");
        activity.showLoadDialog(false);
        shadowOf(Looper.getMainLooper()).idle();
        LoadDialog dialog = (LoadDialog) activity.getSupportFragmentManager().findFragmentByTag("LoadDialog");
        assertEquals("正在注销", text(dialog, R.id.tvMsg));
        activity.hideLoadDialog();
        activity.showLoadDialog(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.requireDialog().isShowing());
    }
}
