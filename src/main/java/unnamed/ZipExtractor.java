package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * @brief Specialist for extracting files from a ZIP archive.
 */
public class ZipExtractor
{
    /**
     * Serves as both the read chunk size and the output buffer size.
     */
    private static int bufferSize = 1024;

    /**
     * @brief Extracts the files contained in a ZIP file that are not directories.
     * @param zipFilePath Path of the ZIP file.
     * @param outputDirPath Path of the filesystem directory into which the contents of the ZIP are copied.
     * @return List of the paths of the extracted files, or null if no entry could be read from a non-empty archive.
     */
    public List extract(String zipFilePath, String outputDirPath)
    {
        List               fileList     = new ArrayList();
        FileInputStream    fileIn       = null;
        ZipInputStream     zipStream    = null;
        ZipEntry           zipEntry     = null;
        FileOutputStream   fileOut      = null;
        BufferedOutputStream bufferedOut;
        String             outputFilePath;
        byte               data[]       = new byte[bufferSize];
        int                readBytes;
        int                entries      = 0;

        try
        {
            fileIn = new FileInputStream(zipFilePath);
            zipStream = new ZipInputStream(new BufferedInputStream(fileIn));
            // Entries are read in archive order. Each inner read loop consumes only the current
            // entry, until it returns -1.
            while((zipEntry = zipStream.getNextEntry()) != null)
            {
                entries++;
                // Directory entries are skipped, because folders are created from file paths
                // instead. Entries that resolve outside the output directory are skipped and not
                // listed.
                if (!zipEntry.isDirectory() && isInsideDirectory(outputDirPath, zipEntry.getName()))
                {
                    // An entry "a/b/c.txt" creates a/b under the output directory before the file
                    // is opened.
                    ensureParentDir(outputDirPath, zipEntry.getName());

                    outputFilePath = outputDirPath + System.getProperty("file.separator") + zipEntry.getName();
                    fileOut = new FileOutputStream(outputFilePath);
                    // Each path is listed before its content is written.
                    fileList.add(outputFilePath);

                    bufferedOut = new BufferedOutputStream(fileOut, bufferSize);
                    while((readBytes = zipStream.read(data, 0, bufferSize)) != -1)
                    {
                        bufferedOut.write(data, 0, readBytes);
                    }
                    bufferedOut.flush();
                    bufferedOut.close();
                }
            }
            zipStream.close();

            // An empty archive still yields an empty list; null means the stream read nothing
            // while ZipFile reports entries.
            if (entries == 0 && new ZipFile(zipFilePath).size() > 0)
            {
                fileList = null;
            }
        }
        catch (Exception e)
        {
            // Rethrown unchanged without declaring the checked exception
            throw ZipExtractor.<RuntimeException>rethrow(e);
        }

        return fileList;
    }

    /**
     * @brief Checks that an entry name does not resolve to a path outside the output directory.
     * @param outputDirPath Directory into which the entry is extracted.
     * @param fileName Name of the file entry.
     * @return true if the entry stays inside the output directory.
     */
    private static boolean isInsideDirectory(String outputDirPath, String fileName) throws IOException
    {
        String dirPath = new File(outputDirPath + File.separator).getCanonicalPath();
        String filePath = new File(outputDirPath + File.separator + fileName).getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links, and the trailing separator keeps
        // "/out2" from matching "/out". Example: "../x" under "/out" becomes "/x" and is rejected.
        return filePath.startsWith(dirPath + File.separator);
    }

    /**
     * @brief Creates the specified file directory if it does not exists.
     * @param outputDirPath Directory in which to create the subpath.
     * @param fileName Name and file entry, which may contain subdirectories.
     */
    private static void ensureParentDir(String outputDirPath, String fileName)
    {
        String filePath = outputDirPath + File.separator + fileName;
        // The path is cut at the last "/", so entry names must use "/" as their separator.
        filePath = filePath.substring(0, filePath.lastIndexOf("/"));

        File file = new File(filePath);
        file.mkdirs();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged.
        throw (T) thrown;
    }

}
