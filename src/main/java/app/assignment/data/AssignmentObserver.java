/*
 * Receives the result of one assignments request and passes it to the presenter's view. A response
 * goes to showAssignments; any failure is logged and shown as a fixed error message.
 */
package app.assignment.data;

import android.util.Log;

import app.assignment.presenter.model.AssignmentResponse;

public class AssignmentObserver extends io.reactivex.observers.DisposableObserver {

    public final AssignmentPresenter presenter;

    public AssignmentObserver(AssignmentPresenter presenter) {
        this.presenter = presenter;
    }

    // Hands each fetched response to the view.
    @Override
    public void onNext(Object o) {
        // The raw observer type delivers an Object, so any other emitted type throws
        // ClassCastException here.
        AssignmentResponse assignmentResponse = (AssignmentResponse) o;
        presenter.view.showAssignments(assignmentResponse);

    }

    @Override
    public void onError(Throwable e) {
        Log.d(presenter.tag, "Error" + e);
        e.printStackTrace();
        presenter.view.showError("Error fetching Data");
    }

    @Override
    public void onComplete() {
        Log.d(presenter.tag, "Completed");
    }
}
