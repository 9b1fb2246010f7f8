package unnamed;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * Converts a JSON value through the reader's BigDecimal conversion. The value type and context do
 * not change the result.
 */
class BigDecimalDeserializer implements Deserializer
{

	@Override
	public Object deserialize(JsonReader reader, Type valueType, DeserializationContext ctx)
	{
		return this.parseBigDecimal(reader, valueType, ctx);
	}

	public BigDecimal parseBigDecimal(JsonReader reader, Type valueType, DeserializationContext ctx)
	{
        return reader.getAsBigDecimal();
	}

	@Override
	public String toString()
	{
		return BigDecimalDeserializer.class.getSimpleName();
	}

}
