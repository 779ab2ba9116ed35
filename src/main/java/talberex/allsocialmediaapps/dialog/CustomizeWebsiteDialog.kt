/*
 * Builds a bottom-anchored dialog for entering a site name and URL, used to add a site or, with
 * the edit flag, to rename or delete one. State lives in the object. The dialog field holds the
 * most recent AlertDialog, which result callbacks dismiss. The repository field supplies the
 * duplicate-name lookup and the delete. Two text watchers keep the confirm button's checked state
 * in step with the fields, and that state acts as an enabled flag. Input reaches callers only
 * through ResultCallback.onResult.
 */
package talberex.allsocialmediaapps.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import app.common.support.AppUtils
import app.ads.util.AppUtils.Companion.createCoroutineScope
import app.util3.DimensionUtil
import app.util3.KeyboardUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listener.BaseEventListener
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.DebouncedClickListener
import talberex.allsocialmediaapps.util.ToastHelper

object CustomizeWebsiteDialog {
    lateinit var dialog: AlertDialog
    var job: CoroutineScope? = null
    var website: WebsiteData? = null
    var repository: BaseEventListener? = null
    var lastShownTime = 0L

    /** Opens the dialog to add a custom site; [listener] stores it. */
    fun showAddDialog(context: Context?, listener: BaseEventListener) {
        if (context == null) return
        // Only this method assigns repository, and show reads that field for its name lookup and
        // delete, so an edit sees whatever listener was last stored, or null.
        repository = listener
        website = null
        // Passing false and a null website opens add mode, which also skips the duplicate-name
        // check in the confirm handler.
        show(false, context, null, null, null, AddResultCallback(listener, context))
    }

    fun show(
        focus: Boolean,
        context: Context,
        title: String?,
        message: String?,
        website: WebsiteData?,
        listener: ResultCallback,
    ) {
        // focus selects edit mode; title and message prefill the name and URL fields.
        val isEdit = focus; val name = title; val url = message; val callback = listener
        // This scope runs the delete work and is handed to the dismiss listener along with the
        // callback.
        val scope = createCoroutineScope()
        // Back can still cancel the dialog, but taps outside it cannot, so a stray touch does not
        // discard typed text.
        dialog = AlertDialog.Builder(context).setCancelable(true).create().apply {
            setCanceledOnTouchOutside(false)
        }

        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_customize_website, null)
        val nameEditText = rootView.findViewById<EditText>(R.id.et_name)
        val urlEditText = rootView.findViewById<EditText>(R.id.et_url)
        val tvCancel = rootView.findViewById<View>(R.id.tv_cancel)
        tvCancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick() {
                KeyboardUtils.hideKeyboard(context, rootView)
                dialog.dismiss()
            }
        })
        nameEditText.setText(if (TextUtils.isEmpty(name)) "" else name)
        urlEditText.setText(if (TextUtils.isEmpty(url)) "" else url)
        val tvOk = rootView.findViewById<AppCompatCheckedTextView>(R.id.tv_ok)
        tvOk.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick() {
                val inputName: CharSequence = nameEditText.editableText.trim()
                val inputUrl: CharSequence = urlEditText.editableText.trim()

                // An unchecked tvOk means a field is blank after trimming, so the tap is ignored.
                if (!tvOk.isChecked) {
                    return
                }
                if (TextUtils.isEmpty(inputName) || TextUtils.isEmpty(inputUrl)) {
                    return
                }
                // Here website is the parameter, not the object field. Only in edit mode is a name
                // that clashes with a different id rejected, so a site may keep its own name.
                if (website != null) {
                    val websiteDataList: List<WebsiteData>? = repository?.queryByName(inputName.toString())
                    // Only the first match is compared: when editing id 7, a lookup returning a
                    // site with id 5 first shows the toast and stops.
                    if (!websiteDataList.isNullOrEmpty() && websiteDataList[0].id != website.id) {
                        val s: String = context.getString(R.string.allmessage_already_exists)
                        ToastHelper.showToastAt(
                            context.resources.getDimension(R.dimen.dp_32).toInt(),
                            s
                        )
                        return
                    }
                }

                KeyboardUtils.hideKeyboard(context, rootView)
                val result = Pair(inputName.toString(), inputUrl.toString())
                // The dialog stays open here; dismissing it is left to the callback, as
                // WebsiteEditListener does.
                callback.onResult(result)
            }
        })
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Confirm is enabled only when both trimmed fields are non-empty. Each watcher
                // reads the other field, so an edit to either one re-evaluates the pair.
                tvOk.isChecked =
                    !TextUtils.isEmpty(editable.trim()
                        .toString()) && urlEditText.text.trim().length > 0
            }
        })
        urlEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable) {
                tvOk.isChecked =
                    !TextUtils.isEmpty(editable.trim()
                        .toString()) && nameEditText.text.trim().length > 0
            }
        })
        // Edit mode starts enabled because the fields are prefilled, and it reveals the delete
        // button.
        if (isEdit) {
            tvOk.isChecked = true
            val tvCancel0 = rootView.findViewById<View>(R.id.tv_cancel0)
            tvCancel0.visibility = View.VISIBLE
            tvCancel0.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick() {
                    KeyboardUtils.hideKeyboard(context, rootView)
                    // Creates AppUtils.instance if absent before the remove confirmation is
                    // requested, so the following check always passes.
                    if (AppUtils.instance == null) {
                        AppUtils.instance = AppUtils()
                    }
                    if (AppUtils.instance != null) {
                        AppUtils.showRemoveConfirmDialog(context) {
                            scope.launch {
                                // Inside the coroutine, deletes the site, asks the listener to
                                // refresh, then closes the dialog.
                                website?.let { repository?.onWebsiteDeleted(it) }
                                repository?.notifyChanged(true)
                                dialog.dismiss()
                            }
                        }
                    }
                }
            })
            (rootView.findViewById<View>(R.id.tv_title) as TextView).setText(context.getText(R.string.edit))
        }
        dialog.setView(rootView)
        dialog.show()
        nameEditText.requestFocus()
        KeyboardUtils.scheduleDelayedTask(context)
        val window =
            dialog.window
        // Pins the window to the bottom at full screen width; ColorDrawable(0) is fully
        // transparent, so only the layout's own background shows.
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = DimensionUtil.getScreenWidth(context)
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        // Dismissal by back, cancel button, delete or callback all reach this one listener along
        // with the scope and callback.
        dialog.setOnDismissListener(CancelScopeOnDismissListener(scope, callback))
    }

    interface ResultCallback {
        fun onResult(result: Pair<String, String>)
        fun onDismiss()
    }
}
