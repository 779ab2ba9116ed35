/*
 * A banner loader reporting ad type 0 to MultiAdLoader; instance is a Lazy shared object.
 */
package talberex.allsocialmediaapps.ad.multi_ad

class MultiTypeAllAppBanner : MultiAdLoader() {
    companion object {
         val instance = lazy { MultiTypeAllAppBanner() };
    }

    override fun getAdType() = 0;
}
