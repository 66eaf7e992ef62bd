package app.contest.level.model

/**
 * The reply of ContestService.getLevelList (all contest details of a user); no caller reads its fields.
 */
class ItemAction
