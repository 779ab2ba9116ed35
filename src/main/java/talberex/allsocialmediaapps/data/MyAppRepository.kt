package talberex.allsocialmediaapps.data

import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.db.bean.MyAppData

class MyAppRepository : BaseRepository() {

    fun findMyAppData(keyword: String): MyAppData? {
        return WebsiteDataInitializer.getMyAppDataSource()?.find(getContext(), keyword)
    }
}
