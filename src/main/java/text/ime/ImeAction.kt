/*
 * Wraps an Int code for the keyboard's action button. Every value that code outside the module can
 * use comes from the companion's eight constants, because the constructor is internal. toString
 * maps each constant to its name and maps any other code to "Invalid".
 */
package text.ime

/**
 * As an inline value class, ImeAction is stored as a plain Int where the platform allows, and two
 * instances are equal when their codes are equal.
 */
@JvmInline
public value class ImeAction internal constructor(private val value: Int) {

    public companion object {

        public val Default: ImeAction = ImeAction(1)

        public val None: ImeAction = ImeAction(0)

        public val Go: ImeAction = ImeAction(2)

        public val Search: ImeAction = ImeAction(3)

        public val Send: ImeAction = ImeAction(4)

        public val Previous: ImeAction = ImeAction(5)

        public val Next: ImeAction = ImeAction(6)

        public val Done: ImeAction = ImeAction(7)
    }

    public override fun toString(): String {
        // Branches match by code equality, so a value built inside the module with an unlisted
        // code, such as 9, prints "Invalid".
        return when (this) {
            ImeAction.Companion.None -> "None"
            ImeAction.Companion.Default -> "Default"
            ImeAction.Companion.Go -> "Go"
            ImeAction.Companion.Search -> "Search"
            ImeAction.Companion.Send -> "Send"
            ImeAction.Companion.Previous -> "Previous"
            ImeAction.Companion.Next -> "Next"
            ImeAction.Companion.Done -> "Done"
            else -> "Invalid"
        }
    }
}
