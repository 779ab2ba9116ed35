/*
 * Password dialog callback for SettingsActivity. On both confirm and cancel it syncs the password
 * switch with the stored lock PIN: checked when a PIN is set, unchecked when the PIN is null or
 * empty.
 */
package talberex.allsocialmediaapps.activity

import android.text.TextUtils

import password.PasswordDialogCallback

class SettingsSwitchListener(
    private val activity1: SettingsActivity
) : PasswordDialogCallback {

    override fun onConfirm() {
        val cid = talberex.allsocialmediaapps.util.AppSettings.lockPin
        activity1.passwordSwitch.setChecked(!TextUtils.isEmpty(cid))
    }

    override fun onCancel() {
        val cid = talberex.allsocialmediaapps.util.AppSettings.lockPin
        activity1.passwordSwitch.setChecked(!TextUtils.isEmpty(cid))
    }
}
