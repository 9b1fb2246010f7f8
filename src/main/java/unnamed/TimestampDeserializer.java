/*
 * Gson deserializer that builds a java.sql.Timestamp by first letting the context deserialize the
 * element as a Date, with whatever Date handling that Gson instance has, and then copying the
 * Date's milliseconds.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Timestamp deserializer
 */
class TimestampDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement reader, Type type, JsonDeserializationContext context) {
        return toTimestamp(reader, type, context);
    }

    public Timestamp toTimestamp(JsonElement reader, Type type, JsonDeserializationContext context) {

        Date date = (Date) context.deserialize(reader, Date.class);
        // The Timestamp takes epoch milliseconds, so its nanos keep only the millisecond part; for
        // example, 1500 ms gives 1 second and 500000000 nanos.
        return new Timestamp(date.getTime());
    }
}
