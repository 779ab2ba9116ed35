/*
 * Steps a main-screen guide spotlight and hides the guide target. Kind 0 advances the edit guide
 * before hiding; other kinds hide first, then advance the add guide.
 */
package talberex.allsocialmediaapps.activity

import android.view.View

class MainSpotlightClickListener(
    private val activity: MainActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.editGuideSpotlight?.next()
                activity.hideGuideTarget()
            }

            else -> {
                activity.hideGuideTarget()
                activity.addGuideSpotlight?.next()
            }
        }
    }

}
