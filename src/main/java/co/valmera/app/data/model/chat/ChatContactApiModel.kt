/*
 * Declares an empty chat class with no fields or methods.
 */
package co.valmera.app.data.model.chat

class ChatContactApiModel
