/*
 * Error that keeps the optional exception both as its cause and as a readable property.
 */
package app.common

class WrappedError(val exception: Exception? = null) : Error(exception)
