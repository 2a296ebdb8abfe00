package com.cynemex.ai25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.ImageRequestUtils;
import x1.ClickGuard;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void clickGuardThrottles() {
        SystemClock.sleep(3_600_000); // past any click of an earlier test
        assertTrue(ClickGuard.check());
        assertFalse(ClickGuard.check());
        SystemClock.sleep(ClickGuard.MIN_INTERVAL - 1);
        assertFalse(ClickGuard.check());
        SystemClock.sleep(1);
        assertTrue(ClickGuard.check());
    }

    @Test
    public void qrCodeDecodesBack() throws Exception {
        String url = "http://127.0.0.1:18765/download?app=中文";
        Bitmap qr = ImageRequestUtils.createBitmap(url, 300, 300, null);
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }
}
