package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits lines on a separator. Quoted fields may hold separators, doubled quotes and newlines.
 */
public class CsvReader {
	
	private BufferedReader reader;
	private boolean hasNext = true;
	private char separator;
	private char quoteChar;
	private int skipLines;
	private boolean headerSkipped;

	/**
	 * line is the number of leading lines skipped once, before the first record.
	 */
	public CsvReader(Reader reader, char separator, char quoteChar, int line) {
		this.reader = new BufferedReader(reader);
		this.separator = separator;
		this.quoteChar = quoteChar;
		this.skipLines = line;
	}

	public CsvReader(Reader reader) {
		this(reader, ',');
	}

	public CsvReader(Reader reader, char separator) {
		this(reader, separator, '"');
	}

	public CsvReader(Reader reader, char separator, char quoteChar) {
		this(reader, separator, quoteChar, 0);
	}


	public List readAll() throws IOException {
		List allElements = new ArrayList();
		// The null returned at end of input is not added, so the result holds only parsed lines.
		while (hasNext) {
			String[] nextLineAsTokens = readNext();
			if (nextLineAsTokens != null)
				allElements.add(nextLineAsTokens);
		}
		return allElements;

	}


	public String[] readNext() throws IOException {
		String nextLine = readLine();
		// hasNext is checked after the read, so the call that hits end of input returns null.
		return hasNext ? parseLine(nextLine) : null;
	}

	private String readLine() throws IOException {
		if (!headerSkipped){
			for (int i = 0; i < skipLines; i++){
				reader.readLine();
			}
			headerSkipped=true;
		}

		String line = reader.readLine();
		if (line == null) {
			hasNext = false;
		}
		return hasNext ? line : null;
	}

	private String[] parseLine(String nextLine) throws IOException {

		if (nextLine == null) {
			return null;
		}

		List tokensOnThisLine = new ArrayList();
		StringBuffer sb = new StringBuffer();
		boolean inQuotes = false;
		do {
			// An open quoted field continues on the next line, joined with "\n" whatever the
			// original line ending was.
			if (inQuotes) {
				// continuing a quoted section, reappend newline
				sb.append("\n");
				nextLine = readLine();
				// If input ends inside quotes, the field keeps the text read so far.
				if (nextLine == null)
					break;
			}
			for (int i = 0; i < nextLine.length(); i++) {

				char c = nextLine.charAt(i);
				if (c == this.quoteChar) {
					// With the defaults, 'a,"x,y",b' gives [a, x,y, b], and '"he said ""hi"""'
					// gives he said "hi".
					if (inQuotes  //we are in quotes, therefore there can be escaped quotes in here.
							&& nextLine.length() > (i + 1)  //there is indeed another character to check.
							&& nextLine.charAt(i + 1) == quoteChar ){ //..and that characters is a quote also.
						// we have two quote chars in a row == one quote char, so consume them both and
						// put one on the token. we do *not* exit the quoted text.
						sb.append(nextLine.charAt(i + 1));
						i++;
					}else{
						// A lone quote is kept as text only beyond index 2 and with non-separator
						// characters on both sides.
						inQuotes = !inQuotes;
						// the tricky case of an embedded quote in the middle: a,bc"d"ef,g
						if(i>2 //not on the beginning of the line
								&& nextLine.charAt(i-1) != this.separator //not at the beginning of an escape sequence 
								&& nextLine.length()>(i+1) &&
								nextLine.charAt(i+1) != this.separator //not at the    end   of an escape sequence
						){
							sb.append(c);
						}
					}
				} else if (c == separator && !inQuotes) {
					tokensOnThisLine.add(sb.toString());
					sb = new StringBuffer(); // start work on next token
				}else if (c == '\uFEFF') {
					// Byte order marks are dropped anywhere in the line, including inside quotes.
					continue;		// skip byte order marks
				}else {
					sb.append(c);
				}
			}
		} while (inQuotes);
		// The last token is always added, so an empty line gives one empty field and a trailing
		// separator gives a final empty field.
		tokensOnThisLine.add(sb.toString());

		return (String[]) tokensOnThisLine.toArray(new String[0]);

	}
}
