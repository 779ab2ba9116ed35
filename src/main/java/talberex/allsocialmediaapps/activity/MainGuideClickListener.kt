/*
 * Steps one of the main screen's two guide spotlights. Kind 0 advances the edit guide and hides
 * the recently group; any other kind advances the add guide.
 */
package talberex.allsocialmediaapps.activity

import android.view.View

class MainGuideClickListener(
    private val activity: MainActivity, private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.editGuideSpotlight?.next()
                activity.recentlyGroup?.visibility = View.GONE
            }

            else -> {
                activity.addGuideSpotlight?.next()
            }
        }
    }

}
