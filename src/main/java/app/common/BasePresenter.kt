package app.common

/**
 * Base contract of the screen presenters; V is the view a presenter works with.
 */
interface BasePresenter<V>
