package startup

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.google.firebase.FirebaseApp

/** Starts the libraries the app uses before its first screen. */
object SdkInitializer {
    @JvmStatic
    fun init(application: Application) {
        Utils.init(application)
        FirebaseApp.initializeApp(application)
    }
}
