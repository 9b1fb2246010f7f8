package unnamed;

/**
 * Flag for on/off toggles
 */
class Toggle {
    @SuppressWarnings("unused")
    private final boolean enabled;

    /**
     * Creates a new toggle with the enabled state set to true or false depending on the value of the
     * input
     *
     * @param value
     *                The input value
     */
    Toggle(boolean value) {
        // The state is set once here and has no setter.
        enabled = value;
    }
}
