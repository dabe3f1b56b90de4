/*
 * Error subclass whose optional cause is the given exception, null by default.
 */
package app.common

class AppError(error: Exception? = null) : Error(error)
