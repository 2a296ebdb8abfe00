package tools;

/**
 * Makes text safe for an ASCII-only metadata field: every character outside printable ASCII
 * becomes a JSON-style \\uXXXX escape (e.g. "阿里" → "\\u963f\\u91cc"), so nothing is lost when
 * MetadataWriter stores the AIGC JSON in the JPEG's EXIF UserComment.
 */
public class TextEncoder {
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }
}
