package unnamed;

/**
 * @brief Simple wrapper for a flag.
 *
 * Holds an immutable boolean value.
 */
class FlagHolder
{
    private final boolean flag;
    
    /**
     * @brief Instances a flag holder.
     * @param flag Value to be held.
     */
    FlagHolder(boolean flag)
    {
        // The value is fixed at construction, and no method changes it.
        this.flag = flag;
    }
}
