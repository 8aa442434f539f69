// Stand-in for datatransport's deferred-upload critical section: records the attempt for a later run.
package app.upload;

import app.transport.UploadTarget;

public class DeferredUpload implements Runnable {
    public final EventUploader uploader;
    public final UploadTarget target;
    public final int attempt;

    public DeferredUpload(EventUploader uploader, UploadTarget target, int attempt) {
        this.uploader = uploader;
        this.target = target;
        this.attempt = attempt;
    }

    @Override
    public void run() {
    }
}
