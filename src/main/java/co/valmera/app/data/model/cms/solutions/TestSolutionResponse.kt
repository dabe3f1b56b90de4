/*
 * An empty class in the solutions package, holding no state.
 */
package co.valmera.app.data.model.cms.solutions

class TestSolutionResponse
