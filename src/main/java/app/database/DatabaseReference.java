/*
 * Reference to one path in a Repo that builds child references, writes values and renders itself
 * as a URL-style string. A write validates the path and value, converts the value to a Node and
 * schedules a WriteTask on the repo. References compare and hash by their string form, which is
 * built recursively from the repo info down through each key. Invalid paths surface as
 * InvalidPathException.
 */
package app.database;

import app.format.NumberFormatter;

import app.mapping.ValueConverter;

import app.repo.Path;
import app.repo.PathIterator;
import app.repo.Repo;
import app.repo.SerializedPath;

import app.snapshot.ChildKey;
import app.snapshot.Node;

import app.util.Encoding;
import app.util.PathValidator;
import app.util.TaskListener;
import app.util.TaskWrapper;

import com.google.android.gms.common.api.internal.WriteTask;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class DatabaseReference extends DatabaseTask {

  public DatabaseReference(Repo repo, Path path) {
    super(repo, path);
  }

  public final DatabaseReference child(String pathSegment) {
    if (pathSegment == null) {
      throw new NullPointerException(
          "Can't pass null for argument 'pathString' in child()");
    }

    Path childPath;
    // The root uses a different validator from deeper paths, so the same segment may pass at one
    // level and fail at the other.
    if (this.path.isEmpty()) {
      PathValidator.validateRootPath(pathSegment);
    } else {
      PathValidator.validatePath(pathSegment);
    }
    childPath = this.path.child(new Path(pathSegment));
    // The new reference shares this reference's repo, and this reference is not changed.
    return new DatabaseReference(repo, childPath);
  }

  public final void setValue(Object value) {
    Path path = this.path;
    Node priorityNode = com.bumptech.glide.Helpers.parsePriority(path, null);
    Pattern rootPattern = PathValidator.PATTERN;
    ChildKey front = path.getFront();
    // A first key that starts with a dot, as in ".info/x", is rejected before any serialising or
    // scheduling happens.
    if (front != null && front.name.startsWith(".")) {
      throw new InvalidPathException("Invalid write location: " + path.toString());
    }
    SerializedPath serializer = new SerializedPath();
    serializer.parts = new ArrayList();
    serializer.byteLength = 0;
    PathIterator iter = new PathIterator(path);
    while (iter.hasNext()) {
      ChildKey key = (ChildKey) iter.next();
      serializer.parts.add(key.name);
    }
    // The size starts at the number of keys, at least 1, and then adds each key's UTF-8 length, so
    // ["users","ab"] gives 2 + 5 + 2 = 9.
    serializer.byteLength = Math.max(1, serializer.parts.size());
    for (int i = 0; i < serializer.parts.size(); i++) {
      serializer.byteLength =
          SerializedPath.utf8Length((CharSequence) serializer.parts.get(i)) + serializer.byteLength;
    }
    // Both checks run before conversion, so a failure here means nothing is scheduled.
    serializer.checkValid();
    serializer.validate(value);
    Object valObj = ValueConverter.convert(value);
    PathValidator.validateValue(valObj);
    // The converted value is validated first and then combined with the priority node built from
    // the path.
    Node newNode = NumberFormatter.toNode(valObj, priorityNode);
    char[] chars = Encoding.CHARS;

    // The completion source feeds a TaskWrapper that travels with the WriteTask, but setValue
    // itself returns nothing.
    TaskCompletionSource task = new TaskCompletionSource();
    TaskListener listener = new TaskListener(task);
    TaskWrapper taskResult = new TaskWrapper(task.getTask(), listener);
    WriteTask writeTask = new WriteTask(this, 4, newNode, taskResult);

    this.repo.schedule(writeTask);
  }

  @Override
  public final boolean equals(Object other) {
    // Equality depends only on the rendered string, so two references with the same repo info and
    // path are equal even as separate objects.
    return (other instanceof DatabaseReference)
        && toString().equals(other.toString());
  }

  @Override
  public final int hashCode() {
    return toString().hashCode();
  }

  @Override
  public final String toString() {
    Path path = this.path;
    Path parentPath = path.getParent();
    DatabaseReference parent;
    // A parent reference is built only so that its toString can render the prefix, which recurses
    // one level up per key.
    if (parentPath != null) {
      parent = new DatabaseReference(repo, parentPath);
    } else {
      parent = null;
    }

    if (parent == null) {
      // At the root the string is just the repo info, with no trailing slash.
      return repo.info.toString();
    } else {
      try {
        StringBuilder sb = new StringBuilder();
        String valueTo = parent.toString();
        sb.append(valueTo);
        sb.append("/");
        String keyEncoded;
        if (path.isEmpty()) {
          keyEncoded = null;
        } else {
          keyEncoded = path.getBack().name;
        }
        // URLEncoder turns spaces into "+", which is then replaced with "%20", so key "a b" is
        // rendered as "a%20b".
        String encoded = URLEncoder.encode(keyEncoded, "UTF-8").replace("+", "%20");
        sb.append(encoded);
        return sb.toString();
      } catch (UnsupportedEncodingException e) {
        // The encoding failure is wrapped in InvalidPathException and names the key that failed.
        StringBuilder sb2 = new StringBuilder("Failed to URLEncode key: ");
        String key;
        if (path.isEmpty()) {
          key = null;
        } else {
          key = path.getBack().name;
        }
        sb2.append(key);
        throw new InvalidPathException(sb2.toString(), e);
      }
    }
  }
}
