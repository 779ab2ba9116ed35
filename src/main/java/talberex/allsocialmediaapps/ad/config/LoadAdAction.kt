/*
 * A singleton no-argument function object whose invoke does nothing.
 */
package talberex.allsocialmediaapps.ad.config

internal object LoadAdAction : () -> Unit {
    override fun invoke() {
    }
}
