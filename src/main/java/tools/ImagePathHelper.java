package tools;

import com.cynemex.ai25.MyApplication;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where a generated drawing is saved: a new JPEG file name in the app's files/drawing folder.
 * The counter keeps two images saved in the same millisecond apart.
 */
public class ImagePathHelper {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static String newPath() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "drawing");
        return new File(dir, "AI_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg").getAbsolutePath();
    }
}
