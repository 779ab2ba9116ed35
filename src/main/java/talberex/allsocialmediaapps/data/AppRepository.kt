package talberex.allsocialmediaapps.data

import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.bean.AppBean

class AppRepository : BaseRepository() {

    fun saveAppBean(data: AppBean) {
        WebsiteDataInitializer.getMyAppDataSource()?.let {
            it.saveAppBean(getContext(), data)
        }
    }

}
