/*
 * Declares an empty leaderboard class that holds no state.
 */
package co.valmera.app.data.model.leaderboard

class LeaderboardResponse
