package unnamed;

import java.lang.reflect.Type;

/**
 * Reads the current JSON value as a Long; the type and context arguments are not used.
 */
class LongDeserializer implements Deserializer
{
  @Override
  public Object deserialize(JsonReader reader, Type type, DeserializationContext deserializationContext)
  {
    return readLong(reader, type, deserializationContext);
  }

  public Long readLong(JsonReader reader, Type type, DeserializationContext deserializationContext)
  {
    return reader.getAsLong();
  }

  @Override
  public String toString()
  {
    return LongDeserializer.class.getSimpleName();
  }
}
