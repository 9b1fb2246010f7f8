/*
 * Checks that CsvReader drops a leading byte-order mark, keeps commas, doubled quotes and CRLF
 * breaks inside quoted fields, returns null at the end, and that readAll counts a quoted
 * multi-line field as one row.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class CsvReaderTest {

    @Test
    public void quotedFieldsKeepSeparatorsQuotesAndNewlines() throws Exception {
        CsvReader reader = new CsvReader(new StringReader(
                "\uFEFFa,\"x,y\",b\n"
                + "\"he said \"\"hi\"\"\",,\"two\r\nlines\"\n"
                + "plain\n"));
        assertArrayEquals(new String[] {"a", "x,y", "b"}, reader.readNext());
        assertArrayEquals(new String[] {"he said \"hi\"", "", "two\nlines"}, reader.readNext());
        assertArrayEquals(new String[] {"plain"}, reader.readNext());
        assertNull(reader.readNext());
        assertEquals(2, new CsvReader(new StringReader("h1,h2\n\"v\n1\",v2\n")).readAll().size());
    }
}
