package adapter

/** Hands a typed search query to its listener (ActionClickListener kind 1). */
class SearchController(@JvmField val listener: SearchListener) {
    /**
     * Receives the query exactly as handed over.
     */
    interface SearchListener {
        fun onSearch(query: String)
    }
}
