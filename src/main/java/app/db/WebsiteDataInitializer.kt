/*
 * Loads a bundled website list from an asset through the native Decoder, adds versioned blocks
 * newer than the version stored in MMKV to the website database, and keeps MMKV flags in step.
 * importWebsiteData drives the flow: it parses the JSON array, runs the one-time helpers
 * updateCategoryData and normalizeWebsiteData for blocks already imported, inserts new entries,
 * seeds default my-app rows and then applies a pending language choice. The three data sources are
 * created lazily by their getters and kept in the object's fields, so every step shares the same
 * instances.
 */
package app.db

import android.app.Application
import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import app.common.support.AppUtils
import app.db.website.AppDataCallback
import app.db.website.AppDataCallbackImpl
import app.db.website.DefaultLocalSource
import app.db.website.LocalSource
import app.db.website.WebsiteDao
import app.db.website.WebsiteDaoImpl
import app.tool.decode.Decoder
import app.util3.MsgLogger
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.CategoryNameMapper
import talberex.allsocialmediaapps.util.LanguageInfoUtil
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.SharePreferenceUtils
import talberex.allsocialmediaapps.util.WebSiteDataUtil
import talberex.allsocialmediaapps.util.lang.LocalizedContext
import java.util.Locale

object WebsiteDataInitializer {
    /**
     * Set lazily by getWebsiteSource. It is public, so it can also be assigned from outside before
     * first use.
     */
    var websiteSource: WebsiteDaoImpl? = null
    var localSource: DefaultLocalSource? = null
    var myAppSource: AppDataCallbackImpl? = null
    /**
     * Read from MsgApplication.instance when this object is first accessed. It is used where a
     * Context is needed but none is passed in.
     */
    val application: Application

    init {
        application = MsgApplication.instance
    }

    /**
     * Expects the asset to hold a JSON array of objects. Each object needs an int version and may
     * hold an array of website entries.
     */
    fun importWebsiteData(context: LocalizedContext) {
        MsgLogger.log(context, logTag() + AppUtils.decryptText(""))
        MsgLogger.log(context, logTag() + AppUtils.decryptText(""))
        val assets: AssetManager = context.assets
        val fileName = AppUtils.decryptText("")
        // Decoding may fail when the native library is unavailable
        val json: String? = try {
            if (Decoder.isLoaded) {
                Decoder.getAllJsonNative(assets, fileName)
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        try {
            // When decoding gave null, the empty string makes the JSONArray constructor throw
            // JSONException. The catch below then skips the import and addMatchingAppData, but the
            // language step still runs.
            val jsonArray = JSONArray(json ?: "")
            if (jsonArray.length() > 0) {
                MsgLogger.log(
                    context,
                    logTag() + AppUtils.decryptText("")
                )
                val databaseData: MutableList<WebsiteData> = ArrayList<WebsiteData>()

                // Read once before the loop, so every block is compared with the version from the
                // previous import and not with one raised during this loop.
                val currVersion: Int = SharePreferenceUtils.getMmkv().getInt(AppUtils.decryptText(""), 0)
                MsgLogger.log(
                    context,
                    logTag() + AppUtils.decryptText("")
                            + currVersion
                )

                for (i in 0..<jsonArray.length()) {
                    // Each element must be a JSON object. getInt on the next line throws
                    // JSONException if the version is missing.
                    val json: JSONObject = jsonArray.optJSONObject(i)!!
                    val version = json.getInt(AppUtils.decryptText(""))
                    MsgLogger.log(
                        context,
                        logTag() + AppUtils.decryptText("")
                                + version
                    )
                    // Example: with a stored version of 2, blocks 1, 3 and 4 give one helper call
                    // for block 1 and imports for blocks 3 and 4.
                    if (version > currVersion) {
                        val data = json.optJSONArray(AppUtils.decryptText(""))
                        if (data != null && data.length() > 0) {
                            for (j in 0..<data.length()) {
                                val databaseBean = WebsiteData().parseFromJson(data.optJSONObject(j))
                                // Entries with an empty name or url are dropped. A block whose
                                // entries are all dropped still advances the stored version.
                                if (!TextUtils.isEmpty(databaseBean.name) && !TextUtils.isEmpty(
                                        databaseBean.url
                                    )
                                ) {
                                    databaseData.add(databaseBean)
                                }
                            }
                            val versionKey = AppUtils.decryptText("")
                            // Written only when the block has entries, so a newer block with an
                            // empty or missing array leaves the stored version as it was. With
                            // several newer blocks, the last one in array order sets the value.
                            SharePreferenceUtils.getMmkv().putInt(versionKey, version)
                        }
                    }else{
                        // Runs for every old block, but both helpers check an MMKV flag and do
                        // their work only once.
                        updateCategoryData(context = context)
                        normalizeWebsiteData(context = context)
                    }
                }


                // Entries from all newer blocks are gathered first and inserted in one insertAll
                // call.
                if (databaseData.size > 0) {
                    getWebsiteSource()?.insertAll(context, ArrayList(databaseData))

                    MessageLanguageUtils.getLanguageMmkv().encode(AppUtils.decryptText(""), true)
                    LanguageInfoUtil.instance
                    MessageLanguageUtils.getLanguageMmkv().encode(AppUtils.decryptText(""), true)

                    // A stored version of 0 means nothing was imported before, so mode is switched
                    // off. On later imports the names of the new sites are cached and persisted,
                    // and mode is switched on.
                    if (currVersion == 0) {
                        WebSiteDataUtil.setMode(false)
                    } else {
                        val sitSet = HashSet<String>()
                        for (databaseBean in databaseData) {
                            if (databaseBean != null) {
                                val name = databaseBean.name
                                if (name != null) {
                                    sitSet.add(name)
                                }
                            }
                        }
                        WebSiteDataUtil.cachedSites = sitSet.toMutableSet()
                        WebSiteDataUtil.getMmkv().encode(AppUtils.decryptText(""), WebSiteDataUtil.cachedSites)
                        WebSiteDataUtil.setMode(true)
                    }
                    val versionCode = com.blankj.utilcode.util.AppUtils.getAppVersionCode()
                    // Storing the app version code here keeps the else branch below from resetting
                    // mode on the next launch of the same build.
                    WebSiteDataUtil.getMmkv().encode(WebSiteDataUtil.versionCodeKey, versionCode)
                } else {
                    val mmkv: MMKV = WebSiteDataUtil.getMmkv()
                    val versionCodeKey = WebSiteDataUtil.versionCodeKey
                    // With nothing new to insert, mode is cleared only when the app version code
                    // differs from the one stored, for example after an app update.
                    if (mmkv.decodeInt(versionCodeKey, 0) != com.blankj.utilcode.util.AppUtils.getAppVersionCode()) {
                        val versionCode = com.blankj.utilcode.util.AppUtils.getAppVersionCode()
                        WebSiteDataUtil.getMmkv().encode(versionCodeKey, versionCode)
                        WebSiteDataUtil.setMode(false)
                    }
                }
            }
            // Runs whether or not entries were inserted, but not after a JSONException.
            addMatchingAppData()
        } catch (e: JSONException) {
            e.printStackTrace()
            MsgLogger.log(
                context,
                logTag() + AppUtils.decryptText("") + e.message
            )
        }
        val mmkv: MMKV = MessageLanguageUtils.getLanguageMmkv()
        val dbLanguageKey = MessageLanguageUtils.languageByDbKey
        val language = mmkv.decodeInt(dbLanguageKey, -1)
        // The stored value is reset to -1 before mapping, so a pending choice is applied only
        // once. Example: 2 maps to Locale.FRANCE, and "fr" is written under languageKey.
        if (language > 0) {
            var locale: Locale
            MessageLanguageUtils.getLanguageMmkv().encode(dbLanguageKey, -1)
            when (language) {
                0 -> {
                    locale = Locale.ENGLISH
                }

                1 -> {
                    locale = Locale.GERMAN
                }

                2 -> {
                    locale = Locale.FRANCE
                }

                3 -> {
                    locale = Locale(
                        AppUtils.decryptText(""),
                        AppUtils.decryptText("")
                    )
                }

                4 -> {
                    locale = Locale(
                        AppUtils.decryptText(""),
                        ""
                    )
                }

                else -> {
                    locale = Locale.getDefault()
                }
            }
            MessageLanguageUtils.getLanguageMmkv().encode(MessageLanguageUtils.languageKey, locale.language)
        }
    }

    /**
     * 添加与网站数据匹配的应用数据
     */
    private fun addMatchingAppData() {
        // Seeding happens only while the my-app table is empty, so existing user choices are never
        // added to.
        val myApps = getMyAppDataSource()?.getAllMyApps()
        if ((myApps?.size ?: 0) > 0) return

        val defaultSet = WebSiteDataUtil.defaultMyApp
        val websites = getWebsiteSource()?.getAll(application)
        websites?.forEach { web ->
            if (defaultSet.contains(web.name)) {
                val myAppData = MyAppData().apply {
                    websiteIds = web.id.toString()
                    type = 0
                }
                getMyAppDataSource()?.insertMyApp(application, myAppData)
            }
        }
    }

    /**
     * Appends an extra category to a fixed set of websites, matched by name, and saves each change
     * with updateBasic.
     */
    private fun updateCategoryData(context: LocalizedContext){
        if(!MessageLanguageUtils.getLanguageMmkv().decodeBool(AppUtils.decryptText(""))) {
            // The flag is set before the updates, so an update that fails partway is not retried
            // on a later import.
            MessageLanguageUtils.getLanguageMmkv().encode(AppUtils.decryptText(""), true)


            val webs = getWebsiteSource()?.getAll(context)
            webs?.forEach { web ->
                // Selected websites get an extra category appended once
                when (web.name) {
                    AppUtils.decryptText("") -> {
                        web.category += AppUtils.decryptText("")
                        getWebsiteSource()?.updateBasic(context, web)
                    }

                    AppUtils.decryptText("") -> {
                        web.category += AppUtils.decryptText("")
                        getWebsiteSource()?.updateBasic(context, web)
                    }

                    AppUtils.decryptText("") -> {
                        web.category += AppUtils.decryptText("")
                        getWebsiteSource()?.updateBasic(context, web)
                    }

                    AppUtils.decryptText("") -> {
                        web.category += AppUtils.decryptText("")
                        getWebsiteSource()?.updateBasic(context, web)
                    }

                    AppUtils.decryptText("") -> {
                        web.category += AppUtils.decryptText("")
                        getWebsiteSource()?.updateBasic(context, web)
                    }
                }
            }
        }
    }

    /**
     * 标准化网站数据
     */
    private fun normalizeWebsiteData(context: LocalizedContext) {
        LanguageInfoUtil.instance
        if (!MessageLanguageUtils.getLanguageMmkv().decodeBool(AppUtils.decryptText(""))) {
            val websites = getWebsiteSource()?.getAll(context)
            websites?.forEach { web ->
                web.category = CategoryNameMapper.nameListToIdList(web.category)
                val url = web.url
                if (url != null) {
                    if (url.startsWith(AppUtils.decryptText(""))) {
                        web.url = AppUtils.decryptText("")
                    }
                }
                getWebsiteSource()?.updateBasic(context, web)
            }
            LanguageInfoUtil.instance
            // Unlike updateCategoryData, the done flag is written only after the loop finishes. If
            // the loop throws, the whole conversion runs again on the next import.
            MessageLanguageUtils.getLanguageMmkv().encode(AppUtils.decryptText(""), true)
        }
    }


    fun logTag(): String {
        return AppUtils.decryptText("")
    }

    

    /**
     * Creates an AppDataCallbackImpl on first call and returns the same instance after that.
     */
    fun getMyAppDataSource(): AppDataCallback?{
        if(myAppSource == null){
            MsgLogger.log(application, logTag() + AppUtils.decryptText(""))
            myAppSource = AppDataCallbackImpl()
        }
        return myAppSource
    }


    /**
     * Unlike the other getters, this one returns a non-null type, so callers need no null check.
     */
    fun getLocalSource(context: Context): LocalSource {
        if (localSource == null) {
            MsgLogger.log(context, logTag() + AppUtils.decryptText(""))
            localSource = DefaultLocalSource()
        }
        return localSource!!
    }

    /**
     * Lazily creates the one shared WebsiteDaoImpl that is used for every insert, read and update
     * in this object.
     */
    fun getWebsiteSource(): WebsiteDao? {
        if (websiteSource == null) {
            MsgLogger.log(application, logTag() + AppUtils.decryptText(""))
            websiteSource = WebsiteDaoImpl()
        }
        return websiteSource
    }
}
