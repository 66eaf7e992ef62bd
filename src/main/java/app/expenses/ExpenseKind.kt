/*
 * Lists the expense and payment kinds as plain enum constants.
 */
package app.expenses

enum class ExpenseKind
{
    EXPENSE,
    STUDENTS_PAYMENT,
    REMINDER,
    TRANSACTION,
    STUDENT_PAYMENT,
}
