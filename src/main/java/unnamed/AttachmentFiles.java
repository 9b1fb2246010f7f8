package unnamed;

import android.app.Activity;
import android.os.Environment;

import com.renrolia.passmanager.android.PMApp;

import java.io.File;

/**
 * Where the encrypted copies of attachments are stored. A copy is named after the original name
 * encrypted with the user's cipher, followed by the original extension and ".bsf", e.g.
 * "&lt;hex&gt;.pdf.bsf"; AttachmentActivity decrypts the part before the first dot.
 */
public class AttachmentFiles {

    /**
     * Destination of the encrypted copy of a chosen file: the private attachments folder when
     * readOnly (private store), else the application folder on external storage. A name that
     * already ends in ".bsf" is kept.
     */
    public static File resolveAttachmentFile(Activity activity, String path, String folder,
            String name, boolean readOnly) {
        File dir;
        if (readOnly) {
            dir = new File(PMApp.getAttachmentsPath(), folder);
        } else {
            dir = publicFolder();
        }
        dir.mkdirs();
        return new File(dir, encryptedName(name));
    }

    /**
     * The file in the private attachments folder of the given record folder, named as the given
     * file, or as name when there is none.
     */
    public static File getAttachmentFile(File attachmentFile, String folder, String name) {
        File dir = new File(PMApp.getAttachmentsPath(), folder);
        dir.mkdirs();
        return new File(dir, attachmentFile != null ? attachmentFile.getName() : name);
    }

    /** The application folder on external storage, which holds the attachments not stored privately. */
    static File publicFolder() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/data/com.renrolia/");
    }

    private static String encryptedName(String name) {
        if (name.endsWith(".bsf")) {
            return name;
        }
        String encrypted = PMApp.getUserKeys(PMApp.getUserName()).encrypt(name);
        int dot = name.lastIndexOf('.');
        return dot != -1 ? encrypted + name.substring(dot) + ".bsf" : encrypted + ".bsf";
    }
}
