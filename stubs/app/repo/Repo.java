// Stand-in for Firebase Realtime Database's Repo: one in-process JSON tree, loaded from and saved to a file;
// tasks run in order on one worker thread, events are raised on the main thread.
package app.repo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.database.DatabaseError;
import app.util.TaskListener;
import app.snapshot.Node;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class Repo {
    public final InstanceKey info;
    public final SyncTree syncTree = new SyncTree(this);
    public final SyncTree reservedSyncTree = new SyncTree(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "database");
        thread.setDaemon(true);
        return thread;
    });
    // Maps and leaves are never changed once in the tree: a write copies the maps along its path.
    private Object root;

    public Repo(InstanceKey info) {
        this.info = info;
        try {
            if (info.file.exists()) {
                String json = new String(Files.readAllBytes(info.file.toPath()), StandardCharsets.UTF_8);
                root = fromJson(new JSONObject(json));
            }
        } catch (Exception e) {
            Log.w("Repo", "Cannot read " + info.file, e);
        }
    }

    public void schedule(Runnable task) {
        worker.execute(task);
    }

    public void postEvents(List events) {
        if (events != null && !events.isEmpty()) {
            mainHandler.post(() -> {
                for (Object event : events) {
                    ((Runnable) event).run();
                }
            });
        }
    }

    public Object run(Callable operation) {
        try {
            return operation.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Called on the worker thread: stores the value (null deletes), saves the file, raises the value events.
    public void setValue(Path path, Node node, TaskListener listener) {
        root = put(root, path.keys, 0, node.value);
        DatabaseError error = null;
        try (FileOutputStream out = new FileOutputStream(info.file)) {
            String json = root == null ? "{}" : new JSONObject((Map) root).toString();
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            error = new DatabaseError(e.toString());
        }
        postEvents(syncTree.changed(path));
        // Completes as soon as the file is saved, on the worker thread; Firebase completes a write
        // only after the server acknowledges it, on the event thread.
        listener.onComplete(error);
    }

    // Server write acknowledgements (library code only; local writes never fail on a server).
    public static void warnIfFailed(Repo repo, String operation, Path path, DatabaseError error) {
        if (error != null) {
            Log.w("Repo", operation + " at " + path + " failed: " + error.message);
        }
    }

    public static void completeWrite(Repo repo, long writeId, Path path, DatabaseError error) {
    }

    public Object valueAt(Path path) {
        Object value = root;
        for (String key : path.keys) {
            value = value instanceof Map ? ((Map) value).get(key) : null;
        }
        return value;
    }

    private static Object put(Object node, List<String> keys, int index, Object value) {
        if (index == keys.size()) {
            return value;
        }
        HashMap map = node instanceof Map ? new HashMap((Map) node) : new HashMap();
        Object child = put(map.get(keys.get(index)), keys, index + 1, value);
        if (child == null) {
            map.remove(keys.get(index));
        } else {
            map.put(keys.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(Object json) {
        if (!(json instanceof JSONObject)) {
            return json instanceof Integer ? Long.valueOf((Integer) json) : json;
        }
        JSONObject object = (JSONObject) json;
        HashMap map = new HashMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(object.opt(key)));
        }
        return map.isEmpty() ? null : map;
    }
}
