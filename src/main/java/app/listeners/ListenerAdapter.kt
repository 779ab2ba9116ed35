package app.listeners

import android.util.Log
import android.view.View
import androidx.lifecycle.t
import app.analytics.EventListener
import app.analytics.EventSink
import app.async.Result2
import app.async.Results
import app.async.TaskCallback
import app.async.TokenAuthorizer
import app.callback.Action
import app.codec.CodecHolder
import app.config.FetchResponse
import app.config2.ConfigClient
import app.connector.SinkWrapper
import app.installations.InstallationToken
import app.provider.ResultSource
import app.provider.SinkProvider
import app.task.LanguageSelectionModel
import app.timing.TimedConnector
import com.google.firebase.abt.AbtException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import kotlin.reflect.p_2
import org.json.JSONException
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity

class ListenerAdapter(val target: Any, val kind: Int) : ResultSource.ReadyHandler, TaskCallback, TokenAuthorizer,
    CodecHolder.LifecycleCallback, t {
    override fun run(o: Any?) {
        val action = target as Action
        action.invoke()
    }

    override fun authorize(p: Any?): Result2 {
        val connection = target as HttpURLConnection
        val token = p as InstallationToken
        connection.setRequestProperty("X-Goog-Firebase-Installations-Auth", token.getToken())
        return Results.forResult(null)
    }

    override fun f(o: Any?) {
        // kind selects which screen this observer updates
        when (kind) {
            4 -> {
                val activity = target as AppSetActivity

                val nums = activity.viewModel.selectedItems()
                activity.okCheckBox.setChecked(nums.isNotEmpty())
                activity.bottomOkBg.visibility =
                    if (activity.showAlways || nums.isNotEmpty()) View.VISIBLE else View.GONE
            }
            else -> {
                val activity = target as MainActivity
                val recent = o as List<*>?
                if (!recent.isNullOrEmpty()) {
                    activity.recentlyGroup?.setVisibility(View.VISIBLE)
                    val adapter = activity.recentlyAdapter

                    if (adapter != null) {
                        adapter.items = recent
                        adapter.i()
                    }
                    if (activity.getMainViewModel().hasPendingChanges) {
                        val appAdapter = activity.appAdapter
                        appAdapter?.i()
                    }
                } else {
                    activity.recentlyGroup?.setVisibility(View.GONE)
                }
            }
        }
    }

    override fun registerAnalyticsListener(eventListener: SinkProvider) {
        val record = target as EventRecord
        val logger = p_2.j
        logger.l("AnalyticsConnector now available.")
        val analytics = eventListener.get() as EventSink
        val analyticsConnectorHandle = SinkWrapper(analytics)
        val snapshotsInSyncListener = ListenerCallback()

        // Prefer the "clx" origin and fall back to the older "crash" origin.
        var handle: EventListener? = analytics.registerListener("clx", snapshotsInSyncListener)
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }
            handle = analytics.registerListener("crash", snapshotsInSyncListener)
            if (handle != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null
                )
            }
        }
        if (handle != null) {
            logger.l("Registered Firebase Analytics listener.")
            val breadcrumbHandler = LanguageSelectionModel()
            val serializationExecutor = TimedConnector(analyticsConnectorHandle, TimeUnit.MILLISECONDS)
            synchronized(record) {
                for (pendingBreadcrumb in record.pendingListeners) {
                    breadcrumbHandler.addListener(pendingBreadcrumb)
                }
                snapshotsInSyncListener.model = breadcrumbHandler
                snapshotsInSyncListener.timed = serializationExecutor
                record.model = breadcrumbHandler
                record.timed = serializationExecutor
            }
        } else {
            logger.F("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    override fun then(task: Result2): Any {
        val client = target as ConfigClient
        if (task.isSuccessful()) {
            val storage = client.cache
            synchronized(storage) { storage.cachedTask = Results.forResult(null) }
            storage.fileStore.clear()

            if (task.getResult() != null) {
                val experiments = (task.getResult() as FetchResponse).experiments
                val abt = client.abt
                if (abt != null) {
                    try {
                        abt.replaceAllExperiments(ConfigClient.parseExperiments(experiments))
                    } catch (e: JSONException) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e)
                    } catch (e: AbtException) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e)
                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
            }
            return true
        }
        return false
    }
}
