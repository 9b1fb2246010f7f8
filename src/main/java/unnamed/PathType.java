/*
 * Two-value switch for how paths are displayed; the enum has no behaviour of its own.
 */
package unnamed;

/**
 * How the file browser shows entries: full paths or paths relative to the current directory.
 */
public enum PathType {
    ABSOLUTE, RELATIVE
}
