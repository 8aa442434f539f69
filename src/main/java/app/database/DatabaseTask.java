/*
 * Base class holding a repo, a path and the default query params, which manages listener
 * registrations for that location. Adding a listener records it in the shared ListenerRegistry
 * under a lock and then schedules a TaskRunnable in add mode. Removal edits the same registry and
 * then schedules a TaskRunnable in remove mode. Registry updates always happen synchronously,
 * while the sync tree changes run later through repo.schedule.
 */
package app.database;

import app.event.DataSnapshot;

import app.query.QueryParams;
import app.query.QuerySpec;

import app.repo.ListenerRecord;
import app.repo.ListenerRegistry;
import app.repo.Path;
import app.repo.Repo;

import app.util.Encoding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class DatabaseTask {
  public final Repo repo;
  public final Path path;
  /**
   * Always QueryParams.DEFAULT, set in the constructor and never changed afterwards.
   */
  public final QueryParams spec;

  public final void removeListener(DataListener listener) {
    if (listener == null) {
      throw new NullPointerException("listener must not be null");
    }
    // This record is built only as a lookup key, so finding existing entries depends on how
    // ListenerRecord defines equality.
    ListenerRecord record =
        new ListenerRecord(repo, listener, new QuerySpec(path, spec));
    ListenerRegistry registry = ListenerRegistry.INSTANCE;
    synchronized (registry.records) {
      List listeners = (List) registry.records.get(record);
      if (listeners != null && !listeners.isEmpty()) {
        // With default params, the loop walks backwards and removes the last record for each
        // distinct spec: for [A:S1, B:S2, C:S1] it removes C and B and skips A.
        if (record.spec.isDefault()) {
          HashSet unique = new HashSet();
          for (int i = listeners.size() - 1; i >= 0; i--) {
            ListenerRecord current = (ListenerRecord) listeners.get(i);
            if (!unique.contains(current.spec)) {
              unique.add(current.spec);
              current.remove();
            }
          }
        } else {
          // With non-default params, only the first record in the list is removed.
          ListenerRecord current = (ListenerRecord) listeners.get(0);
          current.remove();
        }
      }
    }
    // Removal from the sync tree is scheduled even when no registry entry was found.
    repo.schedule(new TaskRunnable(this, record, 0));
  }

  public DatabaseTask(Repo repo, Path path) {
    this.repo = repo;
    this.path = path;
    this.spec = QueryParams.DEFAULT;
  }

  public final void addListener(DataListener dataListener) {
    // The cast means only DatabaseReference instances can call this without a ClassCastException.
    DataSnapshot eventListener =
        new DataSnapshot((DatabaseReference) this, 13, dataListener, false);
    QuerySpec location = new QuerySpec(path, spec);
    ListenerRecord eventRegistration =
        new ListenerRecord(repo, eventListener, location);
    scheduleTask(eventRegistration);
  }

  public final void scheduleTask(ListenerRecord listener) {
    ListenerRecord query;
    ListenerRegistry registry = ListenerRegistry.INSTANCE;
    synchronized (registry.records) {
      List existing = (List) registry.records.get(listener);
      if (existing == null) {
        existing = new ArrayList();
        registry.records.put(listener, existing);
      }
      existing.add(listener);

      // A record with non-default params is also listed under the default spec for the same path,
      // so it appears under two keys.
      if (!listener.spec.isDefault()) {
        QuerySpec cached =
            QuerySpec.forPath(listener.spec.path);
        query = new ListenerRecord(listener.repo, listener.callback, cached);
        existing = (List) registry.records.get(query);
        if (existing == null) {
          existing = new ArrayList();
          registry.records.put(query, existing);
        }
        existing.add(listener);
      }
      listener.registered = true;
      // The record must not already be removed or attached to a registry before it is bound to
      // this one.
      Encoding.check(!listener.removed.get());
      Encoding.check(listener.registry == null);
      listener.registry = registry;
    }
    // The sync tree registration is queued only after the registry bookkeeping is complete and the
    // lock is released.
    repo.schedule(new TaskRunnable(this, listener, 1));
  }
}
