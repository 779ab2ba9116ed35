/*
 * Routes an activity result to one of two hosts chosen by mode. For AppSetActivity it either
 * rechecks a returned URL or passes a positive language id back to its own caller and closes. For
 * MainActivity it logs the returned URL and adds it to the main list.
 */
package talberex.allsocialmediaapps.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.util3.MsgLogger
import app.common.support.AppUtils

// Shared activity result callback: mode 0 serves AppSetActivity, any other mode MainActivity.
class ActivityResultDispatcher(
    private val host: BaseActivity,
    private val mode: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(t: Any?) {
        when (mode) {
            0 -> {
                // Both casts throw ClassCastException if the host or the result type does not
                // match the mode.
                val a = host as AppSetActivity
                val r = t as ActivityResult
                val url = r.data?.getStringExtra(AppUtils.decryptText(""))
                if (r.data?.getBooleanExtra(AppUtils.decryptText(""), false) == true) {
                    a.getViewModel().recheck(url)
                } else if (r.data?.getBooleanExtra(
                        AppUtils.decryptText(
                            ""
                        ), false
                    ) == true
                ) {
                    val languageId =
                        r.data?.getLongExtra(
                            AppUtils.decryptText(""), 0L
                        )
                    // A missing extra yields the default 0L, and null arises only when data is
                    // null; both, like any negative id, leave the activity open.
                    if (languageId != null) {
                        if (languageId > 0) {
                            val resultKey = AppUtils.decryptText("")
                            Intent().apply {
                                putExtra(
                                    resultKey, languageId
                                )
                            }.also {
                                // setResult comes before finish so that the caller receives the
                                // id.
                                a.setResult(Activity.RESULT_OK, it); a.finish()
                            }
                        }
                    }
                }
            }

            else -> {
                val a = host as MainActivity
                val r = t as ActivityResult?
                val url = r?.data?.getStringExtra(AppUtils.decryptText(""))
                MsgLogger.log(
                    a, a.logTag + AppUtils.decryptText(
                        ""
                    ) + url
                )
                // A null URL is still logged but adds nothing to the list.
                url?.let { a.mainViewModel.addNewList(it) }
            }
        }
    }
}
