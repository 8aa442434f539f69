/*
 * Bundles many unrelated callback, factory and listener roles into one class. Each instance stores
 * an untyped target and an integer kind, and each overridden member casts target to the type its
 * role needs, switching on kind where one member serves several roles. The constructors set both
 * fields in one of these ways: directly, from a values builder (kind 4), from FIDO options (kind
 * 23), from a producer block (kind 14), or through initialTarget, which picks a latch, queue, set
 * or delegate by kind. A member whose expected target type differs from the stored one fails with
 * a ClassCastException, so callers must pair each member with the matching constructor and kind.
 */
package app.tasks

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import auth.RefreshFailureHandler
import auth.StringCallback
import channels.ProducerCoroutine
import channels.ProducerScope
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.android.billingclient.api.ProxyBillingActivityV2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.e
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.internal.RecaptchaActivity
import components.TokenResult
import config.ConfigUpdate
import config.ConfigUpdateListener
import coroutines.Scopes
import app.repo.Path
import database.PathVisitor
import database.QueryStore
import database.SyncPoint
import app.repo.SyncTree
import database.ValuesBuilder
import com.google.firebase.FirebaseNetworkException
import com.google.android.gms.fido.fido2.Fido2ApiClient
import fido.TaskCallback
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import flow.Flow
import flow.FlowCollector
import flowops.CollectBlock
import javax.inject.Provider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.CountDownLatch
import app.database.DataListener
import model.AssetFetcherFactory
import model.AssetUriLoader
import model.DelegatingLoader
import model.LoaderDelegate
import model.LoaderFactory
import model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import model.UriFetcherFactory
import model.UriLoader
import app.snapshot.Node
import pool.PooledItem
import app.query.QuerySpec
import query.QueryView
import records.Record
import app.room.ChannelListFragment
import se.talvitec.mumla.app.LoginActivity
import app.event.DataSnapshot
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import app.extras.DismissDialogListener
import app.extras.UpdateDialogClickListener
import symbols.CharKind
import symbols.CharKinds
import com.google.android.datatransport.runtime.time.UptimeClock
import com.google.android.datatransport.runtime.time.WallTimeClock
import token.RecaptchaConfigException
import token.TokenRefresher
import transport.ContextFactory
import util.Hex

/**
 * Shared callback implementation; [kind] selects which behaviour a member runs
 * and [target] holds the object that behaviour works on.
 */
@Suppress("UNCHECKED_CAST")
class DispatchingCallback : StringCallback, TreeVisitor, e, OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener,
    ActivityResultCallback<Any?>, ConfigUpdateListener, Provider<Any?>, Flow, LoaderFactory, AssetFetcherFactory, Encoder<Any>,
    UriFetcherFactory, DataListener, RemoteCall<Any?, Any?>, Continuation<Any?, Any?> {
    /**
     * Shared by every member; its runtime type decides which members can run without a cast
     * failure.
     */
    @JvmField
    var target: Any?
    @JvmField
    val kind: Int

    /**
     * Copies the builder's values into a new HashMap before wrapping it read-only, so later
     * changes to the builder do not reach target.
     */
    constructor (builder: ValuesBuilder) {
        target = Collections.unmodifiableMap(
            HashMap(
                builder.values
            )
        )
        kind = 4
    }

    constructor (target: Any?, kind: Int) {
        this.target = target
        this.kind = kind
    }

    /**
     * Derives target from kind through initialTarget; for example, kind 6 gets a fresh
     * CountDownLatch of count 1 that onSuccess, onFailure or onCanceled can release.
     */
    constructor (kind: Int) {
        target = initialTarget(kind)
        this.kind = kind
    }

    /**
     * The api client is not stored; only the creation options are kept, for use by accept.
     */
    constructor(api: Fido2ApiClient?, options: PublicKeyCredentialCreationOptions?) {
        target = options
        kind = 23
    }

    /**
     * Kind 14 makes toString render the stored block; collectWithAwaitClose later invokes it.
     */
    constructor(block: suspend ProducerScope.() -> Unit) {
        target = block
        kind = 14
    }

    /**
     * Wraps the completion source in a TaskCallback and hands it, with the stored options, to the
     * client's service; a client or source of another type throws ClassCastException.
     */
    override fun accept(client: Any, source: Any) {
        val options = target as PublicKeyCredentialCreationOptions
        val fidoClient = client as zzp
        val callback = TaskCallback(source as TaskCompletionSource<*>)
        (fidoClient.service as zzs).zzc(callback, options)
    }

    /**
     * Kind 2 forwards each node to the accumulating PathVisitor, with the path resolved as a child
     * of the stored root path. Every other kind treats the value as a SyncPoint, tears down its
     * queries and returns null.
     */
    override fun combine(path: Path, value: Any?, accumulator: Any?): Any? {
        when (kind) {
            2 -> {
                val node = value as Node
                return (accumulator as PathVisitor).visit(
                    (target as Path).child(path), node
                )
            }
            else -> {
                val syncPoint = value as SyncPoint
                val target = this.target as SyncTree
                val state: QueryStore = target.persistence
                // At a non-root path that holds a complete view, only that view's query is
                // forgotten. At the root, or when there is no complete view, each view's query is
                // forgotten in turn.
                if (!path.isEmpty() && syncPoint.hasCompleteView()) {
                    val key: QuerySpec = syncPoint.completeView().query
                    // Persistence is deactivated with the listening form of the query, while the
                    // tree forgets the original key.
                    val listening: QuerySpec = SyncTree.listeningQuery(key)
                    target.forgetQuery(key)
                    state.deactivate(listening)
                } else {
                    for (change in syncPoint.views()) {
                        val key: QuerySpec = (change as QueryView).query
                        val listening: QuerySpec = SyncTree.listeningQuery(key)
                        target.forgetQuery(key)
                        state.deactivate(listening)
                    }
                }
                return null
            }
        }
    }

    /**
     * Starts collection through Scopes.coroutineScope with a CollectBlock that pairs the collector
     * with this flow.
     */
    override suspend fun collect(collector: FlowCollector) {
        Scopes.coroutineScope(
            CollectBlock(
                collector,
                this, null
            )
        )
    }

    // Runs the producer block and fails if it returned without closing the channel.
    suspend fun collectWithAwaitClose(scope: ProducerScope) {
        (target as suspend ProducerScope.() -> Unit)
            .invoke(scope)
        if (!(scope as ProducerCoroutine).channel.isClosedForSend()) {
            throw IllegalStateException(
                "'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\n" +
                    "Otherwise, a callback/listener may leak in case of external cancellation.\n" +
                    "See callbackFlow API documentation for the details."
            )
        }
    }

    /**
     * Kind 9 checks a version record and may show an update dialog on the login activity. Every
     * other kind shows or hides the channel list's background image based on the snapshot's expiry
     * and bg_url.
     */
    override fun onDataChange(snapshot: DataSnapshot) {
        when (kind) {
            9 -> {
                if (snapshot.exists()) {
                    try {
                        // A missing child reads as null. A missing version code becomes 0, so it
                        // never exceeds the local code, and a missing force_update counts as
                        // false.
                        val latestVersionCode: Int? =
                            snapshot.child("latest_version_code").getValue(
                                java.lang.Integer::class.java
                            ) as Int?
                        val versionCode = latestVersionCode ?: 0
                        val versionName: String? =
                            snapshot.child("latest_version_name").getValue(
                                java.lang.String::class.java
                            ) as String?
                        val updateUrl: String? =
                            snapshot.child("update_url").getValue(
                                java.lang.String::class.java
                            ) as String?
                        val forceUpdate: Boolean? =
                            snapshot.child("force_update").getValue(
                                java.lang.Boolean::class.java
                            ) as Boolean?
                        val forceUpdateFlag = forceUpdate == true

                        // Local version code compared with the server's; the dialog appears only
                        // when the server value is strictly greater, so an equal value shows
                        // nothing.
                        val VERSION_CODE = 3070302

                        // An empty or missing update_url suppresses the dialog even when a newer
                        // version is reported.
                        if (versionCode > VERSION_CODE &&
                            updateUrl != null &&
                            !updateUrl.isEmpty()
                        ) {

                            // When force_update is true, the dialog cannot be cancelled by back or
                            // an outside tap and gets no negative button.
                            MaterialAlertDialogBuilder(target as LoginActivity)
                                .setTitle("Update Tersedia")
                                .setMessage(
                                    "Versi terbaru (" +
                                        (versionName ?: "") +
                                        ") telah rilis! Silakan perbarui aplikasi Anda untuk menikmati fitur terbaru dan pengalaman yang lebih baik."
                                )
                                .setCancelable(!forceUpdateFlag)
                                .setPositiveButton(
                                    "Update Sekarang",
                                    UpdateDialogClickListener(this, updateUrl, forceUpdateFlag)
                                )
                                .apply {
                                    if (!forceUpdateFlag) {
                                        setNegativeButton("Nanti Saja", DismissDialogListener())
                                    }
                                }
                                .show()
                        }
                    } catch (e_: Exception) {
                        // Any failure while reading values or building the dialog is printed and
                        // swallowed, so the listener never throws back into the database callback.
                        e_.printStackTrace()
                    }
                }
            }

            else -> {
                // Skips updates for a detached fragment so that Glide.with(fragment) and the image
                // view are used only while a host activity exists.
                val fragment = target as ChannelListFragment
                if (!fragment.isAdded ||
                    fragment.activity == null
                ) {
                    return
                }

                if (snapshot.exists()) {
                    val disableUntil: Long? =
                        snapshot.child("expiry").getValue(
                            java.lang.Long::class.java
                        ) as Long?
                    val bgUrl: String? =
                        snapshot.child("bg_url").getValue(
                            java.lang.String::class.java
                        ) as String?
                    if (disableUntil != null &&
                        bgUrl != null &&
                        !bgUrl.isEmpty() &&
                        disableUntil > System.currentTimeMillis()
                    ) {
                        // Shown only while expiry, compared as epoch milliseconds, is later than
                        // now and bg_url is non-empty. An expiry 1000 ms ahead shows the image;
                        // one already passed hides it.
                        fragment.backgroundImage
                            .setVisibility(View.VISIBLE)
                        Glide.with(fragment).load(bgUrl)
                            .into(fragment.backgroundImage)
                    } else {
                        // Hiding also clears Glide's request on the view, so an in-flight load
                        // cannot repaint the hidden image.
                        fragment.backgroundImage
                            .setVisibility(View.GONE)
                        Glide.with(fragment).clear(fragment.backgroundImage)
                    }
                } else {
                    fragment.backgroundImage
                        .setVisibility(View.GONE)
                    Glide.with(fragment).clear(fragment.backgroundImage)
                }
            }
        }
    }

    /**
     * Kind 11 builds a ContextFactory from the context held by a nested DispatchingCallback,
     * together with wall and uptime clocks. Kind 12 returns target unchanged. Any other kind reads
     * the package name of the Context from a provider target and throws if it is null.
     */
    override fun get(): Any? {
        return when (kind) {
            11 -> {
                val context = (target as DispatchingCallback).target as Context
                ContextFactory(context, 15, WallTimeClock(), UptimeClock())
            }

            12 -> target
            else -> ((target as Provider<*>).get() as Context)
                .packageName ?: throw NullPointerException(
                "Cannot return null from a non-@Nullable @Provides method"
            )
        }
    }

    /**
     * Locks the set itself only while wrapping it. The returned view is live, so later changes to
     * the set show through it, and reads through the view take no lock.
     */
    fun readOnlySet(): Set<*> {
        synchronized(target as HashSet<*>) {
            return Collections
                .unmodifiableSet(
                    target as HashSet<*>
                )
        }
    }

    /**
     * Copies the whole input stream into the file through a buffer borrowed from the ArrayPool.
     * Returns true on success and false on any IOException, which is logged only when debug
     * logging is enabled for the tag.
     */
    override fun encode(
        source: Any,
        file: File,
        options: Options
    ): Boolean {
        val inputStream: InputStream = source as InputStream
        val data: ByteArray =
            (target as ArrayPool).get(
                ArrayPool.STANDARD_BUFFER_SIZE_BYTES, ByteArray::class.java
            )
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            var read: Int
            // read returns -1 at end of stream. Each write passes only the count just read, so a
            // short final chunk does not write leftover bytes from the buffer.
            while ((inputStream.read(data).also { read = it }) !=
                -1
            ) {
                outputStream.write(data, 0, read)
            }
            // Closing inside try turns a close failure into a false result. The second close in
            // finally then acts on an already closed stream, and its errors are ignored.
            outputStream.close()
            return true
        } catch (e_: IOException) {
            if (Log.isLoggable(
                    "StreamEncoder",
                    Log.DEBUG
                )
            ) {
                Log.d(
                    "StreamEncoder",
                    "Failed to encode data onto the OutputStream",
                    e_
                )
            }
            return false
        } finally {
            // The pooled buffer is returned on every path, including failures, so the pool does
            // not lose arrays.
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (_: IOException) {
                }
            }
            (target as ArrayPool).put(data)
        }
    }

    /**
     * Synchronized on this instance. It clears the item's value and owner before queueing it, so
     * the queued item holds no reference to its last value or owner.
     */
    @Synchronized
    fun publishResult(item: PooledItem) {
        item.value = null
        item.owner = null
        (target as ArrayDeque<Any>).offer(item)
    }

    /**
     * Ignores kind and target and builds a file descriptor fetcher for the asset path.
     */
    override fun buildFetcher(assetManager: AssetManager, path: String): DataFetcher<*> {
        return com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(assetManager, path)
    }

    /**
     * Completes the stored source with a possibly null string; a TaskCompletionSource completes
     * only once, so a second result on the same source throws.
     */
    override fun onResult(result: String?) {
        (target as TaskCompletionSource<String?>)
            .setResult(result)
    }

    /**
     * Always reports a fixed capacity of -2 after the runtime class name, for example
     * DispatchingCallback[capacity=-2].
     */
    fun describeList(): String {
        val values: ArrayList<String> =
            ArrayList(4)
        values.add("capacity=-2")
        return javaClass.simpleName +
            "[" + values.joinToString(", ") + "]"
    }

    /**
     * Kind 25 puts the App Check token into the URI fragment as fac=, and still returns the URI if
     * the token task failed. Every other kind chains reCAPTCHA execution onto a task that yields a
     * client.
     */
    override fun then(completed: Task<Any?>): Any? {
        when (kind) {
            25 -> {
                val uri = target as Uri
                RecaptchaActivity.c
                val builder: Uri.Builder = uri.buildUpon()
                if (completed.isSuccessful) {
                    // A token result that carries an error is logged, but its token is still used.
                    val appCheckResult = completed.result as TokenResult
                    val error = appCheckResult.error
                    error?.let {
                        Log.w(
                            "RecaptchaActivity",
                            "Error getting App Check token; using placeholder token instead. Error: " + error
                        )
                    }
                    builder.fragment(
                        "fac=" + appCheckResult.token
                    )
                } else {
                    // On failure the URI is returned without a fragment; exception!! relies on a
                    // failed task carrying an exception.
                    val exception: Exception? = completed.exception
                    Log.e(
                        "RecaptchaActivity",
                        "Unexpected error getting App Check token: " + exception!!.message
                    )
                }
                return builder.build()
            }

            else -> {
                val task: Task<*>
                if (completed.isSuccessful) {
                    // On success, runs the stored action on the client and returns that task
                    // directly.
                    val client = completed.result as RecaptchaTasksClient
                    task = client.executeTask(
                        target as RecaptchaAction
                    )
                } else {
                    val exception: Exception? = completed.exception
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(exception)
                    task =
                        if (exception is RecaptchaConfigException) {
                            if (Log.isLoggable(
                                    "RecaptchaHandler",
                                    Log.INFO
                                )
                            ) {
                                Log.i(
                                    "RecaptchaHandler",
                                    "Ignoring error related to fetching recaptcha config - " + exception.message
                                )
                            }
                            Tasks.forResult("")
                        } else {
                            Tasks.forException<Any?>(
                                exception!!
                            )
                        }
                }
                return task
            }
        }
    }

    /**
     * Logs when the result code is not RESULT_OK (-1) or the billing response code read from the
     * result data is nonzero. The activity is finished in every case.
     */
    override fun onActivityResult(o: Any?) {
        val activity = target as ProxyBillingActivityV2
        val result = o as ActivityResult
        val data = result.data
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").responseCode
        if (result.resultCode != -1 || responseCode != 0) {
            zze.zzl("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + result.resultCode + " and billing's responseCode: " + responseCode)
        }
        activity
            .finish()
    }

    /**
     * With the count of 1 set by initialTarget for kind 6, a single success, failure or
     * cancellation releases all waiters.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun onCancelled(error: app.database.DatabaseError) {
    }

    // Configuration updates need no handling here.
    override fun onConfigUpdate(update: ConfigUpdate) {
    }

    /**
     * Fails the stored source with a plain Exception whose message is the given string, which may
     * be null.
     */
    override fun onError(exception: String?) {
        (target as TaskCompletionSource<*>).setException(
            Exception(
                exception
            )
        )
    }

    /**
     * Kind 6 only releases the latch. Other kinds react only to FirebaseNetworkException, by
     * rescheduling a token refresh, and ignore every other failure.
     */
    override fun onFailure(exception: Exception) {
        when (kind) {
            6 -> {
                (target as CountDownLatch).countDown()
            }
            else -> {
                if (exception is FirebaseNetworkException) {
                    val logger = TokenRefresher.LOGGER
                    logger.debug("Failure to refresh token; scheduling refresh after failure")
                    val refresher = (target as RefreshFailureHandler).refresher
                    val delay = refresher.delaySeconds.toInt()
                    // Back off by doubling the delay up to 960 seconds; unknown values restart at 30.
                    refresher.delaySeconds =
                        if (delay != 30 && delay != 60 && delay != 120 && delay != 240 && delay != 480) {
                            if (delay != 960) 30L else 960L
                        } else {
                            // For example, 120 becomes 240 and 480 becomes 960, while 960 stays
                            // 960 on later failures and a value such as 45 restarts at 30.
                            2L * refresher.delaySeconds
                        }
                    val currentTimeMillis = System.currentTimeMillis()
                    // The absolute refresh time is now plus the new delay; a 60-second delay gives
                    // now + 60000 ms, and the same delay is posted to the handler.
                    refresher.nextRefreshMillis = refresher.delaySeconds * 1000L + currentTimeMillis
                    logger.debug("Scheduling refresh for " + refresher.nextRefreshMillis)
                    refresher.handler.postDelayed(refresher.refreshTask, refresher.delaySeconds * 1000L)
                }
            }
        }
    }

    override fun onSuccess(o: Any?) {
        (target as CountDownLatch).countDown()
    }

    /**
     * For kind 14 the result looks like block[<block>] -> DispatchingCallback[capacity=-2]; other
     * kinds use the default Object form.
     */
    override fun toString(): String {
        return when (kind) {
            14 -> {
                "block[" +
                    target +
                    "] -> " +
                    describeList()
            }
            else -> super.toString()
        }
    }

    /**
     * Synchronized on this instance, the same monitor publishResult uses.
     */
    @Synchronized
    fun removeRecord(record: Record) {
        (target as LinkedHashSet<Any?>)
            .remove(record)
    }

    /**
     * Builds a file descriptor fetcher that opens the URI through the stored ContentResolver.
     */
    override fun createUriFetcher(uri: Uri): DataFetcher<*> {
        return com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher(
            target as ContentResolver,
            uri,
        )
    }

    /**
     * Kind 15 pairs the stored AssetManager with this instance as the fetcher factory. Kind 16
     * wraps the stored delegate with argument 1. Other kinds return a UriLoader that receives this
     * instance.
     */
    override fun createAssetLoader(factory: MultiModelLoaderFactory): ModelLoader {
        return when (kind) {
            15 -> AssetUriLoader(
                target as AssetManager,
                this
            )

            16 -> DelegatingLoader(
                target as LoaderDelegate,
                1
            )

            else -> UriLoader(this)
        }
    }

    companion object {
        /**
         * Volatile, so a value written on one thread is seen by readers on other threads without
         * locking.
         */
        @Volatile
        @JvmField
        var INSTANCE_CACHE: DispatchingCallback? = null

        /**
         * Only a one-character input is classified; null, empty or longer input keeps
         * UNINITIALIZED. For example, "a" yields CharKinds.of('a') and "ab" yields UNINITIALIZED,
         * always with kind 29.
         */
        @JvmStatic
        fun fromFirstChar(input: String?): DispatchingCallback {
            var charKind: CharKind = CharKind.UNINITIALIZED
            if (!TextUtils.isEmpty(input) &&
                input!!.length <= 1
            ) {
                charKind = CharKinds.of(input[0])
            }
            return DispatchingCallback(charKind, 29)
        }

        /**
         * Maps each kind to a fresh target: 6 to a latch of count 1, 16 to LoaderDelegate(7), 25
         * to null, 27 to an empty ArrayDeque, 28 to an insertion-ordered LinkedHashSet, and any
         * other kind to a HashSet. These back publishResult, removeRecord and readOnlySet.
         */
        private fun initialTarget(kind: Int): Any? {
            return when (kind) {
                6 -> CountDownLatch(1)
                16 -> LoaderDelegate(7)
                25 -> null
                27 -> {
                    Hex.DIGITS
                    ArrayDeque<Any>(0)
                }
                28 -> LinkedHashSet<Any>()
                else -> HashSet<Any>()
            }
        }
    }
}
