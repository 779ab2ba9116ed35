package talberex.allsocialmediaapps.util

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/** Shows [text] as a short toast near the bottom ([yOffset] px up), in the given colours where the toast has a view. */
fun showToast(backgroundColor: Int, textColor: Int, yOffset: Int, context: Context, text: CharSequence) {
    val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
    @Suppress("DEPRECATION")
    toast.view?.let { view ->
        view.background?.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN)
        view.findViewById<TextView>(android.R.id.message)?.setTextColor(textColor)
    }
    toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, yOffset)
    toast.show()
}
