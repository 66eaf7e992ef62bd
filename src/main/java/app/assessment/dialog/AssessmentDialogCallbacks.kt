/*
 * Declares an empty interface with no members, used as a callback type for assessment dialogs.
 */
package app.assessment.dialog

interface AssessmentDialogCallbacks
