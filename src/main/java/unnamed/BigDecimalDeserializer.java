/*
 * Gson deserializer that turns a JSON element into a BigDecimal: deserialize hands the element to
 * parseBigDecimal, which reads it with getAsBigDecimal, so the declared type and context are not
 * used.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.math.BigDecimal;

class BigDecimalDeserializer implements JsonDeserializer
{

	@Override
	public Object deserialize(JsonElement reader, Type valueType, JsonDeserializationContext ctx)
	{
		return this.parseBigDecimal(reader, valueType, ctx);
	}

	public BigDecimal parseBigDecimal(JsonElement reader, Type valueType, JsonDeserializationContext ctx)
	{
        return reader.getAsBigDecimal();
	}

	@Override
	public String toString()
	{
		return BigDecimalDeserializer.class.getSimpleName();
	}

}
