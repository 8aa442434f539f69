/*
 * Bundles many small callback and helper roles into one object: the int field kind picks what the
 * overridden callbacks do, and the two untyped fields first and second hold that role's state.
 * Each constructor sets kind and fills first and second with the objects its role needs. Each
 * method casts those fields back to the types it expects, so a method only works on an instance
 * built for the matching role; otherwise a cast throws ClassCastException. The roles include a
 * grouped linked map keyed by poolable keys, a counted lock registry, merges of pending writes
 * over cached nodes, Glide fetch callbacks, and database listeners that read and seed coin and
 * diamond balances. Others cover a lazily filled transport backend registry and parsing rollout
 * metadata into a RolloutsState.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;

import app.backend.CreationContext;


import app.checks.CheckListener;

import app.collection.ImmutableSortedSet;

import app.profile.CommentParser;

import app.connection.Frame;
import app.connection.WebSocketClient;

import app.core.ActionModeCallback;
import app.core.ChannelListAdapter;
import app.core.ChannelState;
import app.core.CompoundWrite;
import app.core.ConnectionTask;
import app.core.DatabaseConfig;
import app.core.EventPoster;
import app.repo.Path;
import app.repo.Repo;

import app.database.DataListener;
import app.database.DatabaseError;
import app.database.DatabaseReference;

import app.disk.WriteLock;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.engine.SourceGenerator;

import com.google.android.gms.common.GoogleApiAvailability;

import app.format.NumberFormatter;

import javax.inject.Provider;

import app.locks.LockPool;

import com.bumptech.glide.load.model.ModelLoader.LoadData;

import app.pending.TaskTracker;

import app.pool.LinkedEntry;
import app.pool.Poolable;

import app.event.DataSnapshot;

import app.rollouts.RolloutAssignment;
import app.rollouts.RolloutAssignmentBuilder;
import app.rollouts.RolloutsState;

import app.room.ChannelListFragment;

import app.snapshot.ChildKey;
import app.snapshot.ChildrenNode;
import app.snapshot.DefaultIndex;
import app.snapshot.EmptyNode;
import app.snapshot.HashBuilder;
import app.snapshot.HashVisitor;
import app.snapshot.Index;
import app.snapshot.LeafNode;
import app.snapshot.NamedNode;
import app.snapshot.Node;
import app.snapshot.SnapshotHolder;

import app.social.ConfigCache;
import app.social.ExperimentConfig;

import app.support.ConfigException;
import app.support.SplitStrategy;

import app.tasks.DispatchingCallback;

import app.text.MessageFormatter;


import com.bumptech.glide.util.Preconditions;

import app.utilities.Assertions;
import app.utilities.ImmutableTree;
import app.utilities.Predicate;

import app.view.CacheNode;
import app.view.Change;
import app.view.ChangeComparator;
import app.view.DataEvent;
import app.query.QuerySpec;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.sahabatnusantara.app.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IUser;

/**
 * Implements several callback interfaces at once; onDataChange and handleStringPair switch on
 * kind, while the other interface methods ignore kind and assume the fields already hold that
 * interface's role state.
 */
public final class MultiFunctionHandler implements ResultCallback, Predicate, OnCompleteListener, DataListener, com.bumptech.glide.load.data.DataFetcher.DataCallback, Provider {
    /**
     * Role selector fixed at construction; toString, onDataChange and handleStringPair branch on
     * it, and the dedicated constructors set values such as 4, 6, 7, 11, 14, 15 and 19 for their
     * roles.
     */
    public final int kind;
    /**
     * Untyped role state whose runtime type depends on the constructor used, e.g. the head
     * LinkedEntry for kind 27, the lock HashMap for kind 29, or a Context for kind 25.
     */
    public Object first;
    /**
     * Companion role state, e.g. the key-to-entry HashMap for kind 27, the LockPool for kind 29,
     * or the backend map that getBackendFactory fills on first use.
     */
    public Object second;

    /**
     * Builds the self-contained roles. Kind 27 gets a head entry with a null key plus its lookup
     * map, and kind 29 gets the lock map plus a LockPool built with 7. Any other value gets an
     * empty SparseIntArray and the GoogleApiAvailability singleton.
     */
    public MultiFunctionHandler(int mark) {
        this.kind = mark;
        switch (mark) {
            case 27:
                // The head entry is the fixed anchor that addToBucket, touchEntry, evictOldest and
                // toString walk from; those walks stop when they reach it again, so it must stay
                // in first.
                this.first = new LinkedEntry(null);
                this.second = new HashMap();
                return;
            case 29:
                this.first = new HashMap();
                this.second = new LockPool(7);
                return;
            default:
                GoogleApiAvailability sInstance = GoogleApiAvailability.getInstance();
                this.first = new SparseIntArray();
                this.second = sInstance;
                return;
        }
    }

    /**
     * Kind 4 holds a list of write ids to exclude and a target path for isRelevant; the boolean
     * argument is not stored.
     */
    public MultiFunctionHandler(boolean isQualified, List transformationAlgorithms, Path filtersWithCryptosystem) {
        this.kind = 4;
        this.first = transformationAlgorithms;
        this.second = filtersWithCryptosystem;
    }

    /**
     * Sets only kind and leaves both fields null; the boolean is not kept.
     */
    public MultiFunctionHandler(int mark, boolean limitsExcludeStart) {
        this.kind = mark;
    }

    /**
     * General form for roles whose state is two given objects; the second argument goes to first
     * and the third to second, as withFilter relies on.
     */
    public MultiFunctionHandler(int mark, Object limitsExcludeStart, Object isReverse) {
        this.kind = mark;
        this.second = isReverse;
        this.first = limitsExcludeStart;
    }

    /**
     * Same as the three-argument form but with the order reversed: the first argument lands in
     * second and the third in first; the boolean is ignored.
     */
    public MultiFunctionHandler(Object secondValue, int mark, Object firstValue, boolean unused) {
        this.kind = mark;
        this.second = secondValue;
        this.first = firstValue;
    }

    /**
     * Kind 6 pairs the fixed key "LibraryVersion" with a value; null or empty input is stored as
     * null, so an empty string and a missing value look the same to readers of second.
     */
    public MultiFunctionHandler(String orbitException) {
        this.kind = 6;
        this.first = "LibraryVersion";
        if (orbitException == null || orbitException.length() <= 0) {
            orbitException = null;
        }
        this.second = orbitException;
    }

    /**
     * Kind 0 ties a WebSocketClient to its SocketConnection and registers this instance as the
     * client's eventHandler, so the client can call back into writeString and postEvent.
     */
    public MultiFunctionHandler(SocketConnection orbitException1, WebSocketClient orbitException2) {
        this.kind = 0;
        this.second = orbitException1;
        this.first = orbitException2;
        orbitException2.eventHandler = this;
    }

    /**
     * Kind 15 keeps the config's event target and a logger tagged EventRaiser.
     */
    public MultiFunctionHandler(DatabaseConfig orbitException) {
        this.kind = 15;
        this.first = orbitException.eventTarget;
        this.second = orbitException.getLogger("EventRaiser");
    }

    /**
     * Kind 7 starts with an empty list that addFormattedEntry fills and toString prints after the
     * simple class name of the given object.
     */
    public MultiFunctionHandler(Object orbitException) {
        this.kind = 7;
        this.second = orbitException;
        this.first = new ArrayList();
    }

    /**
     * Kind 19 requires exactly one fewer post than hashes, e.g. 3 hashes need 2 posts; any other
     * sizes throw IllegalArgumentException before either field is set.
     */
    public MultiFunctionHandler(List fileName, List y) {
        this.kind = 19;
        if (fileName.size() != y.size() - 1) {
            throw new IllegalArgumentException("Number of posts need to be n-1 for n hashes in CompoundHash");
        }
        this.first = fileName;
        this.second = y;
    }

    /**
     * Kind 14 keeps a query in first and its params index in second; addMatchingEvents reads both.
     */
    public MultiFunctionHandler(QuerySpec fileName) {
        this.kind = 14;
        this.first = fileName;
        this.second = fileName.params.index;
    }

    /**
     * Kind 25 keeps only the Context and a null map, so getBackendFactory builds the map on first
     * use. Any other kind caches Resources and the package name owning a known string, which
     * getStringResource then uses to resolve names.
     */
    public MultiFunctionHandler(Context context, int y) {
        this.kind = y;
        switch (y) {
            case 25:
                this.second = null;
                this.first = context;
                return;
            default:
                // Fails fast on a null context before getResources is called on it.
                Preconditions.checkNotNull(context);
                Resources resources = context.getResources();
                this.first = resources;
                this.second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        }
    }

    public MultiFunctionHandler(com.google.firebase.inject.Provider displayName) {
        this.kind = 11;
        // Kind 11 wraps a provider with a synchronized map, so single map calls are safe from
        // several threads.
        this.second = Collections.synchronizedMap(new HashMap());
        this.first = displayName;
    }

    /**
     * Takes a database error and discards it without effect; the four methods below behave the
     * same way.
     */
    private final void ignoreResultQ(DatabaseError it) {
    }

    private final void ignoreResultR(DatabaseError it) {
    }

    private final void ignoreResultS(DatabaseError it) {
    }

    private final void ignoreResultT(DatabaseError it) {
    }

    private final void ignoreResultU(DatabaseError it) {
    }

    /**
     * Feeds a node into a hash builder. A leaf appends its own hash text, and a children node
     * hands its children to a HashVisitor wrapping the same builder. An empty node throws
     * IllegalArgumentException, and any other non-leaf throws IllegalStateException.
     */
    public static void updateHash(Node fileName, HashBuilder y) {
        if (!fileName.isLeaf()) {
            if (!fileName.isEmpty()) {
                if (fileName instanceof ChildrenNode) {
                    ((ChildrenNode) fileName).forEachChild(new HashVisitor(y), true);
                    return;
                }
                throw new IllegalStateException("Expected children node, but got: " + fileName);
            }
            throw new IllegalArgumentException("Can't calculate hash on empty node!");
        }
        LeafNode priContext1 = (LeafNode) fileName;
        // The range is prepared before anything is appended, and the current path is recorded as
        // the last one written for this leaf.
        y.ensureRange();
        y.lastPath = y.currentPath;
        // Appends the leaf's hash representation produced with argument 2, then marks that a leaf
        // was appended.
        y.buffer.append(priContext1.hashRepresentation(2));
        y.leafAppended = true;
        SplitStrategy priContext3 = y.strategy;
        // Calling getClass throws NullPointerException here if the builder has no strategy, before
        // the threshold is read.
        priContext3.getClass();
        // Closes the range once the buffer exceeds the strategy threshold, unless the current path
        // ends in the special key. So with threshold 100, a 101-character buffer at path /a/b
        // closes the range, while the same buffer at a path ending in the special key keeps it
        // open; an empty path allows the close.
        if (y.buffer.length() > priContext3.threshold && (y.toPath(y.currentPath).isEmpty() || !y.toPath(y.currentPath).getBack().equals(ChildKey.SPECIAL_KEY))) {
            y.endRange();
        }
    }

    /**
     * Walks backwards from the head's previous entry, i.e. from the tail, and returns the last
     * value of the first entry that still holds one. Entries found empty are unlinked, dropped
     * from the key map and have offer called on their key; reaching the head again returns null.
     */
    public Object evictOldest() {
        LinkedEntry entry;
        boolean isHead;
        Object removed = null;
        LinkedEntry head = (LinkedEntry) first;
        entry = head.previous;
        while (true) {
            isHead = entry.equals(head);
            Object object = entry.key;
            if (isHead) {
                return null;
            }
            ArrayList list = entry.values;
            int count = list != null ? list.size() : 0;
            if (count > 0) {
                ArrayList list1 = entry.values;
                // Takes the last element so the ArrayList removal shifts nothing.
                removed = list1.remove(list1.size() - 1);
            }
            if (removed != null) {
                return removed;
            }
            // Drops the empty entry from the list before moving on.
            entry.previous.next = entry.next;
            entry.next.previous = entry.previous;
            ((HashMap) second).remove(object);
            ((Poolable) object).offer();
            // The unlinked entry still points at its old neighbour, so stepping to previous
            // continues the walk toward the head.
            entry = entry.previous;
        }
    }

    /**
     * Sends the string as a frame with opcode 1, the WebSocket text opcode, encoded with the
     * client's charset; locking on the client keeps frames from different threads from
     * interleaving.
     */
    public void writeString(String str) {
        WebSocketClient str1 = (WebSocketClient) first;
        synchronized (str1) {
            str1.sendFrame(str.getBytes(WebSocketClient.CHARSET), (byte) 1);
        }
    }

    /**
     * Concatenates the given relative path onto the base path in first and asks the callback's
     * write tree for a complete node there; mergeUpdates treats a null from the same call as no
     * complete write.
     */
    public Node getEventCache(Path fileName) {
        ActionModeCallback param1 = (ActionModeCallback) second;
        return ((CompoundWrite) param1.writes).getCompleteNode(((Path) first).concat(fileName));
    }

    /**
     * Builds a new kind 16 instance holding a fresh CacheNode over the snapshot in first and this
     * instance's cached node in second; this instance is left unchanged.
     */
    public MultiFunctionHandler withFilter(SnapshotHolder node, boolean x, boolean y) {
        return new MultiFunctionHandler(16, new CacheNode(node, x, y), (CacheNode) second);
    }

    /**
     * Completion callback: a non-null status becomes a DatabaseError and a null status means no
     * error. Kind 2 hands the error to the write callback and posts the snapshots it returns.
     * Every other kind warns and then completes the persisted write by its id and path on the
     * repo.
     */
    @Override
    public void handleStringPair(String param1, String param2) {
        switch (kind) {
            default:
                DatabaseError param22 = null;
                if (param1 != null) {
                    param22 = DatabaseError.fromStatus(param1, param2);
                }
                ChannelState param12 = (ChannelState) first;
                Repo.warnIfFailed((Repo) second, "Persisted write", param12.path, param22);
                Repo.completeWrite((Repo) second, param12.id, param12.path, param22);
                return;
            case 2:
                DatabaseError statusCode;
                if (param1 != null) {
                    statusCode = DatabaseError.fromStatus(param1, param2);
                } else {
                    statusCode = null;
                }
                List snapshots = ((ActionModeCallback) first).handleError(statusCode);
                ((EventPoster) second).raiser.post(snapshots);
        }
    }

    /**
     * Stores entries as key=value text, e.g. key "id" and value 7 give "id=7"; a null value is
     * written as "null" by String.valueOf.
     */
    public void addFormattedEntry(Object value, String key) {
        String data2 = MessageFormatter.concat(key, "=", String.valueOf(value));
        ((ArrayList) first).add(data2);
    }

    /**
     * Ignores the failure unless the generator is still on this exact load, compared by reference,
     * so a stale fetch finishing after the generator moved on cannot report; otherwise forwards
     * the error with the original key and the fetcher's data source.
     */
    @Override
    public void onLoadFailed(Exception data) {
        LoadData request = (LoadData) first;
        SourceGenerator bArray = (SourceGenerator) second;
        LoadData service = bArray.loadData;
        if (service == null || service != request) {
            return;
        }
        com.bumptech.glide.load.data.DataFetcher fetcher = request.fetcher;
        bArray.callback.onFetchFailed(bArray.originalKey, data, fetcher, fetcher.getDataSource());
    }

    /**
     * Cancellation is ignored for every kind.
     */
    @Override
    public void onCancelled(DatabaseError it) {
    }

    /**
     * Resolves one child under the base path. A complete write at that child wins. Otherwise, if
     * the cache is complete for the child, the pending writes under it are applied over the cached
     * child. Failing both, the child is unknown and null is returned.
     */
    public Node calculateCompleteNode(ChildKey path, CacheNode childPathObj) {
        ActionModeCallback param1 = (ActionModeCallback) second;
        Path subSegment1 = (Path) first;
        subSegment1 = subSegment1.child(path);
        CompoundWrite path1 = (CompoundWrite) param1.writes;
        Node fullPath = path1.getCompleteNode(subSegment1);
        if (fullPath != null) {
            return fullPath;
        } else if (childPathObj.isCompleteForChild(path)) {
            return ((CompoundWrite) param1.writes).childWrite(subSegment1).apply(childPathObj.indexedNode.node.getImmediateChild(path));
        } else {
            return null;
        }
    }

    /**
     * Uses the same reference check as onLoadFailed. Non-null data whose source the cache strategy
     * accepts is parked in dataToCache, and the callback is rescheduled with 2 instead of
     * reporting now. Null or uncacheable data goes straight to onFetchReady with the load's source
     * key.
     */
    @Override
    public void onDataReady(Object data) {
        LoadData method = (LoadData) first;
        SourceGenerator built = (SourceGenerator) second;
        LoadData destination = built.loadData;
        if (destination == null || destination != method) {
            return;
        }
        DiskCacheStrategy nextIndex = built.helper.cacheStrategy;
        if (data != null && nextIndex.isDataCacheable(method.fetcher.getDataSource())) {
            built.dataToCache = data;
            built.callback.reschedule(2);
            return;
        }
        com.bumptech.glide.load.data.DataFetcher fetcher = method.fetcher;
        built.callback.onFetchReady(method.sourceKey, data, fetcher, fetcher.getDataSource(), built.originalKey);
    }

    /**
     * Dispatches on kind to handle a user record snapshot; absent numeric fields are read as 0 in
     * every branch that reads them.
     */
    @Override
    public void onDataChange(DataSnapshot localUserId) {
        switch (kind) {
            // Kind 17 seeds a missing user record with 100 coins, the user's display name, a
            // placeholder location and VIP false; an existing record is left untouched.
            case 17: {
                DatabaseReference param13 = (DatabaseReference) first;
                if (!localUserId.exists()) {
                    param13.child("koin").setValue(100);
                    param13.child("nama").setValue(((FirebaseUser) second).getDisplayName());
                    param13.child("lokasi").setValue("Belum Diatur");
                    param13.child("VIP").setValue(Boolean.FALSE);
                }
                return;
            }
            case 18: {
                // Kind 18 shows coin and diamond counts in two text views, reading absent values
                // as 0 and skipping any view that is null; a missing record changes nothing.
                if (localUserId.exists()) {
                    Integer koinVal = localUserId.child("koin").getValue(Integer.class);
                    Integer diamondVal = localUserId.child("diamond").getValue(Integer.class);
                    int koin = koinVal != null ? koinVal.intValue() : 0;
                    int diamond1 = diamondVal != null ? diamondVal.intValue() : 0;
                    TextView textView = (TextView) first;
                    if (textView != null) {
                        textView.setText("\ud83e\ude99 " + NumberFormatter.format(koin));
                    }
                    TextView params23 = (TextView) second;
                    if (params23 != null) {
                        params23.setText("\ud83d\udc8e " + NumberFormatter.format(diamond1));
                    }
                }
                return;
            }
            case 21: {
                // Kind 21 adds 1000 to the stored value and writes it to koin under first, e.g.
                // 250 becomes 1250 and a missing value becomes 1000. The toast is only shown while
                // the fragment still has a context.
                ChannelListFragment param16 = (ChannelListFragment) ((RoomListener) second).fragment;
                Integer bonusPoints = (Integer) localUserId.getValue(Integer.class);
                int bonusVal = bonusPoints != null ? bonusPoints.intValue() : 0;
                DatabaseReference param17 = (DatabaseReference) first;
                int finalKoin = bonusVal + 1000;
                param17.child("koin").setValue(finalKoin);
                if (param16.getContext() != null) {
                    Toast.makeText(param16.getContext(), "\ud83c\udf89 Bonus Aktif 2 Jam: +1000 Koin!", Toast.LENGTH_LONG).show();
                }

                return;
            }
            case 22: {
                ChannelListFragment param18 = (ChannelListFragment) second;
                // Kind 22 defaults to 100 coins and 0 diamonds. If the record exists, missing
                // fields read as 0 instead, so only a missing record yields 100.
                int koinVal1 = 100;
                int diamondCount = 0;
                // Marked before the branches, so the fragment sees the data as loaded whether or
                // not the record exists.
                param18.dataLoaded = true;
                if (localUserId.exists()) {
                    Integer koinValue = (Integer) localUserId.child("koin").getValue(Integer.class);
                    Integer diamondValue = (Integer) localUserId.child("diamond").getValue(Integer.class);
                    koinVal1 = koinValue != null ? koinValue.intValue() : 0;
                    diamondCount = diamondValue != null ? diamondValue.intValue() : 0;
                } else {
                    // A missing balance is initialised with the starting coins.
                    DatabaseReference params24 = (DatabaseReference) localUserId.ref;
                    params24.child("koin").setValue(koinVal1);
                }
                // Stores both balances on the fragment, then renders them into one line if a text
                // view was given.
                param18.koinBalance = koinVal1;
                param18.diamondBalance = diamondCount;
                TextView balanceText = (TextView) first;
                if (balanceText != null) {
                    StringBuilder jam2 = new StringBuilder();
                    jam2.append("Koin: \ud83e\ude99 ").append(koinVal1).append(" | Diamond: \ud83d\udc8e ").append(diamondCount);
                    balanceText.setText(jam2.toString());
                }
                return;
            }
            default: {
                // The default kind rebuilds the user's comment from the record. It combines VIP
                // status, the diamond and coin counts, and a custom id with the name and story
                // parts of the comment.
                IHumlaSession session = (IHumlaSession) first;
                ChannelListFragment param131 = (ChannelListFragment) second;
                if (localUserId.exists()) {
                    Boolean vipFlag = (Boolean) localUserId.child("VIP").getValue(Boolean.class);
                    if (vipFlag == null) {
                        vipFlag = (Boolean) localUserId.child("vip").getValue(Boolean.class);
                    }
                    Long vipExpiry = (Long) localUserId.child("vip_expiry").getValue(Long.class);
                    long checkUserCountdownStatus = System.currentTimeMillis();
                    // VIP is active when the flag, read from VIP or else lowercase vip, is true
                    // and any expiry in milliseconds has not passed; an expiry equal to now still
                    // counts, and no expiry keeps it active.
                    boolean time = vipFlag != null && vipFlag.booleanValue() && (vipExpiry == null || checkUserCountdownStatus <= vipExpiry.longValue());
                    Integer fiveMinuteInterval = (Integer) localUserId.child("diamond").getValue(Integer.class);
                    Integer intObject = (Integer) localUserId.child("koin").getValue(Integer.class);
                    int userId1 = fiveMinuteInterval != null ? fiveMinuteInterval.intValue() : 0;
                    int koinCount = intObject != null ? intObject.intValue() : 0;
                    String customIdText = (String) localUserId.child("custom_id_text").getValue(String.class);
                    Long customIdExpiry = (Long) localUserId.child("custom_id_expiry").getValue(Long.class);
                    // The custom id text is kept under the same expiry rule; an expired or absent
                    // text becomes an empty string.
                    String targetUserId = (customIdText != null) && (customIdExpiry == null || checkUserCountdownStatus <= customIdExpiry.longValue()) ? customIdText : "";
                    IUser user = session.getSessionUser();
                    if (user != null && param131.getActivity() != null) {
                        String cleanBase = user.getComment();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(param131.getActivity());
                        String savedComment = prefs.getString("saved_user_comment", "");
                        // Name and story parts saved in preferences take priority; each falls back
                        // to the part parsed from the session user's current comment when the
                        // saved part is empty.
                        String namePart = CommentParser.getAddress(savedComment);
                        String cleanBaseName = namePart.isEmpty() ? CommentParser.getAddress(cleanBase) : namePart;
                        String providerPart = CommentParser.getStory(savedComment);
                        String cleanBaseProvider = providerPart.isEmpty() ? CommentParser.getStory(cleanBase) : providerPart;
                        String newComment = CommentParser.buildComment(cleanBaseName, cleanBaseProvider, time, userId1, koinCount, targetUserId);
                        // The comment is only sent while the service is connected. The new comment
                        // is saved to preferences only after setUserComment returns, so an
                        // exception skips the save and the old saved comment stays.
                        if (param131.getMumlaService() != null && param131.getMumlaService().isConnected()) {
                            try {
                                param131.getMumlaService().HumlaSession().setUserComment(session.getSessionId(), newComment);
                                prefs.edit().putString("saved_user_comment", newComment).apply();
                            } catch (Exception ignored1) {
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public Object get() {
        // Each call builds a new CreationContext from the context held by the first dispatching
        // callback and the listener supplied by the second.
        Context context = (Context) ((DispatchingCallback) first).target;
        Object callback = ((DispatchingCallback) second).get();
        return new CreationContext(context, (CheckListener) callback);
    }

    /**
     * Computes the children visible at the base path. If a complete write covers the path, a leaf
     * write yields the empty node and a children write yields its children copied onto an empty
     * node. Otherwise each child of the given node gets the writes under it applied, and then
     * children set directly by writes are laid on top.
     */
    public Node mergeUpdates(Node map) {
        Node result = EmptyNode.EMPTY;
        ActionModeCallback callback = (ActionModeCallback) second;
        Path writePath = (Path) first;
        Node shadowing = ((CompoundWrite) callback.writes).getCompleteNode(writePath);
        if (shadowing != null) {
            // A leaf write replaces the whole location, so no children are visible and the empty
            // node is returned.
            if (shadowing.isLeaf()) {
                return result;
            } else {
                Iterator children = shadowing.iterator();
                while (children.hasNext()) {
                    NamedNode iterator1 = (NamedNode) children.next();
                    result = result.updateChild(iterator1.name, iterator1.node);
                }
                return result;
            }
        } else {
            CompoundWrite b = ((CompoundWrite) callback.writes).childWrite(writePath);
            Iterator iterator = map.iterator();
            while (iterator.hasNext()) {
                NamedNode iterator1 = (NamedNode) iterator.next();
                ChildKey childKey = iterator1.name;
                Node merged = b.childWrite(new Path(childKey)).apply(iterator1.node);
                result = result.updateChild(childKey, merged);
            }
            // Collects children written outright, from the root value if one exists, or else from
            // each direct child tree that carries a value; these are applied last, so they
            // override the merged children.
            ArrayList list = new ArrayList();
            ImmutableTree getMapAsList = b.tree;
            Object getVal = getMapAsList.value;
            if (getVal != null) {
                Iterator iterator1 = ((Node) getVal).iterator();
                while (iterator1.hasNext()) {
                    NamedNode next = (NamedNode) iterator1.next();
                    list.add(new NamedNode(next.name, next.node));
                }
            } else {
                Iterator entries = ((Iterable<Map.Entry>) getMapAsList.children).iterator();
                while (entries.hasNext()) {
                    Map.Entry next1 = (Map.Entry) entries.next();
                    ImmutableTree arg = (ImmutableTree) next1.getValue();
                    if (arg.value != null) {
                        ChildKey key = (ChildKey) next1.getKey();
                        Node childNode = (Node) arg.value;
                        list.add(new NamedNode(key, childNode));
                    }
                }
            }
            Iterator pending = list.iterator();
            while (pending.hasNext()) {
                NamedNode next2 = (NamedNode) pending.next();
                result = result.updateChild(next2.name, next2.node);
            }
            return result;
        }
    }

    @Override
    public boolean isRelevant(Object o) {
        // A write is relevant when its id is not in the excluded list and its path and the target
        // path lie on one branch; e.g. target /a matches writes at /a/b and at the root, but not
        // at /c.
        ChannelState write = (ChannelState) o;
        Path targetPath = (Path) second;
        // Throws NullPointerException for a null write before its path is read.
        write.getClass();
        Path writePath = write.path;
        return ((List) first).contains(write.id) ? false : writePath.contains(targetPath) || targetPath.contains(writePath);
    }

    /**
     * At least one of the two snapshots must be non-null, or the assertion fails. Returns null
     * when a complete write already covers the path. Otherwise returns the second snapshot's child
     * at the path, with pending writes under it applied if there are any.
     */
    public Node buildMergedNode(Path map, Node k1, Node k2) {
        ActionModeCallback actionModeCallback = (ActionModeCallback) second;
        Assertions.check("Either existingEventSnap or existingServerSnap must exist", k1 != null || k2 != null);
        Path fullPath = (Path) first;
        fullPath = fullPath.concat(map);
        CompoundWrite thisRef = (CompoundWrite) actionModeCallback.writes;
        boolean snap = thisRef.getCompleteNode(fullPath) != null;
        if (snap) {
            return null;
        } else {
            CompoundWrite childWrite = ((CompoundWrite) actionModeCallback.writes).childWrite(fullPath);
            boolean snap1 = childWrite.tree.isEmpty();
            if (snap1) {
                return k2.getChild(map);
            } else {
                return childWrite.apply(k2.getChild(map));
            }
        }
    }

    /**
     * Resolves a string resource by name in the cached package; getIdentifier returns 0 for an
     * unknown name, which becomes null.
     */
    public String getStringResource(String resId) {
        Resources resources = (Resources) first;
        String defPackage = (String) second;
        int id = resources.getIdentifier(resId, "string", defPackage);
        if (id == 0) {
            return null;
        } else {
            return resources.getString(id);
        }
    }

    /**
     * Gathers a subset of the changes by their type and eventType and sorts it with a
     * ChangeComparator built on this instance. Then, for each kept change and each registration,
     * it appends a DataEvent; events are only added when eventType is 5.
     */
    public void addMatchingEvents(ArrayList events, int eventType, ArrayList registrations, List eventRegistrations, SnapshotHolder Fx) {
        ArrayList genWithIterable = new ArrayList();
        Iterator genWithIterable1 = registrations.iterator();
        while (genWithIterable1.hasNext()) {
            Object candidate = genWithIterable1.next();
            Change toList = (Change) candidate;
            boolean snapshot = com.bumptech.glide.e.a(toList.type, eventType);
            if (snapshot) {
                genWithIterable.add(candidate);
            }
        }
        ChangeComparator comparator = new ChangeComparator(this);
        Collections.sort(genWithIterable, comparator);
        Iterator genWithIterable11 = genWithIterable.iterator();
        while (genWithIterable11.hasNext()) {
            Object listOf = genWithIterable11.next();
            Change listIterator = (Change) listOf;
            Iterator genWithIterable12 = eventRegistrations.iterator();
            while (genWithIterable12.hasNext()) {
                ChannelListAdapter addToEnd1 = (ChannelListAdapter) genWithIterable12.next();
                if (eventType == 5) {
                    int variant = listIterator.type;
                    SnapshotHolder typeString1 = listIterator.snapshot;
                    ChildKey path = listIterator.childKey;
                    int typeString2 = listIterator.type;
                    Change originalKey;

                    // Changes of these two types are used as they are; the others are first
                    // checked against the snapshot's index and rebuilt.
                    if (com.bumptech.glide.e.a(variant, 5) || com.bumptech.glide.e.a(typeString2, 1)) {
                        originalKey = listIterator;
                    } else {
                        Node data1 = typeString1.node;
                        Index queryIndex = (Index) second;
                        SnapshotHolder newData1 = Fx;
                        Index node = newData1.index;
                        // The snapshot must be indexed by the default index or by the query index
                        // held in second, otherwise IllegalArgumentException.
                        if (!node.equals(DefaultIndex.INSTANCE) && !node.equals(queryIndex)) {
                            throw new IllegalArgumentException("Index not available in IndexedNode!");
                        }

                        newData1.ensureIndexed();
                        if (com.google.android.gms.common.internal.Objects.equal(newData1.indexed, SnapshotHolder.FALLBACK)) {
                            newData1.node.lookupChild(path);
                        } else {
                            ImmutableSortedSet children = newData1.indexed;
                            NamedNode named = new NamedNode(path, data1);
                            NamedNode predecessor = (NamedNode) children.map.predecessor(named);
                        }
                        // Rebuilds the change with the same type, snapshot, key and old snapshot.
                        originalKey = new Change(typeString2, typeString1, path, listIterator.oldSnapshot);
                    }

                    QuerySpec key1 = (QuerySpec) first;
                    Repo childTree1 = addToEnd1.repo;
                    Path query1 = key1.path;
                    // Each event gets a fresh reference at the query path on the registration's
                    // repo.
                    DatabaseReference typeString3 = new DatabaseReference(childTree1, query1);
                    SnapshotHolder newEvent = originalKey.snapshot;

                    DataSnapshot ch = new DataSnapshot(typeString3, 12, newEvent, false);
                    DataEvent oldValue = new DataEvent(addToEnd1, ch);
                    events.add(oldValue);
                }
            }
        }
    }

    /**
     * Resolves a backend name to a new factory instance. The name-to-class map in second is built
     * once from the discovery service's metadata and then reused. When the metadata cannot be
     * read, an empty map is cached, so later calls do not retry.
     */
    public CctBackendFactory getBackendFactory(String backendName) {
        if ((Map) second == null) {
            BaseBundle bundle;
            Context context = (Context) first;

            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    bundle = null;
                } else {
                    ComponentName component = new ComponentName(context, TransportBackendDiscovery.class);
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(component, PackageManager.GET_META_DATA);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        bundle = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                Log.w("BackendRegistry", "Application info not found.");
                bundle = null;
            }

            Map result1;

            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                result1 = Collections.EMPTY_MAP;
            } else {
                // Maps each backend name listed under a "backend:" key to the class name after the prefix.
                HashMap metadata2 = new HashMap();
                for (String key : bundle.keySet()) {
                    Object bundle1 = bundle.get(key);
                    if ((bundle1 instanceof String)) {
                        if (key.startsWith("backend:")) {
                            // Values are comma lists with blank items dropped, and substring(8)
                            // strips the 8-character "backend:" prefix; e.g. key "backend:com.x.Y"
                            // with value "cct, legacy" maps both cct and legacy to com.x.Y.
                            String[] splitbackends = ((String) bundle1).split(",", -1);
                            for (String destination : splitbackends) {
                                destination = destination.trim();
                                if (!destination.isEmpty()) {
                                    String substring = key.substring(8);
                                    metadata2.put(destination, substring);
                                }
                            }
                        }
                    }
                }

                result1 = metadata2;
            }

            // Caching the result means this instance keeps using the metadata seen on the first
            // call.
            second = result1;
        }

        // An unknown name yields null. A known one is loaded reflectively through its no-argument
        // constructor, and any loading or construction failure is logged and also yields null.
        String name = (String) ((Map) second).get(backendName);
        if (name == null) {
            return null;
        } else {
            try {
                return (CctBackendFactory) Class.forName(name).asSubclass(CctBackendFactory.class).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException exception) {
                Log.w("BackendRegistry", "Class " + name + " is not found.", exception);
            } catch (IllegalAccessException exception) {
                Log.w("BackendRegistry", "Could not instantiate " + name + ".", exception);
            } catch (InstantiationException exception) {
                Log.w("BackendRegistry", "Could not instantiate " + name + ".", exception);
            } catch (NoSuchMethodException exception) {
                Log.w("BackendRegistry", "Could not instantiate ".concat(name), exception);
            } catch (InvocationTargetException exception) {
                Log.w("BackendRegistry", "Could not instantiate ".concat(name), exception);
            }
            return null;
        }
    }

    /**
     * Finds or creates the entry for a key, moves it to just after the head, and pops its last
     * value if it has any. When an entry already exists, the map keeps its original key and the
     * passed key has offer called on it.
     */
    public Object touchEntry(Poolable eventId) {
        HashMap eventTypeInfo = (HashMap) second;
        LinkedEntry node = (LinkedEntry) eventTypeInfo.get(eventId);
        if (node == null) {
            node = new LinkedEntry(eventId);
            eventTypeInfo.put(eventId, node);
        } else {
            eventId.offer();
        }
        // Unlinks the entry and re-inserts it right after the head.
        node.previous.next = node.next;
        node.next.previous = node.previous;
        // Placing touched entries after the head leaves the least recently touched ones near the
        // tail, where evictOldest starts.
        LinkedEntry adjustedGroup = (LinkedEntry) first;
        node.previous = adjustedGroup;
        node.next = adjustedGroup.next;
        node.previous.next = node;
        node.next.previous = node;
        ArrayList preLoaders = node.values;
        int posBound = preLoaders != null ? preLoaders.size() : 0;
        return posBound > 0 ? node.values.remove(posBound - 1) : null;
    }

    /**
     * Builds one assignment per metadata entry from the rolloutId, the variantId, the first
     * affected parameter key and that key's value. The value comes from the active config, else
     * from the second config, else is empty. Every assignment shares the metadata's timestamp, and
     * any JSON error becomes a ConfigException that aborts the whole parse.
     */
    public RolloutsState parseRolloutsState(ExperimentConfig experimentsMap) throws ConfigException {
        JSONArray experimentDescriptions = experimentsMap.rolloutMetadata;
        long timestamp = experimentsMap.timestamp;
        HashSet rolloutsStateSet = new HashSet();

        for (int i = 0; i < experimentDescriptions.length(); ++i) {
            JSONObject experiment;
            try {
                experiment = experimentDescriptions.getJSONObject(i);
                String rolloutId = experiment.getString("rolloutId");
                JSONArray parameters = experiment.getJSONArray("affectedParameterKeys");
                // Only the first key is used; extra keys are logged and ignored.
                if (parameters.length() > 1) {
                    Log.w("FirebaseRemoteConfig", String.format("Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s", rolloutId, parameters));
                }

                // An empty key array yields an empty key rather than an error.
                String parameterKey = parameters.optString(0, "");

                ExperimentConfig activeConfig = ((ConfigCache) first).getConfig();
                String parameterValue = null;
                if (activeConfig != null) {
                    try {
                        // A key missing from a config throws JSONException here, which is
                        // swallowed so the lookup moves on to the fallback.
                        parameterValue = activeConfig.configs.getString(parameterKey);
                    } catch (JSONException ignored) {}
                }

                // Falls back to the second config, then to an empty value.
                if (parameterValue == null) {
                    ExperimentConfig defaultConfig = ((ConfigCache) second).getConfig();
                    String defaultValue = null;
                    if (defaultConfig != null) {
                        try {
                            defaultValue = defaultConfig.configs.getString(parameterKey);
                        } catch (JSONException ignored) {}
                    }
                    parameterValue = defaultValue != null ? defaultValue : "";
                }

                int assignmentFormat = RolloutAssignment.FORMAT;
                RolloutAssignmentBuilder builder = new RolloutAssignmentBuilder();
                if (rolloutId == null) {
                    throw new NullPointerException("Null rolloutId");
                } else {
                    builder.rolloutId = rolloutId;
                    String variantId = experiment.getString("variantId");
                    if (variantId == null) {
                        throw new NullPointerException("Null variantId");
                    } else {
                        builder.variantId = variantId;
                        if (parameterKey == null) {
                            throw new NullPointerException("Null parameterKey");
                        } else {
                            builder.parameterKey = parameterKey;
                            builder.parameterValue = parameterValue;
                            builder.timestamp = timestamp;
                            builder.flags |= 1;
                            rolloutsStateSet.add(builder.build());
                        }
                    }
                }
            } catch (JSONException jsonException) {
                throw new ConfigException("Exception parsing rollouts metadata to create RolloutsState.", jsonException);
            }
        }

        return new RolloutsState(rolloutsStateSet);
    }

    public Node getCachedNode() {
        CacheNode callbackSnapshot = (CacheNode) second;
        // Returns the cached node only when the cache node is marked complete, otherwise null.
        return callbackSnapshot.complete ? callbackSnapshot.indexedNode.node : null;
    }

    @Override
    public void onComplete(Task task) {
        // Removes the completion source from the tracker's pending set while holding the tracker's
        // own lock; the task's result is not inspected.
        TaskTracker anyOf = (TaskTracker) first;
        TaskCompletionSource tasksToCycle = (TaskCompletionSource) second;
        synchronized (anyOf.lock) {
            anyOf.pendingTasks.remove(tasksToCycle);
        }
    }

    @Override
    public String toString() {
        // Kind 7 prints the simple class name of second and the collected entries, e.g. Foo{a=1,
        // b=2}. Kind 27 prints each key with its value count from head to tail, e.g.
        // GroupedLinkedMap( {k:2}, {j:0} ). Other kinds fall back to Object's toString.
        switch (kind) {
            case 7: {
                StringBuilder stringBuilder = new StringBuilder(100);
                String health = second.getClass().getSimpleName();
                stringBuilder.append(health).append('{');
                ArrayList healthTypes = (ArrayList) first;
                int size = healthTypes.size();

                for (int i = 0; i < size; ++i) {
                    stringBuilder.append((String) healthTypes.get(i));
                    if (i < size - 1) {
                        stringBuilder.append(", ");
                    }
                }

                stringBuilder.append('}');
                return stringBuilder.toString();
            }
            case 27: {
                StringBuilder heath = new StringBuilder("GroupedLinkedMap( ");
                LinkedEntry healthType = (LinkedEntry) first;
                LinkedEntry currentHealth = healthType.next;

                boolean hasKeys = false;
                for (; !currentHealth.equals(healthType); currentHealth = currentHealth.next) {
                    hasKeys = true;
                    heath.append('{');
                    heath.append(currentHealth.key);
                    heath.append(':');
                    int currentCount1 = currentHealth.values != null ? currentHealth.values.size() : 0;
                    heath.append(currentCount1);
                    heath.append("}, ");
                }

                if (hasKeys) {
                    // Strips the trailing ", " after the last entry, only when at least one entry
                    // was written.
                    heath.delete(heath.length() - 2, heath.length());
                }

                heath.append(" )");
                return heath.toString();
            }
        }

        return super.toString();
    }

    /**
     * Hands the frame to the connection's executor wrapped in a TaskRunnable of type 1, so it is
     * handled on that executor rather than inside this call.
     */
    public void postEvent(Frame n) {
        ((SocketConnection) second).executor.execute(new TaskRunnable(1, this, n));
    }

    /**
     * Runs a ConnectionTask built from the connection in second, the string and 0 on the executor
     * in first.
     */
    public void scheduleWrite(String str) {
        ((ScheduledExecutorService) first).execute(new ConnectionTask(((Connection) second), str, 0));
    }

    /**
     * Adds a value to the key's entry. A new key gets an entry at the tail, so evictOldest reaches
     * it first until touchEntry moves it. A key that already has an entry has offer called on the
     * passed key, since the map keeps its original one.
     */
    public void addToBucket(Poolable key, Object value) {
        HashMap entries = (HashMap) second;
        LinkedEntry newNode = (LinkedEntry) entries.get(key);
        if (newNode == null) {
            // Inserts the new entry just before the head, at the tail of the list.
            newNode = new LinkedEntry(key);
            newNode.previous = newNode;
            newNode.previous = ((LinkedEntry) first).previous;
            newNode.next = (LinkedEntry) first;
            newNode.previous.next = newNode;
            newNode.next.previous = newNode;
            entries.put(key, newNode);
        } else {
            key.offer();
        }
        // Value lists are created lazily, which is why readers treat a null list as size 0.
        if (newNode.values == null) {
            newNode.values = new ArrayList<>();
        }
        newNode.values.add(value);
    }

    /**
     * Decrements the interested-thread count for a key while holding this instance's monitor; at
     * zero the lock is removed from the map and returned to the pool. The unlock itself happens
     * after leaving the monitor, so the monitor is not held while unlocking.
     */
    public void releaseLock(String aggregate) {
        WriteLock acqurired;
        synchronized (this) {
            Object found = ((HashMap) first).get(aggregate);
            // A key with no entry throws here, since a release must follow an acquire of the same
            // key.
            Preconditions.checkNotNull(found, "Argument must not be null");
            acqurired = (WriteLock) found;
            int newIndex = acqurired.interestedThreads;
            // A count below 1 means the lock is not held; e.g. a count of 1 drops to 0 and
            // triggers removal, while a count of 3 drops to 2 and keeps the entry.
            if (newIndex < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + aggregate + ", interestedThreads: " + acqurired.interestedThreads);
            }

            acqurired.interestedThreads = newIndex - 1;
            if (acqurired.interestedThreads == 0) {
                WriteLock removed = (WriteLock) ((HashMap) first).remove(aggregate);
                // The entry removed from the map must be the one just decremented; otherwise the
                // map and the count disagree and IllegalStateException is thrown before anything
                // goes back to the pool.
                if (!removed.equals(acqurired)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + acqurired + ", but actually removed: " + removed + ", safeKey: " + aggregate);
                }

                ((LockPool) second).release(removed);
            }
        }

        acqurired.lock.unlock();
    }
}
