/*
 * Loader inheriting MultiAdLoader, reporting ad type 2; instance is a Lazy, read through value.
 */
package talberex.allsocialmediaapps.ad.multi_ad

class MultiTypeSettingBanner : MultiAdLoader() {

    companion object {
        val instance = lazy { MultiTypeSettingBanner() }
    }

    override fun getAdType(): Int {
        return 2
    }
}
