/*
 * A type that can write itself out as an XML fragment in a StringBuilder.
 */
package unnamed;

interface XmlWritable
{
  StringBuilder toXml();
}
