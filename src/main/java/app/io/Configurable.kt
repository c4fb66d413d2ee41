package app.io

interface Configurable {
    fun setOptions(options : ConnectionOptions)
    fun getOptions() : ConnectionOptions

    // Applies the block to a copy of the current options and stores the result.
    fun configure(block: (ConnectionOptions) -> Unit): Configurable {
        // The block edits the copy; nothing is stored until setOptions.
        val opts = (this.getOptions()).copy()
        block.invoke(opts)
        this.setOptions(opts)
        // Returning this lets calls such as withNoDelay be chained.
        return this
    }
}
