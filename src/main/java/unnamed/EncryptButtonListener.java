package unnamed;

/**
 * Marker type of EncryptFileTask's public constructor; it has no members.
 */
public class EncryptButtonListener {
}
