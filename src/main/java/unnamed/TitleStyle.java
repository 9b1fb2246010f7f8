/*
 * The three title bar choices: no title, the standard Android title, or a custom title.
 */
package unnamed;

public enum TitleStyle {
	NO_TITLE,
	ANDROID_TITLE,
	CUSTOM_TITLE
}
