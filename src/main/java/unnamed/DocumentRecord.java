/*
 * Record subclass for documents whose only extra column is an int document type.
 */
package unnamed;

import java.util.List;

/**
 * A document record, RECORD_DOCUMENT (type 12). One property per column.
 */
public class DocumentRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** DOCUMENT_TYPE */
	private int documentType;

	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	@Override
	protected List<Object> separatedValues() {
		List<Object> values = super.separatedValues();
		// The int is autoboxed into the list, then the record id is appended last.
		values.add(documentType);
		values.add(getRecordId());
		return values;
	}
}
