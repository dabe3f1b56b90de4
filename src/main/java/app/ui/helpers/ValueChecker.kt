package app.ui.helpers

/**
 * Checks stored values before they are used.
 */
object ValueChecker {

    // A value is valid when it is neither null nor empty.
    fun isValid(value: String?): Boolean = !value.isNullOrEmpty()
}
