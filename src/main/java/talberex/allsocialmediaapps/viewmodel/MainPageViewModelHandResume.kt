/*
 * Rebuilds the recent-website list: null entries of originRecent and those whose ids are already
 * in websiteGroup are skipped, then websiteGroup is put in front and the result is published to
 * websiteListLiveData.
 */
package talberex.allsocialmediaapps.viewmodel

import talberex.allsocialmediaapps.db.bean.WebsiteData

fun MainPageViewModel.mergeRecentlyList(
    originRecent: List<WebsiteData?>?,
    newRecentlyList: MutableList<WebsiteData>
) {
    val idSet = HashSet<Long>()
    for (website in websiteGroup) {
        idSet.add(website.id)
    }
    if (originRecent != null) {
        for (website in originRecent) {
            website ?: continue
            if (!idSet.contains(website.id)) {
                newRecentlyList.add(website)
            }
        }
    }
    // Grouped websites go to the front of the list
    newRecentlyList.addAll(0, websiteGroup)
    websiteListLiveData.value = ArrayList<WebsiteData?>(newRecentlyList)
    // Clearing both collections does not touch the published list, which is a separate ArrayList
    // copy.
    websiteGroup.clear()
    pendingWebsites.clear()
}
