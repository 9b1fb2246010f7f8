package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @brief Specialist for compressing files into a ZIP with and without password.
 */
public class ZipCompressor
{
    private static int bufferSize = 1024;

    /**
     * This is "/" on Android. It is used to strip directories from entry names.
     */
    private static final String fileSeparator = System.getProperty("file.separator");

    /**
     * @brief Compresses the given files into a ZIP file using the given password.
     *
     * @param outputFileName Path of the generated ZIP file.
     * @param files List of paths of the files that must be included in the ZIP.
     * @param password Password of the ZIP file.
     * @throws IOException if a problem arises during the access to the files.
     */
    public void zipFilesWithPassword(String outputFileName, List files, String password) throws IOException
    {
        List params = files;
        File paramFile = new File(outputFileName);
        ZipUtils.compressFiles(params, paramFile, password, false);
    }

    /**
     * @brief Generates a ZIP file that contains the files whose paths are provided as an attribute.
     *
     * @param zipFilePath Path of the generated ZIP file.
     * @param fileList List of paths of the files that must be included in the ZIP.
     * @throws IOException if a problem arises during the access to the files.
     */
    public void zipFiles(String zipFilePath, List fileList) throws IOException
    {
        FileOutputStream zipFileOut = null;
        ZipOutputStream zipOut = null;
        BufferedInputStream bufferedIn = null;
        FileInputStream fileIn = null;
        String auxName;
        byte[] data = new byte[bufferSize];
        int readBytes;

        zipFileOut = new FileOutputStream(zipFilePath);
        zipOut = new ZipOutputStream(new BufferedOutputStream(zipFileOut));

        // Files are stored in list order.
        for(Iterator<String> fileIterator = fileList.iterator(); fileIterator.hasNext(); )
        {
            String auxFilePath = fileIterator.next();

            fileIn = new FileInputStream(auxFilePath);
            bufferedIn = new BufferedInputStream(fileIn, bufferSize);
            // Only the file name is kept, so entries are flat: "/sdcard/a/notes.txt" becomes
            // "notes.txt". A path without a separator is used whole. ZipOutputStream rejects a
            // second file with the same name as a duplicate entry.
            auxName = auxFilePath.substring(auxFilePath.lastIndexOf(fileSeparator) + 1);
            ZipEntry auxEntry = new ZipEntry(auxName);
            zipOut.putNextEntry(auxEntry);

            while ((readBytes = bufferedIn.read(data, 0, bufferSize)) != -1)
            {
                zipOut.write(data, 0, readBytes);
            }
            // Each input is closed after its data is written; the next putNextEntry closes the
            // previous entry.
            bufferedIn.close();
        }

        // Closing writes the ZIP central directory; without it the archive cannot be read.
        zipOut.close();
    }

}
