/*
 * Declares an empty class in the student tests package with no members.
 */
package co.valmera.app.data.model.tests.student

class StudentTestStatsModelv2
