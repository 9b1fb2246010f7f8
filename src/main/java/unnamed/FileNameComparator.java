/*
 * Comparator for sorting files by name without regard to letter case, so "b.txt" and "B.txt"
 * compare as 0.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

import com.renrolia.filebrowser.android.ui.FileBrowserActivity;

public class FileNameComparator implements Comparator<File> {
    final FileBrowserActivity activity;

    public FileNameComparator(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
