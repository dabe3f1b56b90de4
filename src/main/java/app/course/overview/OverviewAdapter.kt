/*
 * A class with no members, no constructor arguments and no base type.
 */
package app.course.overview

class OverviewAdapter
