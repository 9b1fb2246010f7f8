/*
 * Gson deserializer that turns a JSON string primitive into a Date using one DateFormat chosen at
 * construction. That format is the default date-time format, a SimpleDateFormat pattern, or a pair
 * of date and time styles. deserialize only forwards to deserializeDate, and any parse failure
 * comes out as JsonParseException.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Deserialize a Date from a string value.
 * 
 */
class DateDeserializer implements JsonDeserializer {

    /**
     * One instance is shared by every call. DateFormat keeps internal state and is not
     * thread-safe, which is why parsing locks on it.
     */
    private final DateFormat format;

    @Override
    public Object deserialize(JsonElement reader, Type expectedType,
            JsonDeserializationContext context) {
        return deserializeDate(reader, expectedType, context);
    }

    DateDeserializer() {
        format = DateFormat.getDateTimeInstance();
    }

    DateDeserializer(String datePattern) {
        format = new SimpleDateFormat(datePattern);
    }

    /**
     * style1 and style2 are the DateFormat date and time style constants, such as
     * DateFormat.SHORT.
     */
    public DateDeserializer(int style1, int style2) {
        format = DateFormat.getDateTimeInstance(style1, style2);
    }

    public Date deserializeDate(JsonElement reader, Type expectedType,
            JsonDeserializationContext context) {
        // Anything that is not a JsonPrimitive fails here, before any parsing.
        if (!(reader instanceof JsonPrimitive)) {
            throw new JsonParseException(
                    "The date should be a string value");
        }

        try {
            // The lock keeps concurrent deserializations from interleaving on the shared format.
            synchronized (format) {
                // parse may ignore trailing text. Text it cannot parse is rethrown as
                // JsonParseException.
                return format.parse(reader.getAsString());
            }
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public String toString() {
        // Gives, for example, DateDeserializer(SimpleDateFormat).
        StringBuilder builder = new StringBuilder();
        builder.append(DateDeserializer.class.getSimpleName());
        builder.append('(');
        builder.append(format.getClass().getSimpleName());
        builder.append(')');
        return builder.toString();
    }

}
