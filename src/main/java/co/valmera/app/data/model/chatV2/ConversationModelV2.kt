/*
 * An empty class with no fields or methods of its own.
 */
package co.valmera.app.data.model.chatV2

class ConversationModelV2
