/*
 * Adds no members to FreehandTool and overrides none of its methods.
 */
package unnamed;

class FreehandStroke extends FreehandTool
{

}
