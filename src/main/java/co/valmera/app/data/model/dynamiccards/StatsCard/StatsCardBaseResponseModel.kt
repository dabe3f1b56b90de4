/*
 * An empty class with no fields, methods or constructor parameters.
 */
package co.valmera.app.data.model.dynamiccards.StatsCard

class StatsCardBaseResponseModel
