/*
 * Refreshes DimensionUtil for SettingsActivity each time the dialog this listener is attached to
 * is dismissed.
 */
package talberex.allsocialmediaapps.activity

import android.content.DialogInterface

import app.util3.DimensionUtil

class SettingsDismissListener(
    private val settings: SettingsActivity
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        DimensionUtil.refresh(settings)
    }
}
