/*
 * Holds a view and an id and picks a relative endpoint path once, at construction. loadAssignments
 * runs the request on an IO thread and delivers the result on the Android main thread. Delivery
 * goes through an AssignmentObserver, which reads this presenter's view and tag.
 */
package app.assignment.data;

import app.assignment.model.ContentServiceApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AssignmentPresenter {

    public String tag = "MainPresenter";
    public String url;
    public AssignmentView view;
    public int teacherId;

    // Builds the endpoint path for the requested listing type.
    public AssignmentPresenter(AssignmentView view, int teacherId,String type, com.google.gson.JsonArray gson) {
        this.view = view;
        this.teacherId = teacherId;
        // type must be non-null, or equals throws NullPointerException. Any value other than
        // Teacher or Incomplete falls through to the /c path. For example, teacherId 7 with
        // Incomplete gives .../getAssignmentDetailsByStudent_Id/7/w.
        if(type.equals("Teacher")) {
             url = "SchoolPortalTeachersParentServicesbyservice/getAssignmentDetailsByTeacherdId/" + this.teacherId;

        }else{
            if(type.equals("Incomplete")){
                url = "SchoolPortalTeachersParentServicesbyservice/getAssignmentDetailsByStudent_Id/" + this.teacherId + "/w";
            }else{
                url = "SchoolPortalTeachersParentServicesbyservice/getAssignmentDetailsByStudent_Id/" + this.teacherId + "/c";
            }

        }
    }

    /**
     * Fetches the listing of url; the observer hands it (or an error message) to the view.
     */
    public void loadAssignments() {
        ContentServiceApi.Companion.getService().getAssignments(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AssignmentObserver(this));
    }
}
