/*
 * Collects every byte of a stream in memory, then decodes them once as text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream into a String (UTF-8) and closes it.
 */
public class StreamReader {

	public static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoding only after the loop keeps intact a UTF-8 character whose bytes are split
			// across two 4096-byte reads.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
