package talberex.allsocialmediaapps.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.db.WebsiteDataInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.bean.TestWebsiteBean
import talberex.allsocialmediaapps.viewmodel.BaseViewModel

/** Test menu: stores the duration and visit count set for a site. */
object TestModeHelper {
    suspend fun saveTestWebsite(context: Context, website: TestWebsiteBean, dialog: AlertDialog) {
        val dao = WebsiteDataInitializer.getWebsiteSource()
        val stored = dao?.getById(context, website.id)
        if (stored != null) {
            stored.duration = website.duration
            stored.times = website.times
            dao.update(context, stored)
            BaseViewModel.notifyWebsiteUpdated(stored)
        }
        withContext(Dispatchers.Main) {
            dialog.dismiss()
        }
    }
}
