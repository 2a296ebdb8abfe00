package com.cynemex.ai25.h4tmp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import com.enydkejigs.ltzs.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

// Temporary (H4): renders screens to /tmp/h4shots; deleted after use.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4RenderTmpTest {
    void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new java.io.File("/tmp/h4shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/h4shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    void run(Class<? extends Activity> c, String name) {
        try { shot(Robolectric.buildActivity(c, new Intent()).setup().get(), name); } catch (Throwable t) { System.out.println("H4 " + name + ": " + t); }
    }
    @Test
    public void render() throws Exception {
        Activity m = Robolectric.buildActivity(com.cynemex.ai25.ui.MainActivity.class).setup().get();
        ((DrawerLayout) m.findViewById(R.id.drawerLayout)).openDrawer(Gravity.LEFT, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        shot(m, "drawer");
        run(com.cynemex.ai25.ui.AiDrawingMainActivity.class, "drawing");
        run(com.cynemex.ai25.ui.SettingActivity.class, "setting");
        run(com.cynemex.ai25.ui.ReportActivity.class, "report");
        run(com.cynemex.ai25.ui.CreateChatActivity.class, "createchat");
        run(com.cynemex.ai25.ui.ResetPassWordActivity.class, "reset");
        run(com.cynemex.ai25.ui.AboutMeActivity.class, "about");
        run(com.cynemex.ai25.ui.RoleActivity.class, "role");
    }
}
