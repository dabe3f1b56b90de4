/*
 * Has no members; RecipientAdapter binds an instance as an empty, non-bold row.
 */
package app.course.overview

class SpacerItem
