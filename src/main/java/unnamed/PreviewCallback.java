package unnamed;

/**
 * Receiver of camera preview frames; CameraWrapper does not forward frames to it.
 */
public interface PreviewCallback {
}
