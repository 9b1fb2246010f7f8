/*
 * Receives the bytes of a captured JPEG image.
 */
package unnamed;

public interface JpegDataListener {

    public void onJpegData(byte[] jpegData);
}
