/*
 * Declares RatingUtils, a class with no members or body.
 */
package app.rating

class RatingUtils
