/*
 * Serializable name and value pair. The value is held as Object, so readers must cast it to the
 * type the writer stored.
 */
package unnamed;

import java.io.Serializable;

public class FeatureValue implements Serializable
{
	private String name;
	private Object value;
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	public void setValue(Object value)
	{
		this.value = value;
	}
}
