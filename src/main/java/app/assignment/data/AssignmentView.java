/*
 * Callbacks the presenter's observer uses to show a loaded response or an error message.
 */
package app.assignment.data;

import app.assignment.presenter.model.AssignmentResponse;

public interface AssignmentView {

    void showAssignments(AssignmentResponse students);
    void showError(String error);

}
