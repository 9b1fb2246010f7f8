/*
 * Pairs a string resource id with its label text so a list of entries can be sorted by label and
 * the ids read back in that order.
 */
package unnamed;

class LabelEntry implements Comparable {

    final ResourceIdProvider owner;
    int resId;
    String label;

    public LabelEntry(ResourceIdProvider owner2, int resId, String label) {
        super();
        this.owner = owner2;
        this.label = "";
        this.resId = resId;
        this.label = label;
    }

    /**
     * Plain String.compareTo, so ordering is by character code and case-sensitive; a null label
     * throws NullPointerException.
     */
    public int compareLabels(LabelEntry other) {
        return label.compareTo(other.label);
    }

    // Entries are ordered by their label text
    @Override
    public int compareTo(Object other) {
        return compareLabels((LabelEntry) other);

    }
}
