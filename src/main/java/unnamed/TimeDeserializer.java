/*
 * Gson deserializer that turns a JSON string such as "07:15:00 PM" into a java.sql.Time, using one
 * shared 12-hour SimpleDateFormat in the English locale; deserialize only delegates to parseTime.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TimeDeserializer implements JsonDeserializer {
    /**
     * 12-hour pattern with an AM/PM marker, for example "07:15:00 PM", parsed in the English
     * locale.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);

    @Override
	public Object deserialize(JsonElement reader, final Type typeOfT, final JsonDeserializationContext context) {
    	return parseTime(reader, typeOfT, context);
    }
    
    public Time parseTime(final JsonElement reader, final Type typeOfT, final JsonDeserializationContext context) {
        // Objects, arrays and JsonNull are not JsonPrimitive, so they are rejected with
        // JsonParseException.
        if (!(reader instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        }
        try {
            // SimpleDateFormat is not thread-safe, so each parse locks the shared instance.
            synchronized (this.timeFormat) {
                final Date d = this.timeFormat.parse(reader.getAsString());
                // Only the time of day comes from the text: "07:15:00 PM" parses to 19:15 on the
                // epoch day in the default time zone.
                return new Time(d.getTime());
            }
        } catch (ParseException e) {
            // Wraps ParseException, so callers only have to handle JsonParseException.
            throw new JsonParseException((Throwable)e);
        }
    }
}
