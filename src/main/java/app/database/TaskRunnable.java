/*
 * Runnable queued by DatabaseTask that applies a listener registration to one of the repo's two
 * sync trees and posts the resulting events. Paths whose first key equals ChildKeys.RESERVED go to
 * reservedSyncTree and all others go to syncTree, both when adding and when removing.
 */
package app.database;

import app.query.QuerySpec;

import app.repo.ChildKeys;
import app.repo.ListenerRecord;
import app.repo.Repo;
import app.repo.SyncOperation;
import app.repo.SyncTree;

import app.snapshot.ChildKey;

import java.util.List;

public final class TaskRunnable implements Runnable {
  public final DatabaseTask owner;
  public final int mode;
  /**
   * The registration that was already recorded in ListenerRegistry before this runnable was
   * queued.
   */
  public final ListenerRecord task;

  public TaskRunnable(DatabaseTask owner, ListenerRecord task, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.task = task;
  }

  // Mode 0 removes the registration from its sync tree; any other mode adds it.
  @Override
  public final void run() {
    switch (mode) {
      case 0:
        {
          Repo repo = owner.repo;
          ChildKey childKey = ChildKeys.RESERVED;
          ListenerRecord record = task;
          QuerySpec location = record.spec;
          ChildKey queryKey = location.path.getFront();
          List raised = null;
          // The reserved key is the receiver here, so a path with no first key is compared without
          // being dereferenced.
          if (childKey.equals(queryKey)) {
            SyncTree tree = repo.reservedSyncTree;
            // Passing null as the third argument is the only removal variant this class uses.
            raised = tree.removeRegistration(location, record, null);
          } else {
            SyncTree tree = repo.syncTree;
            raised = tree.removeRegistration(location, record, null);
          }
          // Whatever list the tree returned is posted as it is, before the method returns.
          repo.postEvents(raised);
          return;
        }
      default:
        {
          Repo repo = owner.repo;
          ListenerRecord record = task;
          ChildKey key = record.spec.path.getFront();
          List raised = null;
          // Here the first key is the receiver, so the explicit null check routes an empty path to
          // the main syncTree.
          if (key != null && key.equals(ChildKeys.RESERVED)) {
            SyncTree tree = repo.reservedSyncTree;
            // The add runs as a SyncOperation through the tree's store, which returns the events
            // raised by the add.
            raised = (List) tree.store.run(new SyncOperation(0, tree, record));
          } else {
            SyncTree tree = repo.syncTree;
            raised = (List) tree.store.run(new SyncOperation(0, tree, record));
          }
          repo.postEvents(raised);
          return;
        }
    }
  }
}
