package unnamed;

/**
 * Receiver of camera preview frames, which CameraWrapper forwards to it.
 */
public interface PreviewCallback {
    public void onPreviewFrame(byte[] data);
}
