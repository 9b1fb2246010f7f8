package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream to an output stream and closes both. 
 */
public class StreamCopier {
	public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {

		final int BLOCK_SIZE = 8192;
		
		byte[] buffer = new byte[BLOCK_SIZE];
		int bytesReaded;

		while (-1 != (bytesReaded = inputStream.read(buffer))) {
			outputStream.write(buffer, 0, bytesReaded);
		}

		// Streams are closed only when the copy completes; an IOException leaves both open for the
		// caller.
		inputStream.close();
		outputStream.close();
	}
}
