/*
 * Saves an edited app bean: its single website, if present, is updated in the repository and
 * announced through AppDataController before the bean itself is saved.
 */
package talberex.allsocialmediaapps.viewmodel

import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.data.AppDataController

fun MainPageViewModel.updateAppBeanWebsite(
    appBean: AppBean
) {
    val website = appBean.singleWebsite
    if (website != null) {
        repository.updateWebsite(website)
        AppDataController.getInstance().notifyWebsiteUpdated(website);
    }
    repository.saveAppBean(appBean)
}
