// Stand-in for the bridge's FlutterError (Pigeon style): an error with a code and details.
package com.lib.flutter.encrypt

class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) :
    Throwable(message)
