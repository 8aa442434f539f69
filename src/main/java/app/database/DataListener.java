/*
 * Callback pair through which database reads report either a data change or a cancellation with a
 * DatabaseError.
 */
package app.database;

import app.event.DataSnapshot;

public interface DataListener {
  void onCancelled(DatabaseError error);

  void onDataChange(DataSnapshot data);
}
