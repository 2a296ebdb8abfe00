/*
 * Boots the app along the path a device launcher uses, then checks and records the first screen.
 * The launcher activity class is read from the package's launch intent, not named in the test, and
 * is built through its lifecycle. The decor view is then handled two ways: visibleTexts walks it
 * recursively to collect shown text, and it is drawn into a bitmap with native graphics so the
 * saved PNG shows real rendering.
 */
package com.cynemex.ai25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.enydkejigs.ltzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does (MyApplication, then the manifest's launcher activity) against the stub
 * server, checks the home screen, prints its visible texts and saves a screenshot to target/home.png. The README's
 * start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeTest {

    @Test
    public void launcherShowsHome() throws Exception {
        StubServer.ensureStarted();
        Context context = ApplicationProvider.getApplicationContext();
        assertTrue(context instanceof MyApplication);
        // Reading the launcher from the package manager follows any change of launcher activity in
        // the manifest; getLaunchIntentForPackage returns null when the manifest declares no
        // launcher, and the next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached before it is measured for the screenshot; Bitmap.createBitmap throws if the
        // width or height is zero.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = home.getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.drawerLayout).isShown());
        assertTrue(root.findViewById(R.id.aiChat).isShown());
        // The userName view must hold the login/register label exactly, as it does with no user
        // logged in.
        assertEquals("登录/注册", ((TextView) root.findViewById(R.id.userName)).getText().toString());

        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("Home screen: " + String.join(" | ", texts));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the process working directory, and FileOutputStream throws if no
        // target directory exists there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first in child order. A hidden view ends the descent, so nothing under it is
     * collected. TextViews with empty text are skipped; Buttons and EditTexts extend TextView and
     * are collected too.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
