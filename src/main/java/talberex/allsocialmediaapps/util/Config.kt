/*
 * Shares one Config through a lazily created, synchronized companion instance.
 */
package talberex.allsocialmediaapps.util

class Config {


    companion object {

        val instance: Config by lazy {
            Config()
        }
    }

}
