/*
 * A banner loader reporting ad type 1 to MultiAdLoader; instance is a Lazy shared object.
 */
package talberex.allsocialmediaapps.ad.multi_ad

class MultiTypeHomeBanner : MultiAdLoader() {

    companion object {
        val instance = lazy { MultiTypeHomeBanner() };
    }

    override fun getAdType() = 1;
}
