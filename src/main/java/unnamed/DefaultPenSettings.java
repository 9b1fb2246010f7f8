/*
 * Adds no members; all behaviour comes from ResourceLoader.
 */
package unnamed;

public class DefaultPenSettings extends ResourceLoader
{
}
