/*
 * Creates an AES-encrypted ZIP from a list of file paths, protecting every entry with the same
 * password. The encrypter is closed even when adding a file fails.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

/**
 * Writes password protected (WinZip AES) ZIP files.
 */
public class ZipUtils {

	/**
	 * @param paths paths of the files to store, in list order
	 * @param zipFile the ZIP file to write
	 * @param password password of the ZIP file
	 * @param keepPaths true to name each entry by its whole path, false by its file name only
	 * @throws IOException if a file cannot be read or the ZIP cannot be written
	 */
	public static void compressFiles(List<String> paths, File zipFile, String password, boolean keepPaths) throws IOException {
		AesZipFileEncrypter encrypter = new AesZipFileEncrypter(zipFile, new AESEncrypterBC());
		try {
			for (String path : paths) {
				File file = new File(path);
				// With keepPaths false, two files of the same name in different folders get the
				// same entry name.
				encrypter.add(file, keepPaths ? path : file.getName(), password);
			}
		} finally {
			encrypter.close();
		}
	}
}
