/*
 * Handles a tap on a second debug list in the same way: the tapped label is matched against
 * decrypted labels, and the matching branch opens a test dialog. One branch builds an app-size
 * editor whose hint comes from a mock value or from the stored tab count. Another hands off to the
 * shared switch-dialog helper. A third builds an opening-page dialog with two switches and a row
 * of buttons, each tied to a listener class and an integer code. After any branch, the list dialog
 * is dismissed.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.SwitchCompat
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.ActionClickListener
import talberex.allsocialmediaapps.activity.LockClickListener
import talberex.allsocialmediaapps.db.bean.WebType
import app.common.support.AppUtils as DecryptUtils
import app.animation.ThanksClickListener
import app.animation.SetupClickListener
import app.animation.ActionClickListener2
import app.animation.MainClickListener
import app.animation.GuideClickListener
import app.animation.FeatureWantClickListener
import app.animation.ActionClickListener as OpenActionClickListener
import app.util2.DialogHelper
import app.config.AppHelper.Companion.showMockSwitchDialog
import app.db.WebsiteDataInitializer
import app.db.website.WebsiteDaoImpl

/**
 * The constructor takes `items` before the activity, the reverse of `TestMockDialogListener`; the
 * list dialog must show `items` in the same order.
 */
class TestSetupOptionListener(
    private val items: Array<String>,
    private val activity: Activity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // A `which` outside the bounds of `items` throws before any branch runs.
        val selectedItem = items[which]

        when (selectedItem) {
            DecryptUtils.decryptText("") -> {
                // The app-size editor is shown first; its cancel, save and reset controls then
                // each receive that dialog instance.
                val builder = AlertDialog.Builder(
                    activity
                )
                val dialogTitle = DecryptUtils.decryptText("")
                builder.setTitle(dialogTitle)
                builder.setCancelable(false)
                val customLayout = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_test_set_app_size_data, null)

                val tvCancel = customLayout.findViewById<TextView>(R.id.tv_cancel)
                val tvSave = customLayout.findViewById<AppCompatCheckedTextView>(R.id.tv_save)
                val etAppOpenNum = customLayout.findViewById<EditText>(R.id.et_app_open_num)
                val tvReset = customLayout.findViewById<AppCompatCheckedTextView>(R.id.tv_reset)
                builder.setView(customLayout)

                val appSizeDialog = DialogHelper.showStyledDialog(activity, builder, null)

                // Two different ActionClickListener classes are in use: this one comes from the
                // activity package, while the one imported as `OpenActionClickListener` is from
                // the animation package.
                tvCancel.setOnClickListener(
                    ActionClickListener(
                        appSizeDialog,
                        5
                    )
                )

                // Without a mock size, the hint shows how many tab entries are stored
                val mockAppSize = TestDataHelper.mockAppSize
                // If `mockAppSize` is 12, the hint reads "12". If it is null and the store holds
                // three entries, two of them tab or both and one history only, the hint reads "2".
                val hint = if (mockAppSize != null) {
                    mockAppSize.toString()
                } else {
                    // The source must be null or a `WebsiteDaoImpl`; null gives a hint of "0", and
                    // any other type makes the cast throw ClassCastException.
                    val tabList = (WebsiteDataInitializer.getWebsiteSource() as WebsiteDaoImpl?)
                        ?.getAll(activity)
                        ?.filter {
                            it.typeTabOrHistory == WebType.TYPE_BOTH || it.typeTabOrHistory == WebType.TYPE_TAB
                        }
                        ?.toList()
                    (tabList?.size ?: 0).toString()
                }
                // Only the hint is set, so the field's text stays empty until the user types.
                etAppOpenNum.hint = hint

                tvSave.setOnClickListener(
                    AppSizeSaveClickListener(
                        etAppOpenNum,
                        activity,
                        appSizeDialog
                    )
                )
                // `LockClickListener` gets the dialog with code 3 here, and the activity with code
                // 2 further down.
                tvReset.setOnClickListener(
                    LockClickListener(
                        appSizeDialog,
                        3
                    )
                )
            }

            DecryptUtils.decryptText("") -> {
                // Mode 2 is the one switch-dialog mode that `TestMockDialogListener` does not use.
                showMockSwitchDialog(activity, DecryptUtils.decryptText(""),2)
            }
            DecryptUtils.decryptText("") -> {
                val builder = AlertDialog.Builder(
                    activity
                )
                val dialogTitle = DecryptUtils.decryptText("")
                builder.setTitle(dialogTitle)
                builder.setCancelable(false)
                val customLayout = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_test_mock_opening_page, null)

                val mockButtonNew = customLayout
                    .findViewById<SwitchCompat>(R.id.tv_mock_button_new)
                val mockGuide = customLayout
                    .findViewById<SwitchCompat>(R.id.tv_mock_main_guide)
                val btnSave = customLayout.findViewById<Button>(R.id.btn_save)
                builder.setView(customLayout)

                // Both switches start from the flags `TestDataHelper` reports now, so the dialog
                // opens showing the current state.
                val isMockMainButtonNew = TestDataHelper.isMockButtonEnabled()
                val isMockGuideEnabled = TestDataHelper.isGuideEnabled()

                mockButtonNew.isChecked = isMockMainButtonNew
                mockGuide.isChecked = isMockGuideEnabled


                    val dialog = DialogHelper.showStyledDialog(activity, builder, null)

                dialog.setCanceledOnTouchOutside(true)


                // `TransportDatabase` receives both switches and the dialog, which is why it is
                // attached only after the dialog is shown.
                btnSave.setOnClickListener(
                    TransportDatabase(
                        mockButtonNew,
                        mockGuide,
                        dialog
                    )
                )

                // Each remaining button pairs the activity with a fixed integer code. The same
                // number repeats across classes (2 for `LockClickListener`, `SetupClickListener`
                // and `MainClickListener`), so a code only has meaning together with its class.
                val btnThanksDialog = customLayout.findViewById<Button>(R.id.btn_thanks_dialog)
                btnThanksDialog.setOnClickListener(
                    ActionClickListener(
                        activity,
                        4
                    )
                )

                val btnOpenGdpr = customLayout.findViewById<Button>(R.id.btn_open_gdpr)
                btnOpenGdpr.setOnClickListener(
                    ThanksClickListener(
                        activity,
                        4
                    )
                )

                val btnReopen = customLayout.findViewById<Button>(R.id.btn_reopen)
                btnReopen.setOnClickListener(
                    LockClickListener(
                        activity,
                        2
                    )
                )

                val btnOpenAgree = customLayout.findViewById<Button>(R.id.btn_open_agree)
                btnOpenAgree.setOnClickListener(
                    SetupClickListener(
                        activity,
                        2
                    )
                )

                val btnOpenStar = customLayout.findViewById<Button>(R.id.btn_open_star)
                btnOpenStar.setOnClickListener(
                    ActionClickListener2(
                        activity,
                        8
                    )
                )

                val btnOpenCamera = customLayout.findViewById<Button>(R.id.btn_open_camera_permission)
                btnOpenCamera.setOnClickListener(
                    MainClickListener(
                        activity,
                        2
                    )
                )

                val btnOpenPhoto = customLayout.findViewById<Button>(R.id.btn_open_photo_permission)
                btnOpenPhoto.setOnClickListener(
                    GuideClickListener(
                        activity,
                        3
                    )
                )

                val btnOpenNativeExit = customLayout.findViewById<Button>(R.id.btn_open_exit_native)
                btnOpenNativeExit.setOnClickListener(
                    FeatureWantClickListener(
                        activity,
                        6
                    )
                )

                val btnOpenReLoadDialog = customLayout.findViewById<Button>(R.id.btn_open_reload_dialog)
                btnOpenReLoadDialog.setOnClickListener(
                    OpenActionClickListener(
                        activity,
                        8
                    )
                )

            }


        }
        // This closes the list dialog passed to `onClick`, not the dialogs built in the branches,
        // whose values exist only inside those branches.
        dialog.dismiss()
    }
}
