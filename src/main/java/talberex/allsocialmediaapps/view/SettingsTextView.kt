/*
 * Builds a settings row from an inflated layout with a leading icon, a label and a trailing icon,
 * all set once from styled attributes in the constructor.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppHelper
import talberex.allsocialmediaapps.R

class SettingsTextView(context: Context, attrs: AttributeSet?):
    LinearLayout(context, attrs, 0){

    lateinit var icon : ImageView
    lateinit var text : TextView
    lateinit var iconToNext : ImageView

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_settings_textview, this, true)

        // Child views are looked up only when attributes are given. Without them the lateinit
        // fields stay unassigned, and reading icon, text or iconToNext throws.
        if (attrs!=null){
            icon = view.findViewById(R.id.icon)
            text = view.findViewById(R.id.text_view)
            iconToNext = view.findViewById(R.id.action_to_next)

            val ty = context.obtainStyledAttributes(
                attrs,
                AppHelper.settingsItemAttrs
            )

            // Index 1 holds the label string resource and index 0 the icon drawable resource; both
            // default to 0.
            val textId = ty.getResourceId(1, 0)
            val icId = ty.getResourceId(0, 0)
            // The trailing icon shows by default and is hidden only when index 2 is explicitly
            // false.
            val showIcon = ty.getBoolean(2, true)

            icon.setImageResource(icId)
            text.setText(textId)
            iconToNext.visibility = if (!showIcon) View.GONE else View.VISIBLE

        }
    }

}
