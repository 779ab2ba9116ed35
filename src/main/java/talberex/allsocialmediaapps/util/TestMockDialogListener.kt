/*
 * Turns a tap on a debug list into a follow-up test dialog. The tapped label is looked up in
 * `items` and compared, branch by branch, with decrypted labels. Some labels hand off to
 * `showSetAppSizeDialog` or `showMockSwitchDialog` with a fixed mode number. Others build a dialog
 * with radio buttons or switches, set them from stored values, show it and then attach a save
 * listener that gets both the controls and the shown dialog. Whatever branch runs, the list dialog
 * that delivered the click is dismissed at the end.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.adapter.MultiActionClickListener
import app.common.support.AppUtils as DecryptUtils
import app.util2.DialogHelper
import app.config.AppHelper.Companion.showMockSwitchDialog
import app.config.AppHelper.Companion.showSetAppSizeDialog

/**
 * Must be set on a list dialog whose entries are exactly `items`, in the same order, because the
 * tapped position indexes straight into that array.
 */
class TestMockDialogListener(
    activity: Activity,
    private val items: Array<String>
) : DialogInterface.OnClickListener {

    /**
     * The activity is kept only as a Context and is the parent for every builder, inflater and
     * helper call below, so this listener keeps the activity reachable for as long as the list
     * dialog holds the listener.
     */
    private val context: Context = activity

    override fun onClick(dialog: DialogInterface, which: Int) {
        // A `which` outside the bounds of `items` throws ArrayIndexOutOfBoundsException before any
        // branch runs.
        val selectedItem = items[which]

        // Branches are tested top to bottom and only the first whose decrypted label equals
        // `selectedItem` runs; with no match, nothing happens except the dismissal at the end.
        when (selectedItem) {
            DecryptUtils.decryptText("") -> {
                // The six app-size branches differ only in their title text and the trailing mode
                // number (0, 2, 1, 3, 4, 5). The number goes straight to `showSetAppSizeDialog`,
                // so each label must stay paired with its number if branches are moved.
                showSetAppSizeDialog(
                    context,
                    DecryptUtils.decryptText(""),
                    0
                )
            }
            DecryptUtils.decryptText("") -> {
                showSetAppSizeDialog(
                    context,
                    DecryptUtils.decryptText(""),
                    2
                )
            }

            DecryptUtils.decryptText("") -> {
                showSetAppSizeDialog(
                    context,
                    DecryptUtils.decryptText(""),
                    1
                )
            }
            DecryptUtils.decryptText("") -> {
                showSetAppSizeDialog(
                    context,
                    DecryptUtils.decryptText(""),
                    3
                )
            }
            DecryptUtils.decryptText("") -> {
                showSetAppSizeDialog(
                    context,
                    DecryptUtils.decryptText(""),
                    4
                )
            }
            DecryptUtils.decryptText("") -> {
                showSetAppSizeDialog(
                    context,
                    DecryptUtils.decryptText(""),
                    5
                )
            }



            DecryptUtils.decryptText("") -> {
                // These switch dialogs use modes 0, 3 and 1; `TestSetupOptionListener` uses mode 2
                // with the same helper.
                showMockSwitchDialog(context, DecryptUtils.decryptText(""),0)
            }

            DecryptUtils.decryptText("") -> {
                showMockSwitchDialog(context, DecryptUtils.decryptText(""),3)
            }


            DecryptUtils.decryptText("") -> {
                showMockSwitchDialog(context, DecryptUtils.decryptText(""),1)
            }


            DecryptUtils.decryptText("") -> {

                // The steps run in a fixed order: set up the builder, inflate and attach the view,
                // preselect from stored state, show, then wire the save button to the shown
                // dialog.
                val builder = AlertDialog.Builder(
                    context
                )

                val dialogTitle = DecryptUtils.decryptText("")
                builder.setTitle(dialogTitle)
                builder.setCancelable(false)

                // Inflated with no parent because `setView` attaches it; a later branch reuses the
                // same layout but maps the stored numbers differently.
                val customLayout = LayoutInflater.from(context)
                    .inflate(R.layout.layout_test_mock_banner_switch_button, null)

                val radioGroup = customLayout.findViewById<RadioGroup>(R.id.radio_group_load_banner)
                val radioLoadNoControl =
                    customLayout.findViewById<RadioButton>(R.id.radio_load_no_control)
                val radioLoadBanner = customLayout.findViewById<RadioButton>(R.id.radio_load_banner)
                val radioLoadNativeBanner =
                    customLayout.findViewById<RadioButton>(R.id.radio_load_native_banner)

                radioLoadNoControl.text = DecryptUtils.decryptText("")
                radioLoadBanner.text = DecryptUtils.decryptText("")
                radioLoadNativeBanner.text = DecryptUtils.decryptText("")



                val btnSave = customLayout.findViewById<Button>(R.id.btn_save)
                builder.setView(customLayout)


                // The default of -1 means an unset key checks no-control. A stored 0 checks the
                // banner option and 1 the native one. Any other stored number, for example 2,
                // matches no case and leaves every radio unchecked.
                when (AdMMKVUtil.getInt(DecryptUtils.decryptText(""), -1)) {
                    -1 -> radioLoadNoControl.isChecked = true
                    0 -> radioLoadBanner.isChecked = true
                    1 -> radioLoadNativeBanner.isChecked = true
                }

                    // The save listener needs the dialog this call returns, so it can only be
                    // wired afterwards. The view was already set on the builder, so the
                    // preselected radio shows in the dialog.
                    val dialog = DialogHelper.showStyledDialog(context, builder, null)

                // This is set on the shown dialog after the builder turned cancelling off; passing
                // true re-allows cancelling, so an outside tap closes the dialog without running
                // the save listener.
                dialog.setCanceledOnTouchOutside(true)


                // The trailing 1 is the only thing that tells this save apart from the later
                // banner branch, which passes 0 with the same layout.
                btnSave.setOnClickListener(
                    RadioSaveClickListener(
                        radioGroup,
                        dialog,
                        1
                    )
                )


            }


            DecryptUtils.decryptText("") -> {
                val builder = AlertDialog.Builder(
                    context
                )

                val dialogTitle = DecryptUtils.decryptText("")
                builder.setTitle(dialogTitle)
                builder.setCancelable(false)

                val customLayout = LayoutInflater.from(context)
                    .inflate(R.layout.layout_test_mock_splash_switch, null)

                val radioGroup = customLayout.findViewById<RadioGroup>(R.id.radio_group_load_banner)
                val radioLoadNoControl =
                    customLayout.findViewById<RadioButton>(R.id.radio_load_no_control)
                val radioLoadSplash =
                    customLayout.findViewById<RadioButton>(R.id.radio_load_splash)
                val radioLoadOpenAd =
                    customLayout.findViewById<RadioButton>(R.id.radio_load_open_ad)



                val btnSave = customLayout.findViewById<Button>(R.id.btn_save)
                builder.setView(customLayout)


                // The default here is 0, so an unset key checks no-control; a stored 1 checks
                // splash and 2 the open-ad option.
                when (AdMMKVUtil.getInt(DecryptUtils.decryptText(""), 0)) {
                    0 -> radioLoadNoControl.isChecked = true
                    1 -> radioLoadSplash.isChecked = true
                    2 -> radioLoadOpenAd.isChecked = true
                }

                    val dialog = DialogHelper.showStyledDialog(context, builder, null)

                dialog.setCanceledOnTouchOutside(true)


                // Unlike the banner branches, this save goes through `MultiActionClickListener`,
                // with code 3 first and the dialog last.
                btnSave.setOnClickListener(
                    MultiActionClickListener(
                        3,
                        radioGroup,
                        dialog
                    )
                )
            }

            DecryptUtils.decryptText("") -> {
                val builder = AlertDialog.Builder(
                    context
                )

                val dialogTitle = DecryptUtils.decryptText("")
                builder.setTitle(dialogTitle)
                builder.setCancelable(false)

                val customLayout = LayoutInflater.from(context)
                    .inflate(R.layout.layout_test_mock_banner_switch_button, null)

                val radioGroup = customLayout.findViewById<RadioGroup>(R.id.radio_group_load_banner)
                val radioLoadNoControl =
                    customLayout.findViewById<RadioButton>(R.id.radio_load_no_control)
                val radioLoadBanner = customLayout.findViewById<RadioButton>(R.id.radio_load_banner)
                val radioLoadNativeBanner =
                    customLayout.findViewById<RadioButton>(R.id.radio_load_native_banner)



                val btnSave = customLayout.findViewById<Button>(R.id.btn_save)
                builder.setView(customLayout)


                // Same layout as the first banner branch, but the mapping starts at 0: unset or 0
                // checks no-control, 1 banner and 2 native. A stored -1, which the first branch
                // maps to no-control, leaves every radio unchecked here.
                when (AdMMKVUtil.getInt(DecryptUtils.decryptText(""), 0)) {
                    0 -> radioLoadNoControl.isChecked = true
                    1 -> radioLoadBanner.isChecked = true
                    2 -> radioLoadNativeBanner.isChecked = true
                }

                    val dialog = DialogHelper.showStyledDialog(context, builder, null)

                dialog.setCanceledOnTouchOutside(true)


                // It passes 0 where the first banner branch passes 1.
                btnSave.setOnClickListener(
                    RadioSaveClickListener(
                        radioGroup,
                        dialog,
                        0
                    )
                )
            }

            DecryptUtils.decryptText("") -> {
                val builder = AlertDialog.Builder(
                    context
                )

                val dialogTitle = DecryptUtils.decryptText("")
                builder.setTitle(dialogTitle)
                builder.setCancelable(false)

                val customLayout = LayoutInflater.from(context)
                    .inflate(R.layout.layout_test_mock_ad_open, null)

                val mockOpenSplashButton = customLayout
                    .findViewById<SwitchCompat>(R.id.tv_mock_splash_open)
                val mockOpenOpenAdButton = customLayout
                    .findViewById<SwitchCompat>(R.id.tv_mock_openAd_open)
                val mockOpenInnerButton = customLayout
                    .findViewById<SwitchCompat>(R.id.tv_mock_inner_open)
                val mockNoControlButton = customLayout
                    .findViewById<SwitchCompat>(R.id.tv_mock_no_control)
                builder.setView(customLayout)

                // Stored mock values are only read while the debug flag is on
                val innerValue = if (AppSettings.testMode) TestDataHelper.getPreferences().getInt(
                    DecryptUtils.decryptText(""),
                    -1
                ) else -1
                val splashValue = if (AppSettings.testMode) TestDataHelper.getPreferences().getInt(
                    DecryptUtils.decryptText(""),
                    -1
                ) else -1
                val borderValue = if (AppSettings.testMode) TestDataHelper.getPreferences().getInt(
                    DecryptUtils.decryptText(""),
                    -1
                ) else -1

                // No-control is on only when all three values are -1. For example, splash at 1
                // with the others at -1 checks splash alone. A value other than -1 or 1, say 0,
                // turns on neither its own switch nor no-control. With test mode off, all three
                // are -1, so only no-control is checked.
                mockNoControlButton.isChecked = innerValue == -1 && splashValue == -1 && borderValue == -1
                mockOpenSplashButton.isChecked = splashValue == 1
                mockOpenOpenAdButton.isChecked = borderValue == 1
                mockOpenInnerButton.isChecked = innerValue == 1

                    // The dialog is shown before the save button is wired, so the listener can be
                    // given this exact instance.
                    val dialog = DialogHelper.showStyledDialog(context, builder, null)

                dialog.setCanceledOnTouchOutside(true)


                val btnSave = customLayout.findViewById<Button>(R.id.btn_save)
                // The switches are passed in the order no-control, open-ad, splash, inner, which
                // is not the order they were looked up in; this order must match
                // `MockAdSaveClickListener`'s parameters.
                btnSave.setOnClickListener(
                    MockAdSaveClickListener(
                        mockNoControlButton,
                        mockOpenOpenAdButton,
                        mockOpenSplashButton,
                        mockOpenInnerButton,
                        dialog
                    )
                )


            }


        }
        // Each branch's own `dialog` value exists only inside that branch, so this closes the list
        // dialog passed to `onClick`, after any new dialog has already been shown.
        dialog.dismiss()
    }
}
