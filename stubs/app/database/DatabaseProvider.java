// Stand-in for Firebase Realtime Database's FirebaseDatabase (entry class): one local database per app, kept in a JSON file in the app's files dir.
package app.database;

import android.app.ActivityThread;

import app.core.App;
import app.repo.InstanceKey;
import app.repo.Path;
import app.repo.ProviderBuilder;
import app.repo.Repo;

import java.io.File;

public final class DatabaseProvider {
    private static InstanceRegistry registry;

    public final Repo repo;

    public DatabaseProvider(ProviderBuilder builder, InstanceKey key) {
        this.repo = new Repo(key);
    }

    public static synchronized DatabaseProvider getInstance() {
        if (registry == null) {
            registry = new InstanceRegistry(new App("[DEFAULT]"), null, null);
        }
        // Unlike Firebase, all data lives in this local file.
        File file = new File(ActivityThread.currentApplication().getFilesDir(), "database.json");
        return registry.getInstance(new InstanceKey(file));
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, new Path("")).child(path);
    }
}
