// Stand-in for the Instabug SDK (com.instabug.*): a file attached to a report.
package com.instabug.library.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    public long id;
    public String localPath;

    public Attachment(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setId(long id) {
        this.id = id;
    }
}
