/*
 * One pie-chart slice with a title, subtitle, percent share and optional gradient, plus a subtitle
 * shortened by thousands for display.
 */
package talberex.allsocialmediaapps.chart.bean

import app.common.support.AppUtils.Companion.decryptText
import java.io.Serializable

data class PieEntry(
    val title: String,
    val subTitle: String,
    var percent: Float = 0f,
    var gradientColor: GradientColor? = null,
    var enlarge: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID = -117L
    }

    /**
     * These two are declared in the body, so they are left out of the data class equals, hashCode,
     * copy and component functions.
     */
    var isTooSmall: Boolean = false
    var originPercent: Float = 0f

    override fun toString(): String {
        return decryptText("") + title + decryptText("") + subTitle + decryptText("") +
            percent + decryptText("") + gradientColor + decryptText("") + enlarge + ")"
    }

    /**
     * A numeric subtitle above 1000 is integer-divided by 1000, so "2500" gives "2"; "1000" itself
     * and any text that fails to parse come back unchanged.
     */
    fun getSubTitleTime(): String {
        return try {
            if (subTitle.toInt() > 1000) {
                (subTitle.toInt() / 1000).toString() + ""
            } else {
                subTitle
            }
        } catch (e: Exception) {
            subTitle
        }
    }
}
