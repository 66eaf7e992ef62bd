/*
 * Confirm callback of a multi-choice dialog that assigns an assignment to chosen groups (kind 0)
 * or students (kind 1). Names are resolved through the fragment's name maps and appended to its
 * selected lists. If the fragment has an assignment, the path sets assignType and copies the
 * assignment id and every selected id into an AssignRecipientsRequest. It then raises the
 * processing flag and, when the network is available, hands the request with the view model's
 * result holder to its repository. Offline, it shows a toast instead.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import app.assignment.detail2.AssignmentDetailFragment;
import app.assignment.model.AssignRecipientsRequest;
import app.assignment.model.AssignmentItem;
import app.assignment.model.AssignmentViewModel;
import app.group.model.Group;
import app.student.response.StudentInfo;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class SubmitAssignmentAction extends kotlin.jvm.internal.Lambda implements Function3 {
	public final int kind;
	/**
	 * Must be an AssignmentDetailFragment for both kinds, else the cast throws ClassCastException.
	 */
	public final Object target;

	public SubmitAssignmentAction(int kind, Object target) {
		super(3);
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object invoke(Object dialogArg, Object positionsArg, Object namesArg) {
		MaterialDialog dialog;
		int[] positions;
		Iterable nameList;
		AssignmentDetailFragment fragment;
		switch(this.kind) {
			case 0:
				dialog = (MaterialDialog)dialogArg;
				positions = (int[])positionsArg;
				nameList = (List)namesArg;
				// A null argument in any position throws before the fragment is read.
				if(dialog == null) {
					Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
					throw null;
				} else if(positions == null) {
					Intrinsics.checkNotNullParameter(positions, "<anonymous parameter 1>");
					throw null;
				} else if(nameList == null) {
					Intrinsics.checkNotNullParameter(nameList, "groupNames");
					throw null;
				} else {
					fragment = (AssignmentDetailFragment)this.target;
					Map groupsByName = fragment.groupsByName;
					// Unknown names and null mappings are skipped; the selected lists are appended
					// to and not cleared here, so the request includes earlier selections too.
					for(Object name : nameList) {
						String key = (String)name;
						if(groupsByName.containsKey(key)) {
							Group group = (Group)groupsByName.get(key);
							if(group != null) {
								fragment.selectedGroups.add(group);
							}
						}
					}
					// Without an assignment the selection is still recorded, but no request is
					// built and Unit is returned.
					if(fragment.assignment != null) {
						// 2: assigning to groups
						fragment.assignType = 2;
						AssignRecipientsRequest request = new AssignRecipientsRequest();
						AssignmentItem assignment = fragment.assignment;
						Integer assignmentId;
						if(assignment != null) {
							assignmentId = assignment.id;
						} else {
							assignmentId = null;
						}
						// An assignment with a null id throws NullPointerException before the
						// processing flag is set.
						if(assignmentId == null) {
							Intrinsics.throwNpe();
							throw null;
						}
						request.assignmentId = assignmentId;
						for(Group group : fragment.selectedGroups) {
							// A null entry in the selected groups adds a null id rather than being
							// skipped.
							request.groupIds.add(group != null ? Integer.valueOf(group.id) : null);
						}
						// Processing is flagged before the network check and cleared again on the
						// offline path.
						fragment.isProcessing(true);
						FragmentActivity activity = fragment.getActivity();
						Boolean connected;
						if(activity != null) {
							connected = ViewUtils2.isNetworkAvailable(activity);
						} else {
							connected = null;
						}
						if(connected == null) {
							Intrinsics.throwNpe();
							throw null;
						}
						if(connected) {
							AssignmentViewModel mViewModel = fragment.getMViewModel();
							mViewModel.repository.assign(request, mViewModel.assignResult);
						} else {
							ViewUtils2.showToast(fragment, R.string.err_message);
							fragment.isProcessing(false);
						}
					}
					return Unit.INSTANCE;
				}
			case 1:
				dialog = (MaterialDialog)dialogArg;
				positions = (int[])positionsArg;
				nameList = (List)namesArg;
				if(dialog == null) {
					Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
					throw null;
				} else if(positions == null) {
					Intrinsics.checkNotNullParameter(positions, "<anonymous parameter 1>");
					throw null;
				} else if(nameList == null) {
					Intrinsics.checkNotNullParameter(nameList, "studentNames");
					throw null;
				} else {
					fragment = (AssignmentDetailFragment)this.target;
					Map studentsByName = fragment.studentsByName;
					for(Object name : nameList) {
						String key = (String)name;
						if(studentsByName.containsKey(key)) {
							StudentInfo student = (StudentInfo)studentsByName.get(key);
							if(student != null) {
								fragment.selectedStudents.add(student);
							}
						}
					}
					// Comma-separated ids of all selected students
					for(StudentInfo student : fragment.selectedStudents) {
						// Example: empty ids with students "7" and "9" give "7,9"; an existing
						// value is extended, not replaced.
						if(fragment.selectedStudentIds.length() == 0) {
							fragment.selectedStudentIds = student.studentId;
							continue;
						}
						fragment.selectedStudentIds = fragment.selectedStudentIds + "," + student.studentId;
					}
					if(fragment.assignment != null) {
						// 1: assigning to students
						fragment.assignType = 1;
						AssignRecipientsRequest request = new AssignRecipientsRequest();
						AssignmentItem assignment = fragment.assignment;
						Integer assignmentId;
						if(assignment != null) {
							assignmentId = assignment.id;
						} else {
							assignmentId = null;
						}
						if(assignmentId == null) {
							Intrinsics.throwNpe();
							throw null;
						}
						request.assignmentId = assignmentId;
						for(StudentInfo student : fragment.selectedStudents) {
							// A null entry or a non-numeric student id makes parseInt throw
							// NumberFormatException after assignType is already set.
							request.studentIds.add(Integer.valueOf(Integer.parseInt(student != null ? student.studentId : null)));
						}
						fragment.isProcessing(true);
						FragmentActivity activity = fragment.getActivity();
						Boolean connected;
						if(activity != null) {
							connected = ViewUtils2.isNetworkAvailable(activity);
						} else {
							connected = null;
						}
						if(connected == null) {
							Intrinsics.throwNpe();
							throw null;
						}
						if(connected) {
							AssignmentViewModel mViewModel = fragment.getMViewModel();
							mViewModel.repository.assign(request, mViewModel.assignResult);
						} else {
							ViewUtils2.showToast(fragment, R.string.err_message);
							fragment.isProcessing(false);
						}
					}
					return Unit.INSTANCE;
				}
			default:
				// Any kind other than 0 or 1 throws NullPointerException.
				throw null;

		}
	}
}
