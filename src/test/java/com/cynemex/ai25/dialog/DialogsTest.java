/*
 * Drives the shared dialogs from AboutMeActivity: the login prompt raised by loginOrVip, and the
 * load dialog shown by showLoadDialog. Each test shows a dialog, drains the main looper so the
 * fragment transaction commits, finds the fragment by its tag and reads its views.
 */
package com.cynemex.ai25.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cynemex.ai25.ui.AboutMeActivity;
import com.cynemex.ai25.ui.LoginActivity;
import com.enydkejigs.ltzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * requireDialog throws while the fragment has no dialog, so callers idle the main looper after
     * showing it and before calling this.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireDialog().findViewById(id)).getText().toString();
    }

    /** Logged out, BaseActivity.loginOrVip shows the type 7 login prompt; its confirm reaches the caller. */
    @Test
    public void loginPromptLeadsToLogin() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // No user is logged in here, and loginOrVip must return 0. The prompt is only committed
        // later, so the looper is idled before the tag lookup.
        assertEquals(0, activity.loginOrVip());
        shadowOf(Looper.getMainLooper()).idle();
        PublicDialog dialog = (PublicDialog) activity.getSupportFragmentManager().findFragmentByTag("PublicDialog");
        assertEquals("登录提示", text(dialog, R.id.tvTitle));
        assertEquals("该功能需要登录后使用，是否前往登录？", text(dialog, R.id.tvContent));
        dialog.requireDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The confirm click must both start LoginActivity and dismiss the prompt.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void loadDialogIsReused() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The second call passes no message, and it must keep the message set by the first.
        activity.showLoadDialog(false, "正在注销");
        activity.showLoadDialog(false);
        shadowOf(Looper.getMainLooper()).idle();
        LoadDialog dialog = (LoadDialog) activity.getSupportFragmentManager().findFragmentByTag("LoadDialog");
        assertEquals("正在注销", text(dialog, R.id.tvMsg));
        // After hiding, showing again must reuse the same LoadDialog instance, because the old
        // reference is the one checked for isShowing.
        activity.hideLoadDialog();
        activity.showLoadDialog(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.requireDialog().isShowing());
    }
}
