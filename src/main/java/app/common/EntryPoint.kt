/*
 * Each entry point carries a lowercase alias; SIGNUP's alias is "signup".
 */
package app.common

enum class EntryPoint(val alias: String) {
    SIGNUP("signup"),
}
