/*
 * Tests AI drawing from the settings screen to the saved picture, against StubServer, with a fresh
 * logged-in user for each test. AiDrawingMainActivity collects prompt, ratio, strength, reference
 * mode and style into a DrawBean and starts DrawingActivity with it as the drawBean extra.
 * DrawingActivity hosts DrawingFragment, whose DrawingViewModel uploads reference images, creates
 * and polls a task, and stores results in DrawBeanStore. The draw helper treats a run as ended
 * once the fragment no longer needs an exit confirmation. Private fields ClickGuard.lastClick,
 * imagePath, imagePath2 and mTagStyle are set or read by reflection.
 */
package com.cynemex.ai25.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;
import androidx.test.core.app.ApplicationProvider;

import com.cynemex.ai25.StubServer;
import com.cynemex.ai25.database.DrawBeanStore;
import com.cynemex.ai25.entity.DrawBean;
import com.cynemex.ai25.entity.DrawingViewModel;
import com.cynemex.ai25.net.HttpUtils;
import com.cynemex.ai25.net.common.CommonApiService;
import com.cynemex.ai25.net.common.dto.LoginDto;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.InterfaceManager.LoginNet;
import com.cynemex.ai25.util.PermissionUtils;
import com.enydkejigs.ltzs.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tools.TextEncoder;
import x1.ClickGuard;

/** AI drawing against the stub server: generate, reference image, failure, cancel, rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Idles the main looper and sleeps 10 ms between checks. The 30-second limit leaves room for
     * uploads and repeated polls.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void login() throws Exception {
        StubServer.ensureStarted();
        String user = "h8u" + System.nanoTime();
        LoginNet.register(user, "pw1234");
        LoginNet.login(user, "pw1234");
        waitFor(() -> user.equals(CacheUtils.getUserPassword().getUserName()));
    }

    /**
     * A default text-to-image request: 1:1 at 1024x1024, one picture, strength 0.5, repaint mode
     * and auto style. Tests pass an empty imagePath when they use no reference image.
     */
    static DrawBean bean(String prompt, String imagePath) {
        DrawBean b = new DrawBean();
        b.setContent(prompt);
        b.setWidthBHeight("1:1");
        b.setWidth(1024);
        b.setHeight(1024);
        b.setCount(1);
        b.setImagePath(imagePath);
        b.setDegree(0.5f);
        b.setRef_mode("repaint");
        b.setInterfaceType("文本生成图像");
        b.setStyle("<auto>");
        return b;
    }

    /** Opens the drawing screen for the request and waits until it has finished. */
    static DrawingFragment draw(Intent intent) throws InterruptedException {
        DrawingActivity a = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        DrawingFragment f = (DrawingFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        // Right after setup, the run must be in progress, meaning leaving would need confirmation.
        // If not, the failure message is tvError's text, so a run that failed at once reports why.
        assertTrue(f.viewBinding.tvError.getText().toString(), f.needsExitConfirm());
        waitFor(() -> !f.needsExitConfirm());
        return f;
    }

    static Intent intent(DrawBean b) {
        return new Intent(ApplicationProvider.getApplicationContext(), DrawingActivity.class)
                .putExtra("drawBean", b).putExtra("type", 0);
    }

    /**
     * ClickGuard keeps the last click time in a static field. Setting it to minus MIN_INTERVAL
     * makes the next guarded click pass, whatever an earlier test left in the field.
     */
    static void allowClick() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, -ClickGuard.MIN_INTERVAL);
    }

    @Test
    public void drawFromMainScreenSavesJpegWithMetadata() throws Exception {
        allowClick();
        AiDrawingMainActivity main = Robolectric.buildActivity(AiDrawingMainActivity.class).setup().get();
        main.viewBinding.tvExample.performClick();
        main.viewBinding.btnRatio16x9.performClick();
        main.viewBinding.tvDegreeHigh.performClick();
        main.viewBinding.tvRefOnly.performClick();
        // Picks the style item at adapter position 3, whose tag is checked below as <3d cartoon>.
        main.viewBinding.rvStyle.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rootSearchHistory).performClick();
        main.viewBinding.tvGenerate.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DrawBean sent = intent.getParcelableExtra("drawBean");
        assertEquals("大气，海盗船，满月航行，丙烯画", sent.getContent());
        assertEquals("16:9", sent.getWidthBHeight());
        // 16:9 must map to 1280x720, and the high strength button to 1.0.
        assertEquals(1280, sent.getWidth());
        assertEquals(720, sent.getHeight());
        assertEquals(1f, sent.getDegree(), 0);
        assertEquals("refonly", sent.getRef_mode());
        assertEquals("<3d cartoon>", sent.getStyle());

        DrawingFragment f = draw(intent);
        // An empty error and a visible result mean the run succeeded.
        assertEquals("", f.viewBinding.tvError.getText().toString());
        assertEquals(View.VISIBLE, f.viewBinding.ivResult.getVisibility());
        assertEquals("生成完成", f.viewBinding.tvStatus.getText().toString());
        DrawBean saved = DrawBeanStore.list().get(0);
        assertEquals(sent.getContent(), saved.getContent());
        // With inJustDecodeBounds set, BitmapFactory fills in only the size and MIME type and
        // decodes no pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(saved.getImagePath())) {
            BitmapFactory.decodeStream(in, null, o);
        }
        assertEquals(1280, o.outWidth);
        assertEquals(720, o.outHeight);
        assertEquals("image/jpeg", o.outMimeType);
        ExifInterface exif;
        try (FileInputStream in = new FileInputStream(saved.getImagePath())) {
            exif = new ExifInterface(in);
        }
        // The saved JPEG must carry a JSON user comment whose AIGC object holds label 1, the
        // TextEncoder-encoded producer name and a non-empty ProduceID.
        JSONObject aigc = new JSONObject(exif.getAttribute(ExifInterface.TAG_USER_COMMENT)).getJSONObject("AIGC");
        assertEquals("1", aigc.getString("Label"));
        assertEquals(TextEncoder.encode("阿里云计算有限公司"), aigc.getString("ContentProducer"));
        assertFalse(aigc.getString("ProduceID").isEmpty());

        main.viewBinding.btnRecords.performClick();
        Intent records = shadowOf(main).getNextStartedActivity();
        PicRecordManagerActivity r = Robolectric.buildActivity(PicRecordManagerActivity.class, records).setup().get();
        // The records screen must list every stored drawing and hide its empty view.
        assertEquals(DrawBeanStore.list().size(), r.viewBinding.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, r.viewBinding.emptyView.getVisibility());
    }

    @Test
    public void referenceImageIsUploadedUsedAndDeleted() throws Exception {
        File ref = png("ref.png", Color.RED);
        AiDrawingMainActivity main = Robolectric.buildActivity(AiDrawingMainActivity.class).setup().get();
        Field picked = AiDrawingMainActivity.class.getDeclaredField("imagePath");
        picked.setAccessible(true);
        picked.set(main, ref.getPath()); // what the PictureSelector result sets
        main.viewBinding.etPrompt.setText("一只猫");
        allowClick();
        main.viewBinding.tvGenerate.performClick(); // image audit, text audit, then the drawing screen
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        DrawingFragment f = draw(shadowOf(main).getNextStartedActivity());
        assertEquals("", f.viewBinding.tvError.getText().toString());
        assertEquals(View.VISIBLE, f.viewBinding.ivResult.getVisibility());
        // After the run, the reference uploaded as test_same_file_name.png under the token's file
        // directory must be gone from the server. A 404 ends the wait, and any other failure is
        // retried.
        URL object = new URL("http://127.0.0.1:" + StubServer.PORT + "/ai-upload/"
                + CacheUtils.getAliToken().getFileDir() + "/test_same_file_name.png");
        waitFor(() -> {
            try {
                return ((HttpURLConnection) object.openConnection()).getResponseCode() == 404;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Writes a solid 64x64 PNG of the given color into the app cache directory, replacing any file
     * with the same name.
     */
    static File png(String name, int color) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void twoSourceImagesAndTwoResultsStayApart() throws Exception {
        File second = png("second.png", Color.BLUE);
        DrawBean b = bean("两只猫", png("first.png", Color.RED).getPath());
        b.setCount(2);
        // The second source image goes in imagePath2 and is uploaded as test_same_file_name2.png,
        // as checked below.
        Field path2 = DrawBean.class.getDeclaredField("imagePath2");
        path2.setAccessible(true);
        path2.set(b, second.getPath());
        List<List<DrawBean>> results = new ArrayList<>();
        DrawingViewModel.mFlagIsCancel = false; // as DrawingFragment starts it
        // Drives the view model directly: the result list collects each finished batch, and any
        // error fails the test.
        new DrawingViewModel(results::add, error -> fail(error)).accessAIImage(b);
        waitFor(() -> b.getTask_id() != null); // both uploads done, the task created and polled
        URL object = new URL("http://127.0.0.1:" + StubServer.PORT + "/ai-upload/"
                + CacheUtils.getAliToken().getFileDir() + "/test_same_file_name2.png");
        try (InputStream in = object.openStream()) {
            // The bytes on the server must equal the second file exactly, which shows the two
            // uploads did not overwrite each other.
            assertArrayEquals(Files.readAllBytes(second.toPath()), in.readAllBytes());
        }
        waitFor(() -> !results.isEmpty());
        List<DrawBean> list = results.get(0);
        assertEquals(2, list.size());
        // The two results must have different local paths and different URLs.
        assertNotEquals(list.get(0).getImagePath(), list.get(1).getImagePath());
        assertNotEquals(list.get(0).getImageUrl(), list.get(1).getImageUrl());
    }

    @Test
    public void sessionEndingWhilePollingShowsTheServersMessage() throws Exception {
        DrawBean b = bean("雪山", "");
        DrawingActivity a = Robolectric.buildActivity(DrawingActivity.class, intent(b)).setup().get();
        DrawingFragment f = (DrawingFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        waitFor(() -> b.getTask_id() != null);
        // The account is cancelled outside the screen while the task is being polled. The fragment
        // must then show the server's session-expired message as a failure.
        assertTrue(HttpUtils.getInstance().getService(CommonApiService.class)
                .cancelAccount(new LoginDto(CacheUtils.getUserPassword().getUserName(), "pw1234")).success());
        waitFor(() -> !f.needsExitConfirm());
        assertEquals("生成失败", f.viewBinding.tvStatus.getText().toString());
        assertEquals("登录已失效，请重新登录", f.viewBinding.tvError.getText().toString());
    }

    @Test
    public void failedTaskShowsItsError() throws Exception {
        int before = DrawBeanStore.list().size();
        // This prompt's task fails, and no drawing may be stored.
        DrawingFragment f = draw(intent(bean("赌博场景", "")));
        assertEquals("生成失败", f.viewBinding.tvStatus.getText().toString());
        assertEquals("画面描述包含违规内容", f.viewBinding.tvError.getText().toString());
        assertEquals(View.GONE, f.viewBinding.ivResult.getVisibility());
        assertEquals(before, DrawBeanStore.list().size());
    }

    @Test
    public void cancelStopsTheRequestAndBackAsksFirst() throws Exception {
        int before = DrawBeanStore.list().size();
        DrawingActivity a = Robolectric.buildActivity(DrawingActivity.class, intent(bean("雪山", ""))).setup().get();
        DrawingFragment f = (DrawingFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        // Back during a run opens the exit confirmation, tagged PublicDialog6, and does not finish
        // the activity.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("PublicDialog6"));
        assertFalse(a.isFinishing());
        // Cancel must take effect at once, before any looper idle.
        f.viewBinding.tvCancel.performClick();
        assertFalse(f.needsExitConfirm());
        assertEquals("已取消生成", f.viewBinding.tvStatus.getText().toString());
        // Idles for five seconds so that any late result could arrive. None may be saved or shown.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(before, DrawBeanStore.list().size());
        assertEquals(View.GONE, f.viewBinding.ivResult.getVisibility());
        // With the run over, back must finish the activity without asking.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void capsCountersRatiosAndStrength() throws Exception {
        AiDrawingMainActivity m = Robolectric.buildActivity(AiDrawingMainActivity.class).setup().get();
        // The 600 characters are cut to 500, and the counter shows 500/500. The negative prompt is
        // likewise capped at 100.
        m.viewBinding.etPrompt.setText("画".repeat(600));
        assertEquals(500, m.viewBinding.etPrompt.length());
        assertEquals("500/500", m.viewBinding.tvPromptCount.getText().toString());
        m.viewBinding.ivClearPrompt.performClick();
        assertEquals("0/500", m.viewBinding.tvPromptCount.getText().toString());
        m.viewBinding.etNegativePrompt.setText("x".repeat(150));
        assertEquals(100, m.viewBinding.etNegativePrompt.length());
        assertEquals("100/100", m.viewBinding.tvNegativeCount.getText().toString());

        // 9:16 must give 720x1280, and 1:1 must give 1024x1024.
        m.viewBinding.btnRatio9x16.performClick();
        assertEquals(720, m.mWidth);
        assertEquals(1280, m.mHeight);
        m.viewBinding.btnRatio1x1.performClick();
        assertEquals(1024, m.mWidth);
        assertEquals(1024, m.mHeight);

        // The strength is the private field mTagStyle: it starts at 0.5, and the low, high and mid
        // buttons set 0, 1 and 0.5.
        Field strength = AiDrawingMainActivity.class.getDeclaredField("mTagStyle");
        strength.setAccessible(true);
        assertEquals(0.5f, strength.getFloat(m), 0);
        m.viewBinding.tvDegreeLow.performClick();
        assertEquals(0f, strength.getFloat(m), 0);
        m.viewBinding.tvDegreeHigh.performClick();
        assertEquals(1f, strength.getFloat(m), 0);
        m.viewBinding.tvDegreeMid.performClick();
        assertEquals(0.5f, strength.getFloat(m), 0);

        // With storage permissions granted, adding an image must skip the permission tip and open
        // the picture selector directly.
        shadowOf(m.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        allowClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        m.viewBinding.llAddImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, m.viewBinding.llPermissionTip.getVisibility());
        assertTrue(shadowOf(m).getNextStartedActivity().getComponent().getClassName().contains("PictureSelector"));
    }
}
