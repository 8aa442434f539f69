// Stand-in for Firebase Realtime Database's DatabaseConfig: settings of one database instance.
package app.repo;

import app.core.App;
import app.worker.WorkerFactory;

public final class ProviderBuilder {
    public int mode;
    public boolean enabled;
    public WorkerFactory ioFactory;
    public WorkerFactory uiFactory;
    public String name;
    public App app;

    public void setName(String name) {
        this.name = name;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
