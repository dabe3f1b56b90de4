package app.store

/**
 * Simple key-value item store.
 */
interface ItemStore {
    /**
     * Returns null when no value is stored under the key.
     */
    fun get(key: Int): String?
    fun put(key: Int, value: String)
    fun clear()
}
