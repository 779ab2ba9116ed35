package presenter

import android.content.Intent

/** Opens the page a new intent carries, once the tabs are restored. */
class NewIntentTask(private val presenter: BrowserPresenter, private val intent: Intent) : Runnable {
    override fun run() {
        val url = intent.dataString ?: return
        presenter.loadPage(url, false)
    }
}
