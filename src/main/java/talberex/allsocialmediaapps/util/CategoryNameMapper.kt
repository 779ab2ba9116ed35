/*
 * Translates between category names, numeric category ids and localized display strings.
 * `nameToCategoryId` is the master table; `categoryIdToName` is built from it as its inverse, and
 * `categoryIdToStringRes` maps the same ids 0 to 14 to string resources. `idToName` and
 * `nameListToIdList` convert stored values in each direction. `localizedCategoryName` looks up the
 * resource for an id and reads it in the saved message language through `getString`.
 */
package talberex.allsocialmediaapps.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import talberex.allsocialmediaapps.R
import app.common.support.AppUtils
import java.util.Locale

object CategoryNameMapper {

    /**
     * Keys are decoded at object initialization; ids run from 0 to 14 with one name each.
     */
    val nameToCategoryId = hashMapOf(
        AppUtils.decryptText("") to 0,
        AppUtils.decryptText("") to 1,
        AppUtils.decryptText("") to 2,
        AppUtils.decryptText("") to 3,
        AppUtils.decryptText("") to 4,
        AppUtils.decryptText("") to 5,
        AppUtils.decryptText("") to 6,
        AppUtils.decryptText("") to 7,
        AppUtils.decryptText("") to 8,
        AppUtils.decryptText("") to 9,
        AppUtils.decryptText("") to 10,
        AppUtils.decryptText("") to 11,
        AppUtils.decryptText("") to 12,
        AppUtils.decryptText("") to 13,
        AppUtils.decryptText("") to 14
    )

    /**
     * Inverts `nameToCategoryId`. If two decoded names were equal, the map would hold only one of
     * them, and that id would then have no name here.
     */
    val categoryIdToName = HashMap<Int, String>().apply {
        for ((name, id) in nameToCategoryId) {
            this[id] = name
        }
    }

    val categoryIdToStringRes = hashMapOf(
        0 to R.string.allmessage_categories_business,
        1 to R.string.allmessage_categories_for_you,
        2 to R.string.allmessage_categories_entertainmet,
        3 to R.string.allmessage_categories_lifestyle,
        4 to R.string.allmessage_categories_news_magazines,
        5 to R.string.allmessage_categories_shopping,
        6 to R.string.allmessage_categories_social,
        7 to R.string.allmessage_categories_tools,
        8 to R.string.allmessage_categories_productivity,
        9 to R.string.allmessage_categories_music_audio,
        10 to R.string.customize,
        11 to R.string.allmessage_recently_used,
        12 to R.string.allmessage_my_apps,
        13 to R.string.something_else,
        14 to R.string.plus_new
    )
    /**
     * Returns the mapped name only for a numeric id found in the table, for example "3" gives the
     * name stored for id 3. Null, non-numeric text, "-1" or an unknown id such as "99" come back
     * unchanged.
     */
    fun idToName(value: String?): String? {
        android.util.Log.d("", "" + "")

        val id = value?.toIntOrNull() ?: -1

        return if (id != -1) {
            categoryIdToName[id] ?: value
        } else {
            value
        }
    }
    /**
     * Returns an empty string for null or empty input. Otherwise each recognised name becomes its
     * id and anything else is kept as it is.
     */
    fun nameListToIdList(nameList: String?): String {
        if(nameList==null || nameList.isEmpty()){
            return ""
        }
        var result:String = ""
        // The list is split on a decoded separator but rejoined below with ",", so the output can
        // use a different delimiter from the input.
        val list: List<String> = nameList.split(AppUtils.decryptText(""))
        // With two or more parts, each part is mapped and the results are joined with commas, for
        // example two known names with ids 1 and 5 give "1,5".
        if(list.isNotEmpty()&&list.size>1){
            val processedList = list.map { item ->
                val categoryId = nameToCategoryId[item]
                val finalItem = categoryId ?: item
                finalItem
            }

            processedList.forEachIndexed { index, part ->
                if (result.isEmpty()) {
                    result = part.toString()
                } else {
                   result = result + "," + part.toString()
                }
            }
            return result
        }else{
            // A single part means no separator was found, so the whole string is looked up
            // directly; an unknown name is returned unchanged.
            val categoryId = nameToCategoryId[nameList]
            result = categoryId?.toString() ?: nameList
            return result
        }
    }
    /**
     * Only an id that parses and has an entry in `categoryIdToStringRes` is localized. Any other
     * input, including null, is returned as it was passed in.
     */
    fun localizedCategoryName(context: Context, categoryId: String?): String? {
        val id = categoryId?.toIntOrNull() ?: -1

        if (id != -1) {
            val resId = categoryIdToStringRes[id]
            if (resId != null) {
                val language = MessageLanguageUtils.getSavedLocale().language
                return getString(context.applicationContext, resId, language)
            }
        }

        return categoryId
    }

    /**
     * Sets the locale of the app's resources to `language` with no country, then reads `resId`
     * from them. It returns an empty string if the package lookup or the string lookup fails.
     */
    private fun getString(context: Context, resId: Int, language: String): String {
        var res: Resources? = null
        try {
            val pm = context.packageManager
            val appRes = pm.getResourcesForApplication(context.getPackageName())
            val configuration = appRes.configuration
            val locale = Locale(language, "")
            configuration.locale = locale
            // Writes the locale into the configuration of the resources returned by the package
            // manager before the string is read.
            appRes.updateConfiguration(configuration, null)
            res = appRes
        } catch (e: PackageManager.NameNotFoundException) {
        }

        var string = ""
        if (res != null) {
            try {
                string = res.getString(resId)
            } catch (ignored: Exception) {
            }
        }

        return string
    }
}
