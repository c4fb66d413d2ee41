package text.ime

data class ImeOptions(

    val singleLine: Boolean = false,

    val capitalization: KeyboardCapitalization = KeyboardCapitalization.Default,

    val autoCorrect: Boolean = true,

    val keyboardType: KeyboardType = KeyboardType.Text,

    val imeAction: ImeAction = ImeAction.Default,

    val platformImeOptions: PlatformImeOptions? = null,
) {
    companion object {

        /**
         * Same values as the constructor defaults, with platformImeOptions left null. Change both
         * together or the two will drift apart.
         */
        val Default =
            ImeOptions(
                singleLine = false,
                capitalization = KeyboardCapitalization.Default,
                autoCorrect = true,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
            )
    }
}
