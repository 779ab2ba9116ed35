package app.config2

import android.content.Context
import app.admob.LoadedInterstitial
import app.ads2.InterstitialAd
import app.ads.AdEventData
import app.ads.AdLoadListener
import app.configcache.ConfigContainer
import app.configcache.StoreUpdateCallback
import app.configcache.StoreWriteCall
import app.listeners.ListenerAdapter
import app.tasks.Result2
import app.tasks.Results
import app.tasks.TaskCallback

class InterstitialReportTask(val owner: Any, val context: Any, val interstitialAd: Any) : TaskCallback, AdLoadListener {

    override fun onAdEvent(adValue: AdEventData) {
        val telegramAds = owner as InterstitialAd
        val appContext = context as Context
        val responseAdapter = interstitialAd as LoadedInterstitial
        telegramAds.reportAdRevenue(
            appContext,
            adValue,
            telegramAds.getAdUnitId(appContext),
            responseAdapter.getResponseInfo().adapterName(),
            "INTERSTITIAL"
        )
    }

    override fun then(task: Result2<*>): Any {
        val config = owner as ConfigManager
        val activatedTask = interstitialAd as Result2<*>
        val fetchedTask = context as Result2<*>
        if (!fetchedTask.isSuccessful() || fetchedTask.getResult() == null) {
            return Results.completed(false)
        }
        val currentAdData = fetchedTask.getResult() as ConfigContainer
        if (activatedTask.isSuccessful()) {
            val cachedAdData = activatedTask.getResult() as ConfigContainer?
            // Nothing to activate when the fetched config equals the active one
            if (cachedAdData != null && currentAdData.timestamp == cachedAdData.timestamp) {
                return Results.completed(false)
            }
        }

        val activatedStore = config.activatedStore

        val activatedStoreTask = Results.call(
            StoreWriteCall(activatedStore, currentAdData),
            activatedStore.executor
        ).onSuccessTask(
            activatedStore.executor,
            StoreUpdateCallback(activatedStore, currentAdData)
        )
        val listenerAdapter = ListenerAdapter(config, 1)
        return activatedStoreTask.continueWith(config.executor, listenerAdapter)
    }
}
