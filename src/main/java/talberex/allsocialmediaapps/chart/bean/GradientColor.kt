/*
 * Serializable start and end color pair for a gradient; both default to 0.
 */
package talberex.allsocialmediaapps.chart.bean

import java.io.Serializable

class GradientColor(val startColor: Int = 0, val endColor: Int = 0) : Serializable {
    companion object {
        private const val serialVersionUID = -2077087689L
    }
}
