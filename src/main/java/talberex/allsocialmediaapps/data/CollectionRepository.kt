package talberex.allsocialmediaapps.data

import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.db.bean.MyAppData

class CollectionRepository : BaseRepository() {

    fun findCollection(keyword: String): MyAppData? {
        return WebsiteDataInitializer.getMyAppDataSource()?.find(getContext(), keyword)
    }
}
