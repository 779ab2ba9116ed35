/*
 * Runs the statistics screen, its adapter and the duration format under Robolectric. Saving sites
 * through StatisticViewModel stores none of them, and a full setup of StatisticActivity fails
 * inside PieChart. The second test therefore takes the half-built activity from the failed setup,
 * gives it fresh views and an adapter through reflection on its declared fields, and then calls
 * its private methods by name. The adapter rows are bound inside a plain AppCompatActivity
 * instead. The site helper builds each WebsiteData the tests use.
 */
package talberex.allsocialmediaapps

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talberex.allsocialmediaapps.activity.StatisticActivity
import talberex.allsocialmediaapps.adapter.StatisticAdapter
import talberex.allsocialmediaapps.bean.StatisticBean
import talberex.allsocialmediaapps.chart.PieChart
import talberex.allsocialmediaapps.chart.bean.GradientColor
import talberex.allsocialmediaapps.chart.bean.PieEntry
import talberex.allsocialmediaapps.constant.StatisticTypeEnum
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.viewmodel.StatisticViewModel

@RunWith(RobolectricTestRunner::class)
class StatisticTest {
    /**
     * Job 14: visits of three sites in two categories go to the app's store, whose SQL and columns are hidden
     * strings, so it keeps none; the screen itself stops inflating its pie chart at the chart's hidden colour.
     */
    @Test
    fun statisticScreenStopsAtThePieChartsHiddenColourAndTheStoreKeepsNoVisit() {
        // Each save returns a Boolean, so the mapped list shows which of the three sites were
        // stored.
        val model = StatisticViewModel()
        val saved = listOf(site("Alpha", "chat", 600, 3), site("Beta", "chat", 300, 2), site("Gamma", "video", 100, 1))
            .map { model.saveWebsite(it) }
        assertEquals(listOf(false, false, false), saved)
        // The !! fails the test if the model gives null rather than an empty list.
        assertTrue(model.getAllWebsites()!!.isEmpty())

        // The setup failure reaches the test as a RuntimeException, so the check below walks its
        // cause chain to find the PieChart frame.
        val error = assertThrows(RuntimeException::class.java) {
            Robolectric.buildActivity(StatisticActivity::class.java).setup()
        }
        // Color.parseColor("") of the chart's default colour: "" has no first character
        assertTrue(generateSequence(error as Throwable) { it.cause }.any { cause ->
            cause is StringIndexOutOfBoundsException && cause.stackTrace.any { it.className == PieChart::class.java.name }
        })
    }

    /**
     * Behind the stop: the chart's shares are normalised (two decimals, at least 1 %, the rest taken from the
     * largest), a tapped slice shows its percent and duration, and the daily average is the total over the days
     * passed (at least one); the TIMES tab shows counts.
     */
    @Test
    fun sharesSliceTapAndDailyAverage() {
        val controller = Robolectric.buildActivity(StatisticActivity::class.java)
        // setup throws, but the controller still holds the activity it created, so get() below
        // returns that instance.
        assertThrows(RuntimeException::class.java) { controller.setup() }
        val screen = controller.get()
        // These views were never set by the failed inflation, so fresh TextViews are put in place
        // before any method writes to them.
        val percent = TextView(screen).also { screen.set("pieChartPercent", it) }
        val duration = TextView(screen).also { screen.set("pieChartDuration", it) }
        val avg = TextView(screen).also { screen.set("avgContent", it) }
        val total = TextView(screen).also { screen.set("totalContent", it) }
        val adapter = StatisticAdapter(screen, 1).also { screen.set("adapter", it) }

        @Suppress("UNCHECKED_CAST")
        val entries = screen.get("pieEntries") as ArrayList<PieEntry>
        entries.addAll(listOf(
            PieEntry("chat", "1h", 0.5625f, GradientColor(), true), PieEntry("video", "30m", 0.25f),
            PieEntry("news", "20m", 0.1796875f), PieEntry("others", "1m", 0.0078125f)))
        screen.call("normalizePercents")
        // The values are rounded to cents before comparing, to avoid float noise. 0.1796875 ends
        // as 0.17 and not 0.18, so shares are cut, not rounded: 0.56, 0.25, 0.17 and 0.00. The
        // 0.00 is raised to 0.01 and marked too small, and the missing 0.01 of the 0.99 sum goes
        // to the largest share, making 0.57.
        assertEquals(listOf(0.57f, 0.25f, 0.17f, 0.01f), entries.map { Math.round(it.percent * 100) / 100f })
        assertEquals(listOf(false, false, false, true), entries.map { it.isTooSmall })

        // Tapping index 1 writes 0.25 as "25" and its "30m" label, and leaves only that entry
        // enlarged, clearing the first one.
        screen.selectEntry(1)
        assertEquals("25", percent.text.toString())
        assertEquals("30m", duration.text.toString())
        assertEquals(listOf(false, true, false, false), entries.map { it.enlarge })

        val beans = listOf(StatisticBean().copy(site("Alpha", "chat", 5400, 8)), StatisticBean().copy(site("Beta", "video", 1800, 4)))
        // A total of 7200 s over 3 days gives 2400 s per day, which reads "40m0s". The total
        // itself reads "2h0m".
        screen.call("bindStatistics", 7200L, 3, beans, false)
        assertEquals("40m0s", avg.text.toString())
        assertEquals("2h0m", total.text.toString())
        assertEquals(2, adapter.itemCount)

        entries.clear()
        entries.addAll(listOf(PieEntry("chat", "8", 0.67f, GradientColor(), true), PieEntry("video", "4", 0.33f)))
        screen.statisticType = StatisticTypeEnum.TIMES
        // This gives 12 visits (8 + 4) over 0 days. The day count is taken as at least one, so the
        // average is 12/1 = 12, and the duration view shows the first entry's "8" as a count.
        screen.call("bindStatistics", 12L, 0, beans, true)
        assertEquals("12", avg.text.toString())
        assertEquals("12", total.text.toString())
        assertEquals("8 times", duration.text.toString())
    }

    /** The per-site rows: duration or visit count, percent, in both tabs. */
    @Test
    fun adapterRowsShowDurationOrVisitsAndPercent() {
        // A plain host activity stands in, because StatisticActivity cannot finish setup.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = StatisticAdapter(host, 1)
        // 3725 s is 1 h, 2 min and 5 s, and the row shows only hours and minutes, "1h2m".
        val usage = StatisticBean().copy(site("Alpha", null, 3725, 1)).apply { percent = 45 }
        val many = StatisticBean().copy(site("Beta", null, 10, 2500)).apply { displayType = StatisticTypeEnum.TIMES }
        // A count of one reads in the singular, "1 time".
        val once = StatisticBean().copy(site("Gamma", null, 10, 1)).apply { displayType = StatisticTypeEnum.TIMES }
        // USAGE is passed as the tab, yet the last two rows show counts, so each row's own
        // displayType decides its text.
        adapter.updateStatistics(listOf(usage, many, once), StatisticTypeEnum.USAGE)
        // Each holder is created with a throwaway FrameLayout parent and bound by hand, never
        // attached to a RecyclerView.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(FrameLayout(host), 1).also { adapter.onBindViewHolder(it, position) }
        }
        assertEquals(listOf("Alpha", "Beta", "Gamma"), rows.map { it.appName!!.text.toString() })
        assertEquals(listOf("1h2m", "2 times", "1 time"), rows.map { it.appDescription!!.text.toString() })
        assertEquals("45%", rows[0].appPercent!!.text.toString())
        // a row without a list position (not in the list, or being updated) ignores a tap
        rows[0].itemLayout!!.performClick()
        assertNull(shadowOf(host).nextStartedActivity)
    }

    /** The duration format: seconds, minutes and seconds, hours and minutes, days and hours. */
    @Test
    fun durationFormat() {
        assertEquals("45s", AppUtils.formatDuration(null, 45))
        assertEquals("2m5s", AppUtils.formatDuration(null, 125))
        // Seconds are dropped once hours appear.
        assertEquals("1h2m", AppUtils.formatDuration(null, 3725))
        // 90000 s is 25 h, so it reads as one day and one hour; 176400 s is 49 h, which takes the
        // plural "days".
        assertEquals("1 day1h", AppUtils.formatDuration(null, 90000))
        assertEquals("2 days1h", AppUtils.formatDuration(null, 176400))
        assertEquals("0s", AppUtils.formatDuration(null, 0))
        assertEquals("", AppUtils.formatDuration(null, null))
    }

    /**
     * The URL is built from the name, seconds go to duration and visits go to times.
     */
    private fun site(name: String, category: String?, seconds: Long, visits: Int) = WebsiteData().apply {
        this.name = name
        this.url = "https://$name.example"
        this.category = category
        duration = seconds
        times = visits
    }

    /**
     * getDeclaredField finds only fields declared on StatisticActivity itself, not inherited ones.
     */
    private fun StatisticActivity.field(name: String) =
        StatisticActivity::class.java.getDeclaredField(name).apply { isAccessible = true }

    private fun StatisticActivity.get(name: String): Any? = field(name).get(this)

    private fun StatisticActivity.set(name: String, value: Any?) = field(name).set(this, value)

    /**
     * The method is chosen by name alone, taking the first match and ignoring parameter types. The
     * arguments must fit that method, and boxed values such as 7200L are unboxed by invoke.
     */
    private fun StatisticActivity.call(name: String, vararg args: Any?): Any? =
        StatisticActivity::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(this, *args)
}
