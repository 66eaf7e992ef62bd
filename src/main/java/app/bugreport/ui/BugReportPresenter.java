/*
 * Declares what a bug-report screen's presenter offers its view: restoring saved state, handling
 * activity results, adding, picking, removing and clearing attachments, validating input, sending
 * the report, opening the attachment picker and taking a screenshot.
 */
package app.bugreport.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.instabug.library.core.ui.BaseContract;
import com.instabug.library.model.Attachment;

public interface BugReportPresenter extends BaseContract.Presenter {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void restoreState(Bundle bundle);

    void addAttachment(@NonNull Attachment attachment);
    void addAttachmentByPath(String path);
    void pickAttachment();

    void removeAttachment(String path);

    String getFileName(String path);

    void clearAttachments();

    void validateInput();

    void sendReport();

    void openAttachmentPicker();

    void onLoaded();

    void takeScreenshot();
}
