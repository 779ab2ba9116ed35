package app.config2

import androidx.lifecycle.t
import app.codec.MessageChannel
import app.codec.ResultCallback
import app.common.support.AppUtils
import app.common.support.CoroutineLauncher
import app.tasks.Result2
import app.tasks.ResultSource
import app.tasks.Results
import app.uiactions.DeferredUiAction
import appfunctions.Action
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.lib.flutter.encrypt.NativeAppGlobalApi
import talberex.allsocialmediaapps.activity.AppSetActivity

class AppTaskHandler(val kind: Int, val owner: Any) : ResultSource, MessageChannel.LifecycleCallback, MessageChannel.ScrollListener, t {

    override fun continueWithTask(input: Any?): Result2<*> {
        return when (this.kind) {
            0 -> {
                // Loads the fetched and the activated configs, then compares them once both are done
                val config = owner as ConfigManager
                val fetchTask = config.fetchedStore.load()
                val activateTask = config.activatedStore.load()
                val combinedTask = Results.whenAll(fetchTask, activateTask)
                val listener = InterstitialReportTask(config, fetchTask, activateTask)
                combinedTask.continueWithTask(config.executor, listener)
            }
            else -> {
                val handlerData = owner as ConfigFetchHandler.a_2
                Results.completed(handlerData)
            }
        }
    }

    override fun f(value: Any?) {
        val activity = owner as AppSetActivity
        val tags = value
        val hasTags = activity.hasTags
        val tagAdapter = activity.tagAdapter
        val adapter = activity.appSetAdapter

        if (hasTags && activity.getViewModel().isReady()) {
            if (activity.tagScrollPosition == -1) {
                adapter.setState(3)
            }
            adapter.reset()
            AppUtils.decryptText("")
            tagAdapter.tags = tags as List<String?>
            tagAdapter.refresh()
            if (activity.tagScrollPosition == -1) {
                activity.tagScrollPosition = 0
                val recycler = activity.recyclerViewTag
                if (recycler != null) {
                    recycler.postDelayed(DeferredUiAction(activity, 1), 500L)
                }
            }
            return
        }

        adapter.reset()
        AppUtils.decryptText("")
        tagAdapter.tags = tags as List<String?>
        tagAdapter.refresh()
    }

    override fun invokeAction(input: Any?) {
        val listener = owner as Action
        listener.invoke()
    }

    override fun handleAppList(input: Any?, callback: ResultCallback) {
        val nativeApi = owner as NativeAppGlobalApi
        AppUtils.decryptText("")
        val guidArg = (input as List<*>)[0] as String
        val result = try {
            val response = nativeApi.getString(guidArg)
            CoroutineLauncher.wrapResult(response)
        } catch (e: Throwable) {
            CoroutineLauncher.wrapError(e)
        }
        callback.reply(result)
    }
}
