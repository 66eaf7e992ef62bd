package app.contest.result.history.model

/**
 * The reply of ContestService.getContestResultHistory; no caller reads its fields.
 */
class ResultHistoryResponse
