/*
 * Lazily creates and caches one DatabaseProvider per InstanceKey for a single App, under the
 * object's lock. Each provider is built from a ProviderBuilder that shares the registry's two
 * WorkerFactory instances, so every provider created here uses the same factories.
 */
package app.database;

import app.core.App;

import com.google.firebase.inject.Deferred;

import app.repo.InstanceKey;
import app.repo.ProviderBuilder;

import app.worker.WorkerFactory;

import java.util.HashMap;

public final class InstanceRegistry {
  public final App app;
  public final HashMap instances = new HashMap();
  public final WorkerFactory ioFactory;
  public final WorkerFactory uiFactory;

  public InstanceRegistry(App app, Deferred ioDispatcher, Deferred uiDispatcher) {
    this.app = app;
    this.ioFactory = new WorkerFactory(ioDispatcher, 1);
    this.uiFactory = new WorkerFactory(uiDispatcher, 0);
  }

  /**
   * Being synchronized, this method makes concurrent first calls with equal keys create only one
   * provider, and later calls return the cached one.
   */
  public final synchronized DatabaseProvider getInstance(InstanceKey options) {
    DatabaseProvider repoManager = (DatabaseProvider) this.instances.get(options);
    if (repoManager == null) {
      ProviderBuilder namedOptions = new ProviderBuilder();
      namedOptions.mode = 2;
      namedOptions.enabled = false;
      // The app must not be deleted before its name is read.
      this.app.checkNotDeleted();
      String appName = "[DEFAULT]";
      // A name is set on the builder only for apps not named "[DEFAULT]", so the default app
      // leaves the builder's name unset.
      if (!appName.equals(app.name)) {
        this.app.checkNotDeleted();
        appName = app.name;
        namedOptions.setName(appName);
      }
      namedOptions.setApp(app);
      namedOptions.ioFactory = ioFactory;
      namedOptions.uiFactory = uiFactory;
      repoManager = new DatabaseProvider(namedOptions, options);
      instances.put(options, repoManager);
    }
    return repoManager;
  }
}
