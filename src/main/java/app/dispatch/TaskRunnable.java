/*
 * Runs one of many unrelated jobs, chosen by the integer type fixed at construction; target and
 * argument hold that job's inputs, and run() casts them to whatever the selected case expects. The
 * cases cover WebSocket message and error handling, completing a database task, raising queued
 * events, wrapped thread-pool and coroutine work, draining a serial executor, auth listener
 * fan-out and token refresh, and many steps of a measurement runtime. Type 9 relies on
 * drainQueue() and toString() sharing the SerialExecutor state codes (1 idle, 2 queuing, 3 queued,
 * 4 running). Type 13 runs initialize(), a long startup that builds the runtime's components in
 * order, applies configured and stored consent, and then decides whether collection starts. Any
 * type with no case of its own falls to the default branch, which queues target on a measurement
 * engine.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import app.tasks.DispatchingCallback;

import com.google.firebase.FirebaseApp;

import auth.ListenerEntry;

import com.bumptech.glide.manager.s_2;
import com.bumptech.glide.manager.t;
import com.google.android.gms.common.api.internal.WriteTask;
import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzdd;
import com.google.android.gms.internal.measurement.zzdl;
import com.google.android.gms.internal.measurement.zznb;
import com.google.android.gms.internal.measurement.zzpd;
import com.google.android.gms.internal.measurement.zzpp;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import component.RuntimeComponent;
import component.ThreadChecks;

import app.util.TaskListener;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineDispatcher;

import app.database.DatabaseError;
import database.DbException;
import app.database.DatabaseReference;

import events.Event;

import interceptor.InterceptorProxy;

import java.io.EOFException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import log.LogChannel;

import logging.CheckListener;

import measurement.AppIdentity;
import measurement.AppInfo;
import measurement.ClientTask;
import measurement.ConnectionHandler;
import measurement.ConsentSettings;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.DelayedTask;
import measurement.DmaConsent;
import measurement.Environment;
import measurement.EventInterceptor;
import measurement.FeatureFlags;
import measurement.LocalStore;
import measurement.LongPreference;
import measurement.MeasurementConfig;
import measurement.MeasurementEngine;
import measurement.MeasurementLog;
import measurement.MeasurementRecorder;
import measurement.MeasurementRuntime;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.PrefChangeTask;
import measurement.PreferenceStore;
import measurement.PropertyRequest;
import measurement.RecorderTask;
import measurement.ReferrerClient;
import measurement.ReferrerRequest;
import measurement.ResourceUtils;
import measurement.SchedulerHost;
import measurement.ScreenInfo;
import measurement.ServiceBinder;
import measurement.ServiceClient;
import measurement.SessionManager;
import measurement.StartupConfig;
import measurement.TcfPrefListener;
import measurement.TriggerUri;
import measurement.WorkerScheduler;

import monitor.IntervalMonitor;

import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.common.wrappers.Wrappers;

import queue.QueuedDispatcher;

import token.TokenRefresher;

import scheduling.TaskScheduler;

import serial.SerialExecutor;

import app.concurrent.NamedThreadFactory;

import tokens.TokenEvent;

import websocket.WebSocketError;

/**
 * A single instance serves one job, because type is final; the constructors that take no type set
 * it themselves (3, 8, 9 or 12), and the others take it from the caller.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run() and toString(); a value with no case reaches the default branch
     * of run() and the plain Object text in toString().
     */
    public final int type;

    /**
     * Main input of the job. Its runtime class depends on type, so a wrong pairing only shows up
     * as a ClassCastException when run() casts it.
     */
    public Object target;

    /**
     * Second input. For type 9 it also holds the task currently running, which toString() reports;
     * for type 6 it is overwritten with each task polled in turn.
     */
    public Object argument;

    /**
     * Takes the argument first and the target third, the reverse of the three-argument int
     * constructor below, so callers must keep the order straight.
     */
    public TaskRunnable(Object argumentValue, int type, Object targetValue, boolean flag) {
        this.type = type;
        argument = argumentValue;
        target = targetValue;
    }

    /**
     * Type 12: the request becomes target and the callback becomes argument, matching the casts in
     * that case.
     */
    public TaskRunnable(ReferrerRequest reference, zzbz callback, ReferrerRequest unused) {
        type = 12;
        argument = callback;
        target = reference;
    }

    /**
     * Both fields start null, so they must be assigned before run() for any case that reads them.
     */
    public TaskRunnable(int type) {
        this.type = type;
    }

    /**
     * General form: the caller supplies the type together with the two inputs that case expects.
     */
    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Worker for a serial executor; argument stays null until drainQueue() polls a task, so
     * toString() first shows the executor state.
     */
    public TaskRunnable(SerialExecutor queue) {
        type = 9;
        target = queue;
    }

    /**
     * checkNotEmpty throws before anything is stored when appName is null or empty, so case 8 can
     * always look up an app by a real name.
     */
    public TaskRunnable(TokenRefresher refresher, String appName) {
        type = 8;
        target = refresher;
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(appName);
        argument = appName;
    }

    /**
     * Type 3: the listener is argument and the error is target; a null error later means success.
     */
    public TaskRunnable(TaskListener listener, DatabaseError error, DatabaseReference reference) {
        type = 3;
        argument = listener;
        target = error;
    }

    /**
     * Runs queued tasks one at a time until the queue is empty. The queue's lock is held only to
     * claim the executor and to poll, never while a task runs. Example: with two tasks queued, the
     * first pass sets state 4 and adds one to runCount, both tasks run outside the lock, and the
     * third poll returns null and sets state 1.
     */
    public void drainQueue() {
        // Interrupts raised by tasks are cleared between tasks so that one task's interrupt does
        // not reach the next; the thread's interrupt is restored once on exit.
        boolean interrupted = false;
        try {
            boolean claimed = false;
            while (true) {
                // All state changes and polls happen under this lock, which is the same object the
                // tasks are queued on.
                synchronized (((SerialExecutor) target).queue) {
                    // The first pass claims the executor unless another worker is already running it.
                    if (!claimed) {
                        SerialExecutor executor = (SerialExecutor) target;
                        // A second worker that finds state 4 leaves at once, so only one worker
                        // drains this queue at a time and tasks keep their order.
                        if (executor.state == 4) {
                            break;
                        }
                        // runCount grows once per claim, not once per task.
                        executor.runCount++;
                        executor.state = 4;
                        claimed = true;
                    }
                    // The polled task is kept in argument so toString() can name the task that is
                    // running.
                    argument = ((SerialExecutor) target).queue.poll();
                    // Returning to idle inside the same lock as the empty poll means a task added
                    // afterwards finds state 1, not a worker that is about to quit.
                    if (argument == null) {
                        ((SerialExecutor) target).state = 1;
                        break;
                    }
                }
                // Thread.interrupted() reads and clears the flag; the OR remembers whether any
                // task boundary saw an interrupt.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) argument).run();
                } catch (RuntimeException e) {
                    // RuntimeExceptions are logged and the loop moves to the next task. Errors are
                    // not caught here and escape to case 9 of run().
                    SerialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable ".concat(String.valueOf((Runnable) argument)), e);
                } finally {
                    // Cleared even after a failure, so toString() falls back to showing the state.
                    argument = null;
                }
            }
        } finally {
            // Re-sets the interrupt so the owner of this thread still sees it after the queue is
            // drained.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts target and argument to the classes its job needs and returns on its own;
        // case 10 and case 12 end by throwing.
        switch (type) {
            case 0: {
                // A text message arriving on the socket; the connection is held in the second
                // field of the handler passed as target.
                WebSocketConnection connection = (WebSocketConnection) ((MultiFunctionHandler) target).second;
                String text = (String) argument;
                // Messages that arrive after the connection is closed are dropped.
                if (!connection.closed) {
                    // Any message counts as activity for the keep-alive timer.
                    connection.resetKeepAlive();
                    // While a multi-frame message is being collected, every text is appended to it
                    // as the next frame.
                    if (connection.currentFrame != null) {
                        connection.appendFrame(text);
                        return;
                    }
                    // A short numeric message announces how many frames follow.
                    if (text.length() <= 6) {
                        try {
                            // Example: "3" starts a message of 3 frames and the text itself is
                            // dropped; "0" parses but starts nothing and is also dropped; "abc"
                            // fails to parse, so it becomes a one-frame message and is appended.
                            int parseInt = Integer.parseInt(text);
                            if (parseInt > 0) {
                                connection.handleFrameCount(parseInt);
                            }
                            // A parsed count is only a header, so text is nulled to keep it out of
                            // the frame data.
                            text = null;
                        } catch (NumberFormatException e) {
                            connection.handleFrameCount(1);
                        }
                    } else {
                        // Text longer than 6 characters cannot be a count, so it is a complete
                        // one-frame message.
                        connection.handleFrameCount(1);
                    }
                    if (text != null) {
                        connection.appendFrame(text);
                        return;
                    }
                    return;
                }
                return;
            }
            // Socket failure: an EOFException cause is logged without the stack, any other error
            // with it, and both paths close the connection.
            case 1: {
                MultiFunctionHandler handler = (MultiFunctionHandler) target;
                Throwable error = (WebSocketError) argument;
                if (error.getCause() != null && (error.getCause() instanceof EOFException)) {
                    ((WebSocketConnection) handler.second).logger.debug("WebSocket reached EOF.", null);
                } else {
                    ((WebSocketConnection) handler.second).logger.debug("WebSocket error.", error);
                }
                WebSocketConnection.handleClose((WebSocketConnection) handler.second);
                return;
            }
            // The scheduler's pending slot is cleared before the action runs, so an action that
            // schedules a follow-up is not wiped out by a clear done afterwards.
            case 2: {
                ((TaskScheduler) target).pendingTask = null;
                ((ScheduledAction) argument).run();
                return;
            }
            // Completes the listener's task: a non-null error fails it with a DbException that
            // carries the error message, and a null error sets a null result.
            case 3: {
                TaskListener listener = (TaskListener) argument;
                DatabaseError databaseError = (DatabaseError) target;
                TaskCompletionSource source = listener.completionSource;
                if (databaseError != null) {
                    source.setException(new DbException("Firebase Database error: " + databaseError.message));
                } else {
                    source.setResult(null);
                }
                return;
            }
            // Raises each queued event in list order on the current thread.
            case 4: {
                MultiFunctionHandler handler = (MultiFunctionHandler) target;
                ArrayList events = (ArrayList) argument;
                // The size is read once, so events added to this list while raising are not raised
                // in this pass.
                int size = events.size();
                int index = 0;
                while (index < size) {
                    Object item = events.get(index);
                    index++;
                    Event event = (Event) item;
                    // The logging check comes first so the debug text is only built when it will
                    // be written.
                    if (((CheckListener) handler.second).isLoggingEnabled()) {
                        ((CheckListener) handler.second).debug("Raising " + event.toString(), null);
                    }
                    // An exception from raise() stops the loop, and later events in the list are
                    // not raised.
                    event.raise();
                }
                return;
            }
            // Runs a pool task. When the factory forbids network use, the thread first gets a
            // StrictMode policy that kills the process on any network call the task makes.
            case 5: {
                NamedThreadFactory glide = (NamedThreadFactory) target;
                if (glide.preventNetworkOperations) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                // Any Throwable from the task is caught so the pool thread survives; it is logged
                // only when error-level logging (level 6) is enabled for the tag.
                try {
                    ((Runnable) argument).run();
                    return;
                } catch (Throwable e) {
                    glide.uncaughtStrategy.getClass();
                    if (!Log.isLoggable("GlideExecutor", 6)) {
                        return;
                    }
                    Log.e("GlideExecutor", "Request threw uncaught throwable", e);
                    return;
                }
            }
            // Runs the current task, then keeps polling the dispatcher's queue. Example: with 20
            // tasks queued, 16 run; if the parent then reports that a dispatch is needed, this
            // same runnable is dispatched again to run the remaining 4 later, otherwise the loop
            // continues until the queue is empty.
            case 6: {
                QueuedDispatcher dispatcher = (QueuedDispatcher) target;
                CoroutineDispatcher parent = dispatcher.dispatcher;
                // Counts tasks run in this turn; the yield check is made only from the 16th task
                // on.
                int runs = 0;
                // After 16 tasks in a row, hand the rest back to the dispatcher if it wants to.
                do {
                    try {
                        ((Runnable) argument).run();
                    } catch (Throwable e) {
                        // A failing task goes to the coroutine exception handler with an empty
                        // context, and the loop goes on to the next task.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
                    }
                    // An empty queue ends the turn with no re-dispatch.
                    Runnable runnable = dispatcher.pollTask();
                    if (runnable == null) {
                        return;
                    }
                    // The next task is stored in argument, so a re-dispatched run starts with it.
                    argument = runnable;
                } while (++runs < 16 || !parent.isDispatchNeeded(dispatcher));
                // Hands this runnable back to the parent dispatcher so other work can run before
                // the rest of this queue.
                parent.dispatch(dispatcher, this);
                return;
            }
            // Delivers the token event to each registered listener on that listener's own
            // executor, so slow listeners do not hold up this thread.
            case 7: {
                FirebaseAuth auth = (FirebaseAuth) argument;
                for (ListenerEntry registration : auth.c) {
                    registration.executor.execute(new androidx.browser.trusted.DeferredTask(25, registration.listener, (TokenEvent) target));
                }
                Iterator it2 = auth.b_2.iterator();
                if (!it2.hasNext()) {
                    return;
                } else {
                    it2.next().getClass();
                    throw new ClassCastException();
                }
            }
            // Starts a token refresh for the named app on each run; the name was checked as
            // non-empty in the constructor.
            case 8: {
                FirebaseAuth instance = FirebaseAuth.getInstance(FirebaseApp.getInstance((String) argument));
                // A refresh is only started when the auth instance has a current user. Failures
                // are sent back to this runnable's owner through the callback.
                if (instance.getCurrentUser() != null) {
                    Task tokenTask = instance.a(true);
                    // Logged when the refresh is requested, before its result is known.
                    TokenRefresher.LOGGER.info("Token refreshing started");
                    tokenTask.addOnFailureListener(new DispatchingCallback(this, 24));
                }
                return;
            }
            // If an Error escapes a task, state would otherwise stay 4 and every later worker
            // would leave at the running check, so state is set back to idle under the lock before
            // rethrowing.
            case 9: {
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((SerialExecutor) target).queue) {
                        ((SerialExecutor) target).state = 1;
                        throw e;
                    }
                }
            }
            case 10: {
                // Raises an unchecked exception whose message is argument and whose cause is
                // target, on whichever thread runs this.
                throw new RuntimeException((String) argument, (Throwable) target);
            }
            // On the main thread this runnable posts itself through the host and returns, so the
            // delayed task only runs off the main thread.
            case 11: {
                ((SchedulerHost) argument).zzd();
                if (ThreadChecks.isMainThread()) {
                    ((SchedulerHost) argument).zzl().post(this);
                    return;
                }
                // scheduledAt of 0 means cancelled or already run. Clearing it before runTask()
                // makes each scheduling run the task at most once, even if this runnable fires
                // again.
                boolean wasScheduled = ((DelayedTask) target).scheduledAt != 0;
                ((DelayedTask) target).scheduledAt = 0L;
                if (!wasScheduled) {
                    return;
                }
                ((DelayedTask) target).runTask();
                return;
            }
            // Asks the referrer service for data about this package; this must be on the worker
            // thread, and a null reply or an exception is only logged.
            case 12: {
                ReferrerRequest request = (ReferrerRequest) target;
                ReferrerClient client = request.client;
                String packageName = request.packageName;
                zzbz referrerService = (zzbz) argument;
                MeasurementRuntime runtime = client.owner;
                WorkerScheduler worker = runtime.worker;
                MeasurementLog log = runtime.log;
                MeasurementRuntime.assertStarted(worker);
                worker.checkOnWorkerThread();
                Bundle bundle = new Bundle();
                // The package name is the only field put in the request bundle.
                bundle.putString("package_name", packageName);
                try {
                    if (referrerService.zza(bundle) == null) {
                        MeasurementRuntime.assertStarted(log);
                        log.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    MeasurementRuntime.assertStarted(log);
                    log.error.logArg("Exception occurred while retrieving the Install Referrer", e.getMessage());
                }
                WorkerScheduler workerAfter = runtime.worker;
                MeasurementRuntime.assertStarted(workerAfter);
                workerAfter.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            // Startup of the measurement runtime; see initialize().
            case 13: {
                initialize();
                return;
            }
            // A null property value means delete, any other value means set. Either way nothing
            // happens when the engine holds no AppInfo for the request's app id.
            case 14: {
                MeasurementEngine engine = ((ServiceBinder) target).engine;
                engine.ensureInitialized();
                PropertyRequest request = (PropertyRequest) argument;
                if (request.property.getValue() == null) {
                    engine.getClass();
                    String appId = request.appId;
                    // checkNotNull throws when the request has no app id, before any lookup.
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(appId);
                    AppInfo appInfo = engine.getAppInfo(appId);
                    if (appInfo != null) {
                        engine.deleteProperty(request, appInfo);
                        return;
                    }
                    return;
                }
                engine.getClass();
                String appId = request.appId;
                com.google.android.gms.common.internal.Preconditions.checkNotNull(appId);
                AppInfo appInfo = engine.getAppInfo(appId);
                if (appInfo != null) {
                    engine.setProperty(request, appInfo);
                    return;
                }
                return;
            }
            // Only on API 30 and up: a trigger is queued when its source has no stored time or its
            // timestamp is newer. Example: with time 100 stored for source 2, trigger (2, 90) is
            // skipped, (2, 150) is queued, and one for an unknown source is queued; then all
            // pending triggers are processed.
            case 15: {
                MeasurementRecorder recorder = (MeasurementRecorder) argument;
                List triggers = (List) target;
                recorder.checkOnWorkerThread();
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray array = recorder.getStorage().getTriggerTimes();
                    Iterator it = triggers.iterator();
                    while (it.hasNext()) {
                        TriggerUri trigger = (TriggerUri) it.next();
                        if (!array.contains(trigger.source) || ((Long) array.get(trigger.source)).longValue() < trigger.timestamp) {
                            recorder.getPendingTriggers().add(trigger);
                        }
                    }
                    recorder.processTriggers();
                    return;
                }
                return;
            }
            // Saves the new external id, and refreshes identity only when a previous non-null id
            // differs.
            case 16: {
                RuntimeComponent component = (MeasurementRecorder) target;
                String value = (String) argument;
                MeasurementRuntime runtime = (MeasurementRuntime) component.runtime;
                AppIdentity identity = runtime.getIdentity();
                // Example: null to "a" only stores the id; "a" to "b" or "a" to null triggers a
                // refresh; "a" to "a" changes nothing.
                boolean changed = identity.externalId != null && !identity.externalId.equals(value);
                identity.externalId = value;
                if (changed) {
                    runtime.getIdentity().refresh();
                    return;
                }
                return;
            }
            // Replies through the callback with the current session id. It replies null when
            // analytics storage consent is denied, when the session has timed out, or when the
            // stored id is 0.
            case 17: {
                zzdd callback = (zzdd) argument;
                MeasurementRecorder recorder = (MeasurementRecorder) target;
                RuntimeComponent session = recorder.getSessionComponent();
                MeasurementRuntime runtime = (MeasurementRuntime) recorder.runtime;
                Long sessionId;
                if (!session.getStorage().getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    session.zzj().warning.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    PreferenceStore storage = session.getStorage();
                    ((MeasurementRuntime) session.runtime).clock.getClass();
                    // The timeout is checked against the current wall-clock time; a stored id of 0
                    // counts as having no session.
                    if (!storage.isSessionTimedOut(System.currentTimeMillis()) && session.getStorage().sessionIdPref.get() != 0L) {
                        sessionId = session.getStorage().sessionIdPref.get();
                    } else {
                        sessionId = null;
                    }
                }
                if (sessionId != null) {
                    MeasurementUtils utils = runtime.utils;
                    MeasurementRuntime.assertPresent(utils);
                    utils.sendLong(callback, sessionId);
                    return;
                }
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // A null reply tells the caller that no session id is available, as opposed to
                    // an error.
                    callback.zza(null);
                    return;
                } catch (RemoteException e) {
                    MeasurementLog log = runtime.log;
                    MeasurementRuntime.assertStarted(log);
                    log.error.logArg("getSessionId failed with exception", e);
                    return;
                }
            }
            case 18: {
                ((MeasurementRecorder) target).setMeasurementEnabled((Boolean) argument, true);
                return;
            }
            // Stores proposed DMA consent only when its source may override the stored source; a
            // lower-precedence proposal is logged with its source and dropped.
            case 19: {
                RuntimeComponent component = (MeasurementRecorder) target;
                MeasurementRuntime runtime = (MeasurementRuntime) component.runtime;
                PreferenceStore storage = component.getStorage();
                DmaConsent proposed = (DmaConsent) argument;
                // The preferences must be read on the worker thread; the stored JSON-like string
                // is parsed to get its source for the precedence check.
                storage.checkOnWorkerThread();
                storage.checkOnWorkerThread();
                DmaConsent current = DmaConsent.parse(storage.getPreferences().getString("dma_consent_settings", null));
                int source = proposed.source;
                if (!ConsentSettings.canOverride(source, current.source)) {
                    component.zzj().info.logArg("Lower precedence consent source ignored, proposed source", Integer.valueOf(source));
                    return;
                }
                // apply() writes to disk in the background, while readers of the same preferences
                // see the new value at once.
                SharedPreferences.Editor edit = storage.getPreferences().edit();
                edit.putString("dma_consent_settings", proposed.serialized);
                edit.apply();
                component.zzj().verbose.logArg("Setting DMA consent. consent", proposed);
                // With the DMA flag on, a ClientTask(1) goes to the service when the client is
                // local or the remote service version is at least 241200; in every other case
                // consent is sent with sendConsent(false).
                if (runtime.config.isFlagEnabled(null, FeatureFlags.DMA_TO_SERVICE)) {
                    ServiceClient client = runtime.getServiceClient();
                    client.checkOnWorkerThread();
                    client.checkInitialized();
                    if (!client.isRemote() || client.getUtils().getServiceVersion() >= 241200) {
                        ServiceClient sendingClient = runtime.getServiceClient();
                        sendingClient.checkOnWorkerThread();
                        sendingClient.checkInitialized();
                        ClientTask task = new ClientTask(1);
                        task.client = sendingClient;
                        sendingClient.runOnService(task);
                        return;
                    }
                }
                runtime.getServiceClient().sendConsent(false);
                return;
            }
            case 20: {
                MeasurementRecorder recorder = ((AppMeasurementDynamiteService) target).a.recorder;
                MeasurementRuntime.assertInitialized(recorder);
                // Must run on the worker thread with an initialized recorder, which the two checks
                // below enforce.
                InterceptorProxy interceptor = (InterceptorProxy) argument;
                recorder.checkOnWorkerThread();
                recorder.checkInitialized();
                EventInterceptor current = recorder.interceptor;
                // An interceptor can be set only once. Setting the same one again, or clearing it
                // with null, is allowed; replacing an existing one fails the check.
                if (interceptor != null && interceptor != current) {
                    com.google.android.gms.common.internal.Preconditions.checkState(current == null, "EventInterceptor already set.");
                }
                // Assigned after the check, so a failed check leaves the current interceptor in
                // place.
                recorder.interceptor = interceptor;
                return;
            }
            // Sends the current screen to the bound service; with no service bound, the update is
            // logged and dropped, not queued.
            case 21: {
                ServiceClient client = (ServiceClient) target;
                MeasurementService service = client.service;
                if (service == null) {
                    client.zzj().error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ScreenInfo screen = (ScreenInfo) argument;
                    // A null screen is sent as id 0 with no name or class, which clears the
                    // current screen on the service side.
                    if (screen == null) {
                        service.setCurrentScreen(0L, null, null, ((MeasurementRuntime) client.runtime).context.getPackageName());
                    } else {
                        service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, ((MeasurementRuntime) client.runtime).context.getPackageName());
                    }
                    // Activity is recorded only after a successful send.
                    client.recordActivity();
                    return;
                } catch (RemoteException e) {
                    client.zzj().error.logArg("Failed to send current screen to the service", e);
                    return;
                }
            }
            // On disconnect the service reference is cleared and a new connection is requested;
            // when it is already null nothing happens, so repeated disconnect callbacks reconnect
            // only once.
            case 22: {
                ServiceClient client = ((ConnectionHandler) target).client;
                ComponentName name = (ComponentName) argument;
                client.checkOnWorkerThread();
                if (client.service != null) {
                    client.service = null;
                    client.zzj().verbose.logArg("Disconnected from device MeasurementService", name);
                    client.checkOnWorkerThread();
                    client.connect();
                    return;
                }
                return;
            }
            // Any other type queues target on the engine's pending list, creating the list on
            // first use, and then runs all pending tasks on the worker thread.
            default: {
                MeasurementEngine engine = (MeasurementEngine) argument;
                engine.ensureInitialized();
                Runnable task = (Runnable) target;
                engine.zzl().checkOnWorkerThread();
                if (engine.pendingTasks == null) {
                    engine.pendingTasks = new ArrayList<>();
                }
                engine.pendingTasks.add(task);
                engine.runPendingTasks();
                return;
            }
        }
    }

    @Override
    public String toString() {
        // For type 9, shows the running task if there is one, otherwise the executor state.
        // Example: no task and state 3 gives "SequentialExecutorWorker{state=QUEUED}"; a state
        // outside 1 to 4 prints "null".
        switch (type) {
            case 9: {
                String str;
                Runnable running = (Runnable) argument;
                if (running != null) {
                    str = "SequentialExecutorWorker{running=" + running + "}";
                } else {
                    StringBuilder sb2 = new StringBuilder("SequentialExecutorWorker{state=");
                    int state = ((SerialExecutor) target).state;
                    str = sb2.append(state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE")
                            .append("}").toString();
                }
                return str;
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Runtime startup on the worker thread. It builds the environment, identity, local store and
     * service client, then initializes utils, the preference store and identity, each of which
     * throws if initialized twice, so this must run once per runtime. Each step raises the shared
     * init counter, which is compared with componentCount. Consent defaults, the TCF listener, the
     * first-open time and app id checks follow, and collection starts only when an app id exists.
     */
    private final void initialize() {
        MeasurementRuntime app = (MeasurementRuntime) target;
        MeasurementConfig config = app.config;
        PreferenceStore consent = app.storage;
        StartupConfig startup = (StartupConfig) argument;
        WorkerScheduler service = app.worker;
        AtomicInteger counter = app.initCounter;
        MeasurementLog logger = app.log;
        // Every step below assumes the worker thread; the check throws otherwise.
        MeasurementRuntime.assertStarted(service);
        service.checkOnWorkerThread();
        // These four components are created and attached to the runtime before any of them is read
        // below.
        Environment environment = new Environment(app);
        environment.register();
        app.environment = environment;
        long startTimestamp = startup.startTimestamp;
        AppIdentity appIdentity = new AppIdentity(app);
        // The identity starts with no stored time or external id, and with the start time from the
        // startup config.
        appIdentity.storedTime = 0;
        appIdentity.externalId = null;
        appIdentity.startTimestamp = startTimestamp;
        appIdentity.initialize();
        app.identity = appIdentity;
        LocalStore localStore = new LocalStore(app);
        localStore.initialize();
        app.localStore = localStore;
        ServiceClient serviceClient = new ServiceClient(app);
        serviceClient.initialize();
        app.serviceClient = serviceClient;
        MeasurementUtils utils = app.utils;
        // Utils, the preference store and identity each guard against a second initialization with
        // this same exception.
        if (utils.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        utils.checkOnWorkerThread();
        // A zero draw is retried once; if the second draw is also 0, only an alert is logged
        // before the value is stored.
        Random random1 = new SecureRandom();
        long nextLong = random1.nextLong();
        if (nextLong == 0) {
            long nextLong2 = random1.nextLong();
            if (nextLong2 == 0) {
                utils.zzj().alert.log("Utils falling back to Random for random id");
            } else {
                nextLong = nextLong2;
            }
        }
        utils.randomId.set(nextLong);
        ((MeasurementRuntime) utils.runtime).initCounter.incrementAndGet();
        // Each component raises the runtime's shared counter when it is ready; the total is
        // checked against componentCount after identity.
        utils.initialized = true;
        if (consent.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // The preference store uses its own private preferences file.
        SharedPreferences sharedPreferences = ((MeasurementRuntime) consent.runtime).context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        consent.preferences = sharedPreferences;
        // hasBeenOpened keeps the value read, so it is false on the very first start, while the
        // stored flag is set to true for later starts.
        consent.hasBeenOpened = sharedPreferences.getBoolean("has_been_opened", false);
        if (!consent.hasBeenOpened) {
            SharedPreferences.Editor editor = consent.preferences.edit();
            editor.putBoolean("has_been_opened", true);
            editor.apply();
        }
        // The interval is clamped at 0, so a negative flag value cannot reach the monitor.
        long max = Math.max(0, Long.valueOf(((Long) FeatureFlags.MONITOR_INTERVAL.get(null)).longValue()).longValue());
        consent.intervalMonitor = new IntervalMonitor(consent, max);
        ((MeasurementRuntime) consent.runtime).initCounter.incrementAndGet();
        consent.initialized = true;
        AppIdentity identity = app.identity;
        if (identity.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        Context context = ((MeasurementRuntime) identity.runtime).context;
        String resourcePackage = ((MeasurementRuntime) identity.runtime).resourcePackage;
        String initAppId = ((MeasurementRuntime) identity.runtime).initAppId;
        String packageName = context.getPackageName();
        Context context2 = ((MeasurementRuntime) identity.runtime).context;
        PackageManager packageManager = ((MeasurementRuntime) identity.runtime).context.getPackageManager();
        // These defaults stand when the package manager is missing or the package info cannot be
        // read; versionCode then stays at Integer.MIN_VALUE.
        String emptyValue = "";
        String installer = "unknown";
        String versionName = "Unknown";
        int versionCode = Integer.MIN_VALUE;
        String appLabel = "Unknown";
        if (packageManager == null) {
            identity.zzj().error.logArg("PackageManager is null, app identity information might be inaccurate. appId", MeasurementLog.safeAppId(packageName));
        } else {
            try {
                // If the lookup throws, installer keeps the value "unknown".
                installer = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                identity.zzj().error.logArg("Error retrieving app installer package name. appId", MeasurementLog.safeAppId(packageName));
            }
            // A null installer is recorded as manual_install, one specific store package is
            // recorded as an empty string, and any other installer name is kept as is.
            if (installer == null) {
                installer = "manual_install";
            } else if ("com.android.vending".equals(installer)) {
                installer = "";
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context2.getPackageName(), 0);
                if (packageInfo != null) {
                    CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                    if (!TextUtils.isEmpty(applicationLabel)) {
                        appLabel = applicationLabel.toString();
                    }
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                identity.zzj().error.logArgs("Error retrieving package info. appId, appName", MeasurementLog.safeAppId(packageName), appLabel);
            }
        }
        identity.packageName = packageName;
        identity.installerPackage = installer;
        identity.versionName = versionName;
        identity.versionCode = versionCode;
        identity.buildTimestamp = 0L;
        // The init app id is used only when it is non-empty and the runtime's origin is "am".
        int useInitAppId = !TextUtils.isEmpty(initAppId) && "am".equals(((MeasurementRuntime) identity.runtime).origin) ? 1 : 0;
        // Only state 0 enables collection; every other code just changes the message logged, and
        // an unknown code also logs an internal error.
        int state = ((MeasurementRuntime) identity.runtime).getMeasurementState();
        switch (state) {
            case 0: {
                identity.zzj().verbose.log("App measurement collection enabled");
                break;
            }
            case 1: {
                identity.zzj().info.log("App measurement deactivated via the manifest");
                break;
            }
            case 2: {
                identity.zzj().verbose.log("App measurement deactivated via the init parameters");
                break;
            }
            case 3: {
                identity.zzj().info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            }
            case 4: {
                identity.zzj().info.log("App measurement disabled via the manifest");
                break;
            }
            case 5: {
                identity.zzj().verbose.log("App measurement disabled via the init parameters");
                break;
            }
            case 6: {
                identity.zzj().warning.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            }
            case 7: {
                identity.zzj().info.log("App measurement disabled via the global data collection setting");
                break;
            }
            case 8: {
                identity.zzj().info.log("App measurement disabled due to denied storage consent");
                break;
            }
            default: {
                identity.zzj().info.log("App measurement disabled");
                identity.zzj().internalError.log("Invalid scion state in identity");
                break;
            }
        }
        int collectionEnabled = state == 0 ? 1 : 0;
        identity.googleAppId = emptyValue;
        identity.admobAppId = emptyValue;
        // The init app id is a starting value that the resource lookup below may replace.
        if (useInitAppId != 0) {
            identity.admobAppId = initAppId;
        }
        try {
            Resources resources = context2.getResources();
            // The resource is looked up in resourcePackage when one is given, otherwise in the
            // package ResourceUtils returns; identifier 0 means no such resource.
            int identifier = resources.getIdentifier("google_app_id", "string", true != TextUtils.isEmpty(resourcePackage) ? resourcePackage : ResourceUtils.getPackageName(context2));
            String string = null;
            if (identifier != 0) {
                try {
                    string = resources.getString(identifier);
                } catch (Resources.NotFoundException e) {
                }
            }
            // A missing or empty resource leaves googleAppId as the empty string, never null.
            if (TextUtils.isEmpty(string)) {
                string = emptyValue;
            }
            identity.googleAppId = string;
            // The admob id resource is read only when a google app id exists, and it then replaces
            // any init app id set above, with null when that resource is missing.
            if (!TextUtils.isEmpty(string)) {
                Resources resources2 = context2.getResources();
                int identifier2 = resources2.getIdentifier("admob_app_id", "string", true != TextUtils.isEmpty(resourcePackage) ? resourcePackage : ResourceUtils.getPackageName(context2));
                String string2 = null;
                if (identifier2 != 0) {
                    try {
                        string2 = resources2.getString(identifier2);
                    } catch (Resources.NotFoundException e) {
                    }
                }
                identity.admobAppId = string2;
            }
            // The enabled message shows the google app id, or the admob id when the google app id
            // is empty.
            if (collectionEnabled != 0) {
                identity.zzj().verbose.logArgs("App measurement enabled for app package, google app id", identity.packageName, TextUtils.isEmpty(identity.googleAppId) ? identity.admobAppId : identity.googleAppId);
            }
        } catch (IllegalStateException e) {
            identity.zzj().error.logArgs("Fetching Google App Id failed with exception. appId", MeasurementLog.safeAppId(packageName), e);
        }
        // Cleared first, so a failed metadata load leaves no list from before.
        identity.safelistedEvents = null;
        MeasurementConfig metadataConfig = ((MeasurementRuntime) identity.runtime).config;
        metadataConfig.getClass();
        List<String> list = null;
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty("analytics.safelisted_events");
        BaseBundle metadata = metadataConfig.getMetadata();
        if (metadata == null) {
            metadataConfig.zzj().error.log("Failed to load metadata: Metadata bundle is null");
        } else if (metadata.containsKey("analytics.safelisted_events")) {
            // The metadata value is a resource id pointing to a string array of event names.
            int resourceId = ((Integer) metadata.getInt("analytics.safelisted_events"));
            try {
                String[] stringArray = ((MeasurementRuntime) metadataConfig.runtime).context.getResources().getStringArray(resourceId);
                if (stringArray != null) {
                    list = Arrays.asList(stringArray);
                }
            } catch (Resources.NotFoundException e) {
                metadataConfig.zzj().error.logArg("Failed to load string array from metadata: resource not found", e);
            }
        }
        // No list leaves null; an empty list is ignored with a warning. A non-empty list is kept
        // only when every name passes validation. Example: two valid names store the list, while
        // one invalid name leaves the field null.
        if (list == null) {
            identity.safelistedEvents = list;
        } else if (!list.isEmpty()) {
            // The list is only kept when every entry is a valid event name.
            Iterator it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (!identity.getUtils().isValidEventName("safelisted event", (String) it.next())) {
                        break;
                    }
                } else {
                    identity.safelistedEvents = list;
                    break;
                }
            }
        } else {
            identity.zzj().warning.log("Safelisted event list is empty. Ignoring");
        }
        // With no package manager the app is recorded as not instant.
        if (packageManager != null) {
            identity.instantApp = InstantApps.isInstantApp(context2) ? 1 : 0;
        } else {
            identity.instantApp = 0;
        }
        ((MeasurementRuntime) identity.runtime).initCounter.incrementAndGet();
        identity.initialized = true;
        // The runtime's init checks are complete at this point; what follows are startup messages
        // and consent.
        MeasurementRuntime.assertStarted(logger);
        LogChannel infoChannel = logger.info;
        infoChannel.logArg("App measurement initialized, version", 95001L);
        MeasurementRuntime.assertStarted(logger);
        infoChannel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        String debugAppId = appIdentity.getDebugAppId();
        // The debug-mode hints are logged only when no init app id was given.
        if (TextUtils.isEmpty(app.initAppId)) {
            if (utils.isDebugApp(debugAppId, config.debugAppPackage)) {
                MeasurementRuntime.assertStarted(logger);
                infoChannel.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                MeasurementRuntime.assertStarted(logger);
                infoChannel.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(debugAppId)));
            }
        }
        MeasurementRuntime.assertStarted(logger);
        logger.debug.log("Debug-level message logging enabled");
        // A mismatch between expected and counted components is logged, but startup continues.
        if (app.componentCount != counter.get()) {
            MeasurementRuntime.assertStarted(logger);
            logger.error.logArgs("Not all components initialized", Integer.valueOf(app.componentCount), Integer.valueOf(counter.get()));
        }
        // Marked initialized even when the component count differs.
        app.initialized = true;
        zzdl initParams = startup.initParams;
        Context appContext = app.context;
        long startTime = app.startTime;
        MeasurementRecorder recorder = app.recorder;
        MeasurementRuntime.assertStarted(service);
        service.checkOnWorkerThread();
        // The trigger receiver is registered only when the flag is on and utils report trigger
        // mode 1.
        if (zzpd.zza() && config.isFlagEnabled(null, FeatureFlags.TRIGGER_URIS)) {
            MeasurementRuntime.assertPresent(utils);
            utils.checkOnWorkerThread();
            if (utils.getTriggerMode() == 1) {
                MeasurementRuntime owner = ((MeasurementRuntime) utils.runtime);
                utils.checkOnWorkerThread();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                t receiver = new t(owner);
                ContextCompat.registerReceiver(owner.context, receiver, intentFilter, 2);
                utils.zzj().debug.log("Registered app receiver");
            }
        }
        // Values below come from the now-initialized preference store and feed the consent and id
        // steps.
        MeasurementRuntime.assertPresent(consent);
        s_2 rollouts = consent.featureRollouts;
        s_2 appInstanceId = consent.appInstanceId;
        LongPreference firstOpen = consent.firstOpenTime;
        ConsentSettings currentConsent = consent.getConsent();
        int consentSource = currentConsent.source;
        ConsentSettings consent2 = null;
        // Default storage consent. Configured defaults win, with source -10, when at least one is
        // set and the store accepts -10. Otherwise, when a GMP app id exists and the stored source
        // is 0, 10, 30 or 40, an empty setting at -10 is applied. Otherwise, with no GMP app id,
        // settings from the init params at source 30 are used if they hold any value.
        if (!zznb.zza() || !config.isFlagEnabled(null, FeatureFlags.CONSENT_STATUS)) {
            Boolean adStorage = config.getBooleanSetting("google_analytics_default_allow_ad_storage");
            Boolean analyticsStorage = config.getBooleanSetting("google_analytics_default_allow_analytics_storage");
            if ((adStorage != null || analyticsStorage != null) && consent.canApplyConsentSource(-10)) {
                consent2 = new ConsentSettings(adStorage, analyticsStorage, -10);
            } else if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) || (consentSource != 0 && consentSource != 30 && consentSource != 10 && consentSource != 30 && consentSource != 30 && consentSource != 40)) {
                if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && initParams != null && initParams.zzg != null && consent.canApplyConsentSource(30)) {
                    ConsentSettings fromParams = ConsentSettings.fromBundle(30, initParams.zzg);
                    if (fromParams.hasSettings()) {
                        consent2 = fromParams;
                    }
                }
            } else {
                MeasurementRuntime.assertInitialized(recorder);
                recorder.applyConsent(new ConsentSettings((Boolean) null, (Boolean) null, -10), startTime, false);
            }
        } else {
            // The same decision with three-state statuses: a default counts as set when it is not
            // UNINITIALIZED.
            ConsentType adStorageType = ConsentType.AD_STORAGE;
            ConsentStatus adStorage = config.getConsentStatus("google_analytics_default_allow_ad_storage");
            ConsentType analyticsStorageType = ConsentType.ANALYTICS_STORAGE;
            ConsentStatus analyticsStorage = config.getConsentStatus("google_analytics_default_allow_analytics_storage");
            ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
            if ((adStorage != uninitialized || analyticsStorage != uninitialized) && consent.canApplyConsentSource(-10)) {
                EnumMap enumMap = new EnumMap(ConsentType.class);
                enumMap.put(adStorageType, adStorage);
                enumMap.put(analyticsStorageType, analyticsStorage);
                consent2 = new ConsentSettings(enumMap, -10);
            } else if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) || (consentSource != 0 && consentSource != 30 && consentSource != 10 && consentSource != 30 && consentSource != 30 && consentSource != 40)) {
                if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && initParams != null && initParams.zzg != null && consent.canApplyConsentSource(30)) {
                    ConsentSettings fromParams = ConsentSettings.fromBundle(30, initParams.zzg);
                    if (fromParams.hasSettings()) {
                        consent2 = fromParams;
                    }
                }
            } else {
                MeasurementRuntime.assertInitialized(recorder);
                recorder.applyConsent(new ConsentSettings((Boolean) null, (Boolean) null, -10), startTime, false);
            }
        }
        // Chosen settings replace currentConsent, so updateConsent below sees them; the
        // empty-setting branch applies directly and leaves currentConsent as stored.
        if (consent2 != null) {
            MeasurementRuntime.assertInitialized(recorder);
            recorder.applyConsent(consent2, startTime, config.isFlagEnabled(null, FeatureFlags.CONSENT_PROPAGATION));
            currentConsent = consent2;
        }
        MeasurementRuntime.assertInitialized(recorder);
        recorder.updateConsent(currentConsent);
        consent.checkOnWorkerThread();
        // The same precedence for ad user data, checked with canOverride against the stored DMA
        // source; here only stored sources 0 and 30 lead to the empty-setting branch when a GMP
        // app id exists.
        DmaConsent storedDma = DmaConsent.parse(consent.getPreferences().getString("dma_consent_settings", null));
        if (!zznb.zza() || !config.isFlagEnabled(null, FeatureFlags.CONSENT_STATUS)) {
            Boolean adUserData = config.getBooleanSetting("google_analytics_default_allow_ad_user_data");
            if (adUserData == null || !ConsentSettings.canOverride(-10, storedDma.source)) {
                if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) || (storedDma.source != 0 && storedDma.source != 30)) {
                    if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && initParams != null && initParams.zzg != null && ConsentSettings.canOverride(30, storedDma.source)) {
                        DmaConsent fromParams = DmaConsent.fromBundle(30, initParams.zzg);
                        // Settings from the params are applied only when at least one status is
                        // not UNINITIALIZED.
                        Iterator it2 = fromParams.statuses.values().iterator();
                        while (it2.hasNext()) {
                            if (((ConsentStatus) it2.next()) != ConsentStatus.UNINITIALIZED) {
                                MeasurementRuntime.assertInitialized(recorder);
                                recorder.applyDmaConsent(fromParams, config.isFlagEnabled(null, FeatureFlags.CONSENT_PROPAGATION));
                                break;
                            }
                        }
                    }
                    // allow_personalized_ads from the init params becomes a user property only
                    // without a GMP app id and only when the personalized-ads setting's e()
                    // returns null.
                    if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && initParams != null && initParams.zzg != null && consent.personalizedAdsSetting.e() == null) {
                        Boolean personalizedAds = DmaConsent.readPersonalizedAds(initParams.zzg);
                        if (personalizedAds != null) {
                            MeasurementRuntime.assertInitialized(recorder);
                            recorder.setUserProperty(initParams.zze, "allow_personalized_ads", personalizedAds.toString(), false);
                        }
                    }
                } else {
                    MeasurementRuntime.assertInitialized(recorder);
                    recorder.applyDmaConsent(new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null), config.isFlagEnabled(null, FeatureFlags.CONSENT_PROPAGATION));
                }
            } else {
                DmaConsent fromSetting = new DmaConsent(adUserData, -10, null, null);
                MeasurementRuntime.assertInitialized(recorder);
                recorder.applyDmaConsent(fromSetting, config.isFlagEnabled(null, FeatureFlags.CONSENT_PROPAGATION));
            }
        } else {
            ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
            ConsentStatus adUserData = config.getConsentStatus("google_analytics_default_allow_ad_user_data");
            // With three-state statuses, ad user data counts as configured when it is not
            // UNINITIALIZED and source -10 may override the stored source.
            if (adUserData != uninitialized && ConsentSettings.canOverride(-10, storedDma.source)) {
                EnumMap enumMap2 = new EnumMap(ConsentType.class);
                enumMap2.put(ConsentType.AD_USER_DATA, adUserData);
                DmaConsent fromSetting = new DmaConsent(enumMap2, -10, null, null);
                MeasurementRuntime.assertInitialized(recorder);
                recorder.applyDmaConsent(fromSetting, config.isFlagEnabled(null, FeatureFlags.CONSENT_PROPAGATION));
            } else if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) || (storedDma.source != 0 && storedDma.source != 30)) {
                if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && initParams != null && initParams.zzg != null && ConsentSettings.canOverride(30, storedDma.source)) {
                    DmaConsent fromParams = DmaConsent.fromBundle(30, initParams.zzg);
                    Iterator it3 = fromParams.statuses.values().iterator();
                    while (it3.hasNext()) {
                        if (((ConsentStatus) it3.next()) != uninitialized) {
                            MeasurementRuntime.assertInitialized(recorder);
                            recorder.applyDmaConsent(fromParams, config.isFlagEnabled(null, FeatureFlags.CONSENT_PROPAGATION));
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && initParams != null && initParams.zzg != null && consent.personalizedAdsSetting.e() == null) {
                    Boolean personalizedAds = DmaConsent.readPersonalizedAds(initParams.zzg);
                    if (personalizedAds != null) {
                        MeasurementRuntime.assertInitialized(recorder);
                        recorder.setUserProperty(initParams.zze, "allow_personalized_ads", personalizedAds.toString(), false);
                    }
                }
            } else {
                DmaConsent emptyConsent = new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null);
                MeasurementRuntime.assertInitialized(recorder);
                recorder.applyDmaConsent(emptyConsent, config.isFlagEnabled(null, FeatureFlags.CONSENT_PROPAGATION));
            }
        }
        // A missing TCF setting counts as enabled. The listener is created only once per recorder
        // and then registered on the TCF preferences, and updateTcfData() reads the current values
        // at once.
        if (zzpp.zza() && config.isFlagEnabled(null, FeatureFlags.TCF_CLIENT)) {
            Boolean tcfEnabled = config.getBooleanSetting("google_analytics_tcf_data_enabled");
            if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
                MeasurementRuntime.assertStarted(logger);
                logger.debug.log("TCF client enabled.");
                MeasurementRuntime.assertInitialized(recorder);
                recorder.checkOnWorkerThread();
                recorder.zzj().debug.log("Register tcfPrefChangeListener.");
                if (recorder.tcfListener == null) {
                    MeasurementRuntime owner = (MeasurementRuntime) recorder.runtime;
                    recorder.prefTask = new PrefChangeTask(recorder, owner, 1);
                    TcfPrefListener listener = new TcfPrefListener();
                    listener.recorder = recorder;
                    recorder.tcfListener = listener;
                }
                recorder.getStorage().getTcfPreferences().registerOnSharedPreferenceChangeListener(recorder.tcfListener);
                MeasurementRuntime.assertInitialized(recorder);
                recorder.updateTcfData();
            }
        }
        // The first-open time is written only when none is stored, so later starts keep the
        // original.
        if (firstOpen.get() == 0) {
            MeasurementRuntime.assertStarted(logger);
            logger.verbose.logArg("Persisting first open", startTime);
            firstOpen.set(startTime);
        }
        MeasurementRuntime.assertInitialized(recorder);
        ReferrerClient referrer = recorder.referrerClient;
        // The referrer state is reset only when the referrer client is both available and
        // supported.
        if (referrer.isAvailable() && referrer.isSupported()) {
            PreferenceStore storage = referrer.owner.storage;
            MeasurementRuntime.assertPresent(storage);
            storage.referrerState.f(null);
        }
        // When uploads are impossible and measurement is enabled, each missing permission or
        // component is logged before the final error; when measurement is disabled, nothing is
        // logged.
        if (!app.isUploadPossible()) {
            if (app.isEnabled()) {
                MeasurementRuntime.assertPresent(utils);
                if (!utils.hasPermission("android.permission.INTERNET")) {
                    MeasurementRuntime.assertStarted(logger);
                    logger.error.log("App is missing INTERNET permission");
                }
                if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                    MeasurementRuntime.assertStarted(logger);
                    logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                }
                // The receiver and service checks are skipped for instant apps and in the service
                // process.
                if (!Wrappers.packageManager(appContext).isCallerInstantApp() && !config.isServiceProcess()) {
                    if (!MeasurementUtils.isReceiverEnabled(appContext)) {
                        MeasurementRuntime.assertStarted(logger);
                        logger.error.log("AppMeasurementReceiver not registered/enabled");
                    }
                    if (!MeasurementUtils.isServiceEnabled(appContext)) {
                        MeasurementRuntime.assertStarted(logger);
                        logger.error.log("AppMeasurementService not registered/enabled");
                    }
                }
                MeasurementRuntime.assertStarted(logger);
                logger.error.log("Uploading is not possible. App measurement disabled");
            }
        } else {
            // The app counts as identified by a non-empty GMP app id or, when that is empty, a
            // non-empty admob id.
            boolean hasAppId = !TextUtils.isEmpty(app.getIdentity().getGmpAppId());
            if (!hasAppId) {
                AppIdentity checkedIdentity = app.getIdentity();
                checkedIdentity.checkInitialized();
                hasAppId = !TextUtils.isEmpty(checkedIdentity.admobAppId);
            }
            if (hasAppId) {
                app.verifyInitialized();
                String gmpAppId = app.getIdentity().getGmpAppId();
                consent.checkOnWorkerThread();
                String storedGmpAppId = consent.getPreferences().getString("gmp_app_id", null);
                AppIdentity currentIdentity = app.getIdentity();
                currentIdentity.checkInitialized();
                String admobAppId = currentIdentity.admobAppId;
                consent.checkOnWorkerThread();
                // On an app id change, all preferences are wiped except measurement_enabled, the
                // data store is reset, the service is reconnected, first open is set to this start
                // time and the app instance id is cleared.
                if (MeasurementUtils.hasAppIdChanged(gmpAppId, storedGmpAppId, admobAppId, consent.getPreferences().getString("admob_app_id", null))) {
                    MeasurementRuntime.assertStarted(logger);
                    logger.info.log("Rechecking which service to use due to a GMP App Id change");
                    consent.checkOnWorkerThread();
                    consent.checkOnWorkerThread();
                    // Read before the wipe and null when never set, so a missing flag stays
                    // missing instead of being written back as true.
                    Boolean measurementEnabled = consent.getPreferences().contains("measurement_enabled") ? Boolean.valueOf(consent.getPreferences().getBoolean("measurement_enabled", true)) : null;
                    SharedPreferences.Editor edit3 = consent.getPreferences().edit();
                    edit3.clear();
                    edit3.apply();
                    if (measurementEnabled != null) {
                        consent.checkOnWorkerThread();
                        SharedPreferences.Editor edit4 = consent.getPreferences().edit();
                        edit4.putBoolean("measurement_enabled", measurementEnabled.booleanValue());
                        edit4.apply();
                    }
                    app.getDataStore().reset();
                    app.serviceClient.disconnect();
                    app.serviceClient.connect();
                    firstOpen.set(startTime);
                    appInstanceId.f((String) null);
                }
                // The current ids are stored on every start so the next start can detect a change.
                String newGmpAppId = app.getIdentity().getGmpAppId();
                consent.checkOnWorkerThread();
                SharedPreferences.Editor edit5 = consent.getPreferences().edit();
                edit5.putString("gmp_app_id", newGmpAppId);
                edit5.apply();
                AppIdentity savedIdentity = app.getIdentity();
                savedIdentity.checkInitialized();
                String newAdmobAppId = savedIdentity.admobAppId;
                consent.checkOnWorkerThread();
                SharedPreferences.Editor edit6 = consent.getPreferences().edit();
                edit6.putString("admob_app_id", newAdmobAppId);
                edit6.apply();
            }
            // Without analytics storage consent, the app instance id is cleared before it is
            // handed to the recorder.
            if (!consent.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                appInstanceId.f((String) null);
            }
            MeasurementRuntime.assertInitialized(recorder);
            recorder.setAppInstanceId(appInstanceId.e());
            MeasurementRuntime.assertPresent(utils);
            boolean remoteConfigPresent = false;
            // Probes the class loader for the remote config class; its absence only affects the
            // rollout check below.
            try {
                ((MeasurementRuntime) utils.runtime).context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                remoteConfigPresent = true;
            } catch (ClassNotFoundException e) {
            }
            // Active feature rollouts are cleared when the remote config class is absent.
            if (!remoteConfigPresent && !TextUtils.isEmpty(rollouts.e())) {
                MeasurementRuntime.assertStarted(logger);
                logger.alert.log("Remote config removed with active feature rollouts");
                rollouts.f(null);
            }
            boolean canStart = !TextUtils.isEmpty(app.getIdentity().getGmpAppId());
            if (!canStart) {
                AppIdentity checkedIdentity = app.getIdentity();
                checkedIdentity.checkInitialized();
                canStart = !TextUtils.isEmpty(checkedIdentity.admobAppId);
            }
            if (canStart) {
                boolean enabled = app.isEnabled();
                SharedPreferences sharedPreferences2 = consent.preferences;
                // The deferred-collection flag is written only when it is not stored yet (or the
                // preferences are null), and not when collection is deactivated in config; it
                // stores the inverse of enabled.
                if (sharedPreferences2 != null ? !sharedPreferences2.contains("deferred_analytics_collection") : true) {
                    Boolean deactivated = config.getBooleanSetting("firebase_analytics_collection_deactivated");
                    boolean isDeactivated = deactivated != null && deactivated.booleanValue();
                    if (!isDeactivated) {
                        consent.setDeferredCollection(!enabled);
                    }
                }
                // Collection starts only when enabled; the session timer, the app instance id
                // request and the write task below run whenever an app id exists.
                if (enabled) {
                    MeasurementRuntime.assertInitialized(recorder);
                    recorder.startCollection();
                }
                SessionManager sessionManager = app.sessionManager;
                MeasurementRuntime.assertInitialized(sessionManager);
                sessionManager.timer.start();
                // The request gets a fresh AtomicReference that nothing here reads back.
                app.getServiceClient().requestAppInstanceId(new AtomicReference());
                ServiceClient client = app.getServiceClient();
                Bundle defaults = consent.defaultParams.getBundle();
                client.checkOnWorkerThread();
                client.checkInitialized();
                // AppInfo is built on the worker thread after the client check and sent to the
                // service together with the default params bundle.
                AppInfo appInfo = client.buildAppInfo(false);
                client.runOnService(new WriteTask(client, 13, appInfo, defaults));
            }
        }
        // The same flag and trigger-mode test as the receiver registration; pending triggers are
        // then handled by the recorder on a new thread, off the worker thread.
        if (zzpd.zza() && config.isFlagEnabled(null, FeatureFlags.TRIGGER_URIS)) {
            MeasurementRuntime.assertPresent(utils);
            utils.checkOnWorkerThread();
            boolean triggersEnabled = utils.getTriggerMode() == 1;
            if (triggersEnabled) {
                MeasurementRuntime.assertInitialized(recorder);
                RecorderTask task = new RecorderTask(0);
                task.recorder = recorder;
                new Thread(task).start();
            }
        }
        // Set last, after every branch above, including those that only log errors; an exception
        // thrown earlier leaves it unset.
        consent.startupFlag.set(true);
    }
}
