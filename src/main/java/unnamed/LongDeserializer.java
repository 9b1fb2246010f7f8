/*
 * Gson deserializer that reads any JSON element with getAsLong and returns the value boxed.
 * toString returns the class's simple name.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class LongDeserializer implements JsonDeserializer
{
  @Override
  public Object deserialize(JsonElement reader, Type type, JsonDeserializationContext deserializationContext)
  {
    return readLong(reader, type, deserializationContext);
  }

  public Long readLong(JsonElement reader, Type type, JsonDeserializationContext deserializationContext)
  {
    // A string primitive such as "42" is parsed to 42. Non-numeric input makes Gson throw instead
    // of returning null.
    return reader.getAsLong();
  }

  @Override
  public String toString()
  {
    return LongDeserializer.class.getSimpleName();
  }
}
