/*
 * A lazily made singleton that adds a file, identified by the path of its Uri, to the draft of the
 * shared BugSession. The session is initialised with the given context on every call, before its
 * draft is read.
 */
package app.attachment.storage;

import android.content.Context;
import android.net.Uri;

import com.instabug.library.model.Attachment;

import bug.reporting.BugSession;

/**
 * Attaches files to the bug report being written.
 */
public class AttachmentStorage {
    public static AttachmentStorage instance;

    public static AttachmentStorage getInstance() {
        if (instance == null) {
            instance = new AttachmentStorage();
        }
        return instance;
    }

    public void addAttachment(Context context, Uri uri) {
        BugSession.instance.init(context);
        // Only the Uri's path component is kept; its scheme and authority are dropped.
        BugSession.instance.draft.attachments.add(new Attachment(uri.getPath()));
    }
}
