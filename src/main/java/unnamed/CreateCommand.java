/*
 * Records that a shape was created on a layer. It serializes as a createcommand XML element whose
 * id is the shape's position in the layer's shape list.
 */
package unnamed;

class CreateCommand implements XmlWritable
{
  public TransformableShape element;
  public Layer sheet;

  public CreateCommand(TransformableShape element, Layer sheet)
  {
    this.element = element;
    this.sheet = sheet;
  }

  @Override
  public StringBuilder toXml()
  {
    StringBuilder s = new StringBuilder();
    return s.append(String.format("<createcommand id=\"%d\"/>\n", sheet.getShapes().indexOf(element)));
  }

}
