// Plain stand-in for the bitmap helper of the Samsung S Pen SDK (SDraw), which no package registry
// serves; only the member the SDK copies in unnamed call. It writes the bitmap as a PNG file.
package unnamed;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
