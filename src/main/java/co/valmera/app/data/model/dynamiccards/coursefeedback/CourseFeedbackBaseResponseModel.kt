/*
 * An empty class in the coursefeedback package, with no members.
 */
package co.valmera.app.data.model.dynamiccards.coursefeedback

class CourseFeedbackBaseResponseModel
