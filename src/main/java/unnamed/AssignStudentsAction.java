/*
 * Handles the confirm callback of a multi-choice dialog on the assignment detail screen, turning
 * the chosen names into an assign request. The kind picks the path. Kind 0 resolves names through
 * the fragment's key-to-group map into its submissions list. Kind 1 resolves them through its
 * key-to-student map into its attachments list. Either path then collects ids from that whole list
 * and builds an AssignRequestContent with the fragment's content id. It submits the request
 * through the view model when the network is available, otherwise shows a no-internet toast, and
 * logs the names in both cases.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import app.assessment2.AssignRequestContent;
import app.assignment.detail.AssignmentDetailFragment2;
import app.content.model.ContentItem;
import app.group.model.Group;
import app.student.response.StudentInfo;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class AssignStudentsAction extends kotlin.jvm.internal.Lambda implements Function3 {
	/**
	 * 0 selects the group path and 1 the student path; any other value throws
	 * NullPointerException.
	 */
	public final int kind;
	/**
	 * Must be an AssignmentDetailFragment2 for both kinds, else the cast throws
	 * ClassCastException.
	 */
	public final Object target;

	public AssignStudentsAction(int kind, Object target) {
		super(3);
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object invoke(Object dialogArg, Object positionsArg, Object namesArg) {
		AssignmentDetailFragment2 fragment;
		Iterable nameList;
		int[] positions;
		MaterialDialog dialog;
		int id;
		ArrayList studentIdList;
		switch(this.kind) {
			case 0:
				dialog = (MaterialDialog)dialogArg;
				positions = (int[])positionsArg;
				nameList = (List)namesArg;
				// A null argument in any of the three positions ends in an exception before the
				// fragment is touched.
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
					fragment = (AssignmentDetailFragment2)this.target;
					Map relation = fragment.submissionsByKey;

					Iterator idList;
					// Names absent from the map or mapped to null are skipped; matches are
					// appended to a list that is not cleared here, so earlier selections stay in
					// it and are sent again.
					for(idList = ((Iterable)nameList).iterator(); idList.hasNext(); ) {
						String key = (String)idList.next();
						if(relation.containsKey(key)) {
							Group group = (Group)relation.get(key);
							if(group != null) {
								fragment.submissions.add(group);
							}
						}
					}

					studentIdList = new ArrayList();
					studentIdList.clear();
					idList = fragment.submissions.iterator();

					while(idList.hasNext()) {
						id = ((Group)idList.next()).id;
						studentIdList.add(id);
					}

					ContentItem content = fragment.content;
					Integer contentId;
					if(content != null) {
						contentId = content.contentId;
					} else {
						contentId = null;
					}
					// With no content or no content id, a NullPointerException is thrown and
					// nothing is submitted.
					if(contentId == null) {
						Intrinsics.throwNpe();
						throw null;
					}

					// Group ids fill the first list and the second stays empty; the last argument
					// is "1" here and "0" on the student path.
					AssignRequestContent request = new AssignRequestContent(studentIdList, EmptyList.INSTANCE, contentId.intValue(), "1");
					FragmentActivity activity = fragment.getActivity();
					Boolean connected;
					// A fragment with no activity leads to the NullPointerException below instead
					// of a network check.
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
						fragment.getMViewModel().submitRequest(request);
					} else {
						ViewUtils2.showToast(fragment, R.string.err_no_internet);
					}

					// Logged whether or not the request was sent.
					ViewUtils2.log(fragment, "Assign to:" + nameList);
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
					fragment = (AssignmentDetailFragment2)this.target;
					Map studentsByKey = fragment.attachmentsByKey;
					studentIdList = new ArrayList();
					Iterator iterator = ((Iterable)nameList).iterator();

					while(iterator.hasNext()) {
						String key = (String)iterator.next();
						if(studentsByKey.containsKey(key)) {
							StudentInfo student = (StudentInfo)studentsByKey.get(key);
							if(student != null) {
								fragment.attachments.add(student);
							}
						}
					}

					Iterator studentIterator = fragment.attachments.iterator();

					// Comma-separated ids of all selected students
					while(studentIterator.hasNext()) {
						StudentInfo student = (StudentInfo)studentIterator.next();
						// Example: an empty title with students "12" and "15" becomes "12,15"; a
						// non-empty title is extended, not replaced.
						if(fragment.title.length() == 0) {
							fragment.title = student.studentId;
						} else {
							fragment.title = fragment.title + "," + student.studentId;
						}
					}

					iterator = fragment.attachments.iterator();

					while(iterator.hasNext()) {
						// A student id that is not a decimal integer throws NumberFormatException
						// here, before any request is built.
						id = Integer.parseInt(((StudentInfo)iterator.next()).studentId);
						studentIdList.add(id);
					}

					ContentItem content = fragment.content;
					Integer contentId;
					if(content != null) {
						contentId = content.contentId;
					} else {
						contentId = null;
					}
					if(contentId == null) {
						Intrinsics.throwNpe();
						throw null;
					}

					// Mirror image of the group request: the student ids fill the second list and
					// the first stays empty.
					AssignRequestContent request = new AssignRequestContent(EmptyList.INSTANCE, studentIdList, contentId.intValue(), "0");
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
						fragment.getMViewModel().submitRequest(request);
					} else {
						ViewUtils2.showToast(fragment, R.string.err_no_internet);
					}

					ViewUtils2.log(fragment, "Assign to " + nameList);
					return Unit.INSTANCE;
				}
			default:
				throw null;

		}
	}
}
