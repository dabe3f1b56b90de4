/*
 * An empty user class with no members at all.
 */
package co.valmera.app.data.model.user

class DeleteUserApiModel
