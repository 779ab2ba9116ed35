// Stand-in for the encrypted Flutter bridge (com.lib.flutter.encrypt), whose engine and native library
// cannot be had here. initialize fails as the real bridge does without its native library; no host API
// is ever connected, so api and appApi stay null.
package com.lib.flutter.encrypt

import android.app.Application

object FlutterBridge {
    @JvmStatic
    var api: FlutterApi? = null

    @JvmStatic
    var appApi: FlutterAppApi? = null

    @JvmStatic
    fun initialize(application: Application, placementIds: List<String>, callback: EncryptAdCallback) {
        throw IllegalStateException("Flutter engine native library not loaded")
    }
}

/** Host-to-Flutter API of the bridge (Pigeon style). */
class FlutterApi(val binaryMessenger: Any) {
    fun sendMsgToFlutter(tag: String, flag: Boolean, callback: (Result<Unit>) -> Unit) {
        callback(Result.failure(FlutterError("channel-error", "no Flutter engine", null)))
    }
}

/** App-side Flutter API of the bridge (Pigeon style). */
class FlutterAppApi(val binaryMessenger: Any) {
    fun sendWithFlag(tag: String, flag: Boolean, callback: (Result<Unit>) -> Unit) {
        callback(Result.failure(FlutterError("channel-error", "no Flutter engine", null)))
    }

    fun sendAppInBackground(tag: String, flag: Boolean, callback: (Result<Unit>) -> Unit) {
        callback(Result.failure(FlutterError("channel-error", "no Flutter engine", null)))
    }

    companion object {
        /** The message codec of the bridge's channels. */
        @JvmStatic
        val codec: Any = Any()
    }
}
