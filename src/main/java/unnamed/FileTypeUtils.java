/*
 * Maps file extensions to MIME types, and MIME types to one of five categories numbered 0 to 4;
 * the label resource for each category sits at the same index in fileTypeLabels.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import com.renrolia.signature.R;

public class FileTypeUtils {
    public static final int[] fileTypeLabels = new int[]{R.string.image_file, R.string.audio_file, R.string.video_file, R.string.text_file, R.string.unknown_file};

    public static String getMimeType(String ext) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The platform map returns null for unknown extensions; only "txt" has a fallback, so
        // other unknown extensions stay null and end up in category 4.
        String type = mime.getMimeTypeFromExtension(ext);
        if (type == null) {
            type = getFallbackMimeType(ext);
        }
        return type;
    }

    private static String getFallbackMimeType(String ext) {
        if (ext.toLowerCase().equals("txt")) {
            return "text/plain";
        }
        return null;
    }

    public static int getCategoryForMimeType(String mimeType) {
        if (mimeType != null) {
            // Substring tests run in the order image, audio, video, text; a null or unmatched type
            // gives 4.
            if (mimeType.contains("image")) {
                return 0;
            }
            if (mimeType.contains("audio")) {
                return 1;
            }
            if (mimeType.contains("video")) {
                return 2;
            }
            if (mimeType.contains("text")) {
                return 3;
            }
        }
        return 4;
    }

    public static int getCategoryForFileName(String fileName) {
        // A trailing ".bsf" in any case is removed first, so "notes.txt.bsf" is classified by
        // "txt"; a name with no dot is used whole as the extension.
        if (fileName.toLowerCase().endsWith(".bsf")) {
            fileName = fileName.substring(0, fileName.length() - ".bsf".length());
        }
        return getCategoryForMimeType(getMimeType(fileName.substring(fileName.lastIndexOf(46) + 1, fileName.length())));
    }
}
