/*
 * Adds the note body to the shared Record columns. The body is written just before the record id
 * in the export row.
 */
package unnamed;

import java.util.List;

/**
 * A note record, RECORD_NOTE (type 2). One property per column.
 */
public class NoteRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** NOTE */
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected List<Object> separatedValues() {
		List<Object> values = super.separatedValues();
		values.add(text);
		values.add(getRecordId());
		return values;
	}
}
