/*
 * Declares the calls a bug-report presenter uses to drive its fragment-backed view: showing the
 * title, message and attachments, enabling send, toggling the attachment picker, hiding the
 * keyboard and progress, closing the screen, and reading back the typed description.
 */
package app.bugreport.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.BaseContract;
import com.instabug.library.model.Attachment;

import java.util.List;

public interface BugReportView extends BaseContract.View<Fragment> {

    void showTitle(String title);
    void showMessage(String message);
    void showAttachments(List<Attachment> attachments);
    void showAttachment(Attachment attachment);
    void finishView();
    void showToast(String message);
    void setSendEnabled(boolean enabled);
    void hideKeyboard();
    void closeScreen();
    Context getContext();
    void refreshView();

    void showAttachmentPicker();
    void hideAttachmentPicker();

    void hideProgress();
    String getDescription();

    Activity getHostActivity();
}
