/*
 * An empty model class with no fields, properties or methods.
 */
package co.valmera.app.data.model.videostore.recommendCourse

class RecommendUserResponseModel
