/*
 * Declares an empty class that carries no fields or methods.
 */
package co.valmera.app.data.model.s3Upload

class UploadResponseModelProfile
