/*
 * FileFilter for File.listFiles that keeps entries whose isDirectory is true, dropping plain files
 * and missing paths.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

import com.renrolia.filebrowser.android.ui.FileBrowserActivity;

public class DirectoryFilter implements FileFilter {
    final FileBrowserActivity activity;

    public DirectoryFilter(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
