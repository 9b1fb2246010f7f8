/*
 * Wraps a LinkedList of elements, which starts as null.
 */
package unnamed;

import java.util.LinkedList;

public class ElementList
{
  private LinkedList elements = null;
}
