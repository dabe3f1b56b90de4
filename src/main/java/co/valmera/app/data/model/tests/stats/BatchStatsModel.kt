/*
 * An empty stats class with no fields, methods or constructor parameters.
 */
package co.valmera.app.data.model.tests.stats

class BatchStatsModel
