/*
 * Declares an empty class in the liveClasses cards package with no members.
 */
package co.valmera.app.data.model.dynamiccards.liveClasses

class LiveClassesMainResponseModel
