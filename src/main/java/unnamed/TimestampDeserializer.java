package unnamed;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Timestamp deserializer
 */
class TimestampDeserializer implements Deserializer {
    @Override
    public Object deserialize(JsonReader reader, Type type, DeserializationContext context) {
        return toTimestamp(reader, type, context);
    }

    /**
     * Reads the value as a Date through the context, then copies its millisecond time into a new
     * Timestamp.
     */
    public Timestamp toTimestamp(JsonReader reader, Type type, DeserializationContext context) {

        Date date = (Date) context.deserialize(reader, Date.class);
        return new Timestamp(date.getTime());
    }
}
