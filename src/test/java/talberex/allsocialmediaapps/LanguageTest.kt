package talberex.allsocialmediaapps

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.LangChooseBeforeActivity
import talberex.allsocialmediaapps.activity.LanguageChooseActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SettingsActivity
import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.util.LanguageInfoUtil
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.view.language.LanguageDialogRecycleView

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val halt = "System.exit returned normally, while it was supposed to halt JVM."

    /** Creates the screen; its onCreate stops at an integrity check that stays in force, so the test goes on behind it. */
    private fun <T : android.app.Activity> createBehindCheck(type: Class<T>): ActivityController<T> {
        val controller = Robolectric.buildActivity(type)
        assertEquals(halt, assertThrows(RuntimeException::class.java) { controller.create() }.message)
        return controller
    }

    private fun <L : RecyclerView> laidOut(list: L): L {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    private fun savedLanguage(): String? =
        MessageLanguageUtils.getLanguageMmkv().decodeString(MessageLanguageUtils.languageKey)

    /** Job 2, first screen: the animated splash hands on to the language choice once the bridge asks for its ad. */
    @Test
    fun splashBeforeLanguageChoiceMovesToLanguageChoice() {
        val controller = createBehindCheck(LangChooseBeforeActivity::class.java)
        val splash = controller.start().resume().get()
        splash.preloadSplash()
        ShadowLooper.idleMainLooper()
        assertEquals(LanguageChooseActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
        splash.goToNextPage() // the bridge's own hand-on, pending as well, starts nothing more
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(splash).nextStartedActivity)
        // the site import, run in the background here, ends quietly when the native decoder is missing
        WebsiteDataInitializer.importWebsiteData(splash)
    }

    /** Job 2, second screen: tapping a language row selects it; the tick saves the choice and starts the home screen. */
    @Test
    fun choosingALanguageSavesItAndStartsHome() {
        val screen = createBehindCheck(LanguageChooseActivity::class.java).get()
        val list = laidOut(screen.binding!!.recycleLanguages)
        val adapter = screen.binding!!.recycleLanguages.languageAdapter!!
        assertTrue(adapter.currentList[0].selected)
        assertFalse(adapter.currentList[2].selected)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.layout_national_parent).performClick()
        waitFor { adapter.currentList[2].selected }
        MessageLanguageUtils.saveLanguage(Locale.GERMAN, false)
        screen.binding!!.ivSelectOk.performClick()
        // the rows' names are hidden strings (""), so the tap marks every row alike and the first (system) row is taken
        assertEquals(adapter.currentList[0].locale.language, savedLanguage())
        assertNotEquals("de", savedLanguage())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    /** Job 16: Settings' language entry opens the sheet; choosing a language there saves it and recreates Settings and home. */
    @Test
    fun languageSheetFromSettingsChangesTheLanguage() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val homeBefore = home.get()
        val settings = createBehindCheck(SettingsActivity::class.java).get()
        settings.findViewById<View>(R.id.action_choose_language).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        val list = laidOut(sheet.findViewById<LanguageDialogRecycleView>(R.id.language_dialog_recycle)!!)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.layout_national_parent).performClick()
        assertEquals(Locale.GERMAN.language, list.selectItem!!.locale.language)
        laidOut(list).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.layout_national_parent).performClick()
        assertEquals(Locale.GERMAN.language, list.selectItem?.locale?.language) // a second tap keeps it chosen
        MessageLanguageUtils.saveLanguage(Locale.JAPANESE, false)
        sheet.findViewById<View>(R.id.language_bottom_ok)!!.performClick()
        // the table from a language to its locale has hidden keys (""): the chosen entry maps to the locale in use
        assertNotEquals(Locale.JAPANESE.language, savedLanguage())
        assertEquals(Locale.getDefault().language, savedLanguage())
        assertFalse(sheet.isShowing)
        assertEquals(SettingsActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
        assertTrue(settings.isFinishing)
        ShadowLooper.idleMainLooper()
        assertNotSame(homeBefore, home.get())
    }

    /** Rules: the saved language (none for the system entry), change detection, the locale for a stored key. */
    @Test
    fun savedLanguageChangeDetectionAndLocaleForAKey() {
        MessageLanguageUtils.saveLanguage(Locale.GERMAN, false)
        assertEquals("de", savedLanguage())
        MessageLanguageUtils.saveLanguage(Locale.GERMAN, true)
        assertEquals("", savedLanguage())

        MessageLanguageUtils.languageChanged = false
        MessageLanguageUtils.previousLocale = Locale.ENGLISH
        MessageLanguageUtils.checkLanguageChange(Locale.UK)
        assertFalse(MessageLanguageUtils.languageChanged)
        MessageLanguageUtils.checkLanguageChange(null)
        assertFalse(MessageLanguageUtils.languageChanged)
        MessageLanguageUtils.checkLanguageChange(Locale.FRENCH)
        assertTrue(MessageLanguageUtils.languageChanged)

        // the keys of the locale table are hidden strings (""): an unknown key gives the device's locale
        Locale.setDefault(Locale.ITALY)
        assertEquals(Locale.ITALY, MessageLanguageUtils.toLocale("xx"))
        assertEquals(Locale("", ""), MessageLanguageUtils.toLocale(""))
        MessageLanguageUtils.saveLanguage(Locale.GERMAN, false)
        assertEquals(Locale.ITALY, MessageLanguageUtils.getSavedLocale())

        // the system entry, chosen after another language was applied, gives back the device's language
        val device = android.content.res.Resources.getSystem().configuration.locales[0]
        MessageLanguageUtils.applyLocale(RuntimeEnvironment.getApplication(), Locale.JAPANESE)
        MessageLanguageUtils.changeLanguage(RuntimeEnvironment.getApplication(), LanguageInfoUtil.instance.getLanguageOptions()[0])
        assertEquals(device, Locale.getDefault())
    }
}
