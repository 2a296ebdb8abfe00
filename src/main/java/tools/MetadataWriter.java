package tools;

import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Writes the implicit AIGC label (a JSON text) into a saved JPEG as its EXIF UserComment. The
 * field is stored as ASCII, so callers pass text already made ASCII-safe by TextEncoder.
 */
public class MetadataWriter {
    public void write(String path, String json) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, json);
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e("MetadataWriter", "cannot write metadata to " + path, e);
        }
    }
}
