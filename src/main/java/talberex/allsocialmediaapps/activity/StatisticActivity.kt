/*
 * Shows website statistics as a pie chart of the top categories, four tag views, average and total
 * figures, and a per-site list, in one of two modes: time spent or visit counts. initUsageData and
 * initTimesData read websites from StatisticViewModel on the IO dispatcher. They compute integer
 * per-site percentages and per-category totals, then switch to the main thread to rebuild the
 * shared pieEntries list, rescale it with normalizePercents and pass everything to bindStatistics.
 * bindStatistics fills the chart and tags and calls selectEntry(0); later taps on the chart or a
 * tag also go through selectEntry. With no usage data, setEmptyView shows an overlay fed by demo
 * JSON, while onResume reloads the mode held in statisticType and onDestroy cancels the scope.
 */
package talberex.allsocialmediaapps.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import app.tool.decode.Decoder
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import app.common.support.CoroutineLauncher
import app.common.support.AppUtils.Companion.decryptText
import app.common.support.AppUtils.Companion.roundFloat
import app.util.AppHelper
import app.integrity.AppIntegrity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import app.security.SignatureVerifier
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_banner.BannerSecondLevelLifeCycle
import talberex.allsocialmediaapps.adapter.StatisticAdapter
import talberex.allsocialmediaapps.bean.StatisticBean
import talberex.allsocialmediaapps.bean.StatisticDemoBean
import talberex.allsocialmediaapps.chart.PieChart
import talberex.allsocialmediaapps.chart.bean.GradientColor
import talberex.allsocialmediaapps.chart.bean.PieEntry
import talberex.allsocialmediaapps.constant.StatisticTypeEnum
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.CategoryNameMapper
import talberex.allsocialmediaapps.util.DebouncedClickListener
import talberex.allsocialmediaapps.view.ActionBar
import talberex.allsocialmediaapps.view.StatisticTagView
import talberex.allsocialmediaapps.viewmodel.StatisticViewModel
import app.ads.util.AppUtils
import app.util3.MsgLogger

class StatisticActivity : BaseActivity(), View.OnClickListener {

    /**
     * Scope for every background load in this activity; onDestroy cancels it.
     */
    private val scope = AppUtils.createCoroutineScope()
    /**
     * Pie slices currently shown, at most four when built by the loaders. The loaders,
     * bindStatistics, selectEntry and onClick all share this list, and it is only cleared and
     * refilled inside Main-dispatcher blocks.
     */
    private val pieEntries = ArrayList<PieEntry>()
    /**
     * Current mode. It decides which loader onResume runs and whether selectEntry and
     * bindStatistics format subtitles as visit counts or as durations.
     */
    var statisticType: StatisticTypeEnum = StatisticTypeEnum.USAGE
    private val viewModel by viewModels<StatisticViewModel>()
    /**
     * Self-reference set in initData and passed to AppUtils.formatDuration.
     */
    private var context: StatisticActivity? = null
    private var actionBar: ActionBar? = null
    private var pieChart: PieChart? = null
    private var pieChartPercent: TextView? = null
    private var pieChartDuration: TextView? = null
    /**
     * Tag views 1 to 4 map one-to-one to pieEntries indices 0 to 3, in this order, in
     * bindStatistics, selectEntry and onClick.
     */
    private var tagView1: StatisticTagView? = null
    private var tagView2: StatisticTagView? = null
    private var tagView3: StatisticTagView? = null
    private var tagView4: StatisticTagView? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var demoView: View
    private lateinit var demoTextView: View
    private var avgContent: TextView? = null
    private var totalContent: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var bannerLayout6: FrameLayout? = null
    private var adsDivider: View? = null
    private var adapter: StatisticAdapter? = null
    private val tag: String = decryptText("")

    override fun initData() {
        context = this
        setContentLayout(R.layout.activity_statistic)
        lifecycle.addObserver(BannerSecondLevelLifeCycle(this,bannerLayout6,adsDivider))
        // Both signature checks run once, after the layout is set and the banner observer is
        // registered.
        AppIntegrity.verifySignature(this)
        SignatureVerifier.verifySignature(this)
    }

    /**
     * Makes the entry at selectedIndex the highlighted one: it updates the centre percent and
     * subtitle, moves the enlarge flag, tells the chart which slice to shrink and which to grow,
     * and animates the matching tag view. An index past the end of pieEntries is ignored.
     */
    fun selectEntry(selectedIndex: Int) {
        val list = pieEntries
        // Guards taps on the chart or tags that arrive while pieEntries is shorter, such as during
        // a reload.
        if (selectedIndex >= list.size) return

        val views = arrayOf(tagView1, tagView2, tagView3, tagView4)

        // The percent field is a 0–1 fraction. Entries under 1% or raised by the minimum rule in
        // normalizePercents show fixed text from decryptText instead of a number, e.g. 0.237 shows
        // roundFloat(23.7).
        pieChartPercent?.text =
            if (list[selectedIndex].percent * 100 < 1.0f || list[selectedIndex].isTooSmall) {
                decryptText("")
            } else {
                roundFloat(list[selectedIndex].percent * 100).toString()
            }

        // In TIMES mode the subtitle holds a count as text. A non-numeric or empty subtitle leaves
        // the previous duration text in place; a count above 1 uses the x_time format and anything
        // else uses one_time.
        if (statisticType == StatisticTypeEnum.TIMES) {
            if (!TextUtils.isEmpty(list[selectedIndex].subTitle)) {
                val subTitle = list[selectedIndex].subTitle.toIntOrNull()
                if (subTitle != null) {
                    pieChartDuration?.text = if (subTitle > 1) {
                        String.format(getString(R.string.x_time), list[selectedIndex].getSubTitleTime())
                    } else {
                        String.format(getString(R.string.one_time), list[selectedIndex].subTitle)
                    }
                }
            }
        } else {
            // In USAGE mode the subtitle already holds the formatted duration built by the
            // loaders.
            pieChartDuration?.text = list[selectedIndex].subTitle
        }

        // Remembers the last entry that was enlarged, or -1 if none was, so the chart can animate
        // it back. At the same time the loop leaves only selectedIndex enlarged.
        var oldIndex = -1
        list.forEachIndexed { index, entry ->
            if(entry.enlarge) {
                oldIndex = index
            }
            entry.enlarge = index == selectedIndex
        }
        pieChart?.selectIndices(oldIndex, selectedIndex)
        // A tag view animates only when its active state actually changes: start() for the new
        // selection and reverse() for the old one. Views already in the right state are left
        // alone, so animations are not replayed.
        views.forEachIndexed { index, tagView ->
            if (tagView != null) {
                val active = index == selectedIndex
                if (tagView.active != active) {
                    tagView.active = active
                    if (active) {
                        tagView.animator?.start()
                    } else {
                        tagView.animator?.reverse()
                    }
                }
            }
        }
    }

    /**
     * Adds up times (isTimes) or duration over the list. An empty list returns -1, which callers
     * treat as "no data". A null element is handed to viewModel.deleteFromStatic and left out of
     * the total.
     */
    private fun sumTotal(websites: List<WebsiteData?>, isTimes: Boolean): Long {
        if (websites.isEmpty()) return -1
        var total = 0L

        for (website in websites) {
            val website = website
            if (website == null) {
                viewModel.deleteFromStatic(website)
                continue
            }
            if (isTimes) {
                total += website.times
            } else {
                total += website.duration
            }
        }

        return total
    }

    /**
     * Rescales pieEntries in place so the percents sum to 1, truncated to two decimals, with every
     * slice at least 1%. Category totals can add up to more than the overall total because one
     * site can count in several categories, so the raw fractions may sum above 1 before this runs.
     * Example: raw 0.794, 0.2, 0.003, 0.003 become 0.79, 0.20, 0.01, 0.01 (the last two flagged
     * isTooSmall). That sums to 1.01, so 0.01 is taken off the largest, giving 0.78.
     */
    private fun normalizePercents() {
        val list = pieEntries

        // 1. Tổng percent
        val total = list.fold(0f) { sum, entry -> sum + entry.percent }

        // 2. Chuẩn hoá về 0–1 + tối thiểu 1%
        var maxPct = 0f

        // Each entry is divided by the original total and then truncated, not rounded, so the sum
        // usually drops slightly below 1. The final step puts the difference back.
        list.forEach { item ->
            // normalize
            item.percent /= total

            // làm tròn 2 chữ số
            item.percent = ((item.percent * 100).toInt() / 100f)

            // tìm item lớn nhất
            if (item.percent > maxPct) {
                // maxPct is recorded before the 1% floor is applied, so it matches the largest
                // entry's truncated value.
                maxPct = item.percent
            }

            // >>> MIN 1% RULE <<<
            if (item.percent < 0.01) {
                // originPercent keeps the truncated value from before the floor, not the raw
                // fraction. isTooSmall makes selectEntry show placeholder text for this slice.
                item.isTooSmall = true
                item.originPercent = item.percent
                item.percent = 0.01f
            }
        }

        // >>> tính lại tỉ lệ lớn nhất sau khi có item < 1%
        val afterAdd = list.fold(0f) { sum, entry -> sum + entry.percent }
        // A positive diff is taken from the largest slice and a negative diff is added to it, so
        // the slices sum to about 1.
        val diff = afterAdd - 1f

        // trừ vào item lớn nhất (không bị < 1%)
        list.forEach {
            if (it.percent == maxPct) {
                it.percent -= diff
                // Non-local return: it leaves normalizePercents at the first entry equal to
                // maxPct, so only one slice absorbs the difference even when several tie.
                return
            }
        }
    }

    /**
     * Public entry point for loading usage-mode data.
     */
    fun loadUsageData() = initUsageData()

    /**
     * Builds the time-spent view: sites with duration > 0, sorted by duration, turned into
     * StatisticBeans with integer percents, grouped by category for the top-three-plus-rest pie,
     * then bound on the main thread. A null list from the view model ends the coroutine without
     * changing the screen.
     */
    private fun initUsageData() {
        scope.launch(Dispatchers.IO) {
            val websites = viewModel.getAllWebsites()?.filter { it.duration > 0 }?.toMutableList()
                ?: return@launch

            //Tổng thời gian sử dụng thống kê
            val totalUsageSecond = sumTotal(websites, false)

            // An empty filtered list makes sumTotal return -1, which switches the screen to the
            // demo overlay instead of the real statistics.
            if (totalUsageSecond == -1L) {
                withContext(Dispatchers.Main) {
                    setEmptyView()
                }

                return@launch
            }

            websites.sortByDescending { it.duration }

            // Earliest first visit across the sites. A site with no first visit time gets the
            // current time written into that object, and the current time is used for it, so such
            // sites never pull the start date back.
            var minFirstVisitTime = websites.minOf {
                if (it.firstVisitTime > 0L) it.firstVisitTime else {
                    it.firstVisitTime = System.currentTimeMillis(); System.currentTimeMillis()
                }
            }

            // Number of days over which the total is averaged; bindStatistics treats 0 as 1.
            val passedDay = AppHelper.daysSince(minFirstVisitTime)

            val statisticBeans = ArrayList<StatisticBean>()

            //Tính toán phần trăm cho từng statisticBean
            var sumPercent = 0
            websites.forEach { website ->
                val pureDuration = website.duration

                val floatDuration = pureDuration.toFloat()
                val floatTotal = totalUsageSecond.toFloat()

                // Integer percent, truncated; a site holding the whole total gets 100. point keeps
                // the dropped fraction for the top-up step below. Example: durations 2 and 1 out
                // of 3 give 66 (point ≈0.67) and 33 (point ≈0.33).
                val percent = if (floatTotal <= floatDuration) 100 else (100 * floatDuration / floatTotal).toInt()
                val point = if (percent == 100) 0f else ((floatDuration * 100) / floatTotal) - percent
                val statisticBean = StatisticBean().copy(website)
                statisticBean.duration = pureDuration
                statisticBean.percent = percent
                statisticBean.point = point
                statisticBean.displayType = StatisticTypeEnum.USAGE
                sumPercent += percent
                statisticBeans.add(statisticBean)
            }

            // Truncation leaves the integer percents below 100. The shortfall goes out one point
            // at a time to the beans with the largest dropped fractions, e.g. the 66/33 case above
            // becomes 67/33. Only the sort order is copied; the beans updated are the same objects
            // as in statisticBeans. Because remaining is an Int, the else branch is only reached
            // with remaining ≤ 0, which the outer check excludes.
            if (sumPercent < 100) {
                var remaining = 100 - sumPercent
                statisticBeans.toMutableList().sortedByDescending { it.point }.forEach {
                    if (remaining > 0) {
                        if (remaining >= 1) {
                            it.percent += 1
                            remaining -= 1
                        } else {
                            it.percent += remaining
                            remaining = 0
                        }
                    }
                }
            }

            val categories = mutableSetOf<String>()
            val categoryMap = mutableMapOf<String, MutableList<StatisticBean>>()
            for (item in statisticBeans) {
                // A category field can hold several categories joined by a delimiter. The bean is
                // added under each of them, so one site's duration can count toward more than one
                // slice.
                val itemCategories = item.category?.split(decryptText(""))
                itemCategories?.let { categoryArray ->
                    for (category in categoryArray) {
                        categories.add(category)
                        categoryMap.getOrPut(category) { mutableListOf() }.add(item)
                    }
                }
            }
            // Per-category duration totals, leaving out the one category value compared against
            // the decryptText result. Sorted below from largest to smallest.
            val categoryDurationList = categoryMap
                .mapNotNull { (category, list) ->
                    if (category != decryptText("")) {
                        val totalDuration = list.sumOf { it.duration }
                        category to totalDuration
                    } else {
                        null
                    }
                }.toMutableList()
            categoryDurationList.sortByDescending { it.second }
            withContext(Dispatchers.Main) {
                pieEntries.clear()

                // The three largest categories each get their own slice, using their share of the
                // overall total and the formatted duration as subtitle. Only the first starts
                // enlarged, matching the selectEntry(0) call in bindStatistics.
                if (categoryDurationList.size >= 1) {
                    val pieEntry = PieEntry(categoryDurationList[0].first, AppUtils.formatDuration(context,categoryDurationList[0].second), categoryDurationList[0].second.toFloat() / totalUsageSecond, GradientColor(decryptText("").toColorInt(),decryptText("").toColorInt()),true)
                    pieEntries.add(pieEntry)
                }
                if (categoryDurationList.size >= 2) {
                    val pieEntry = PieEntry(categoryDurationList[1].first, AppUtils.formatDuration(context,categoryDurationList[1].second), categoryDurationList[1].second.toFloat() / totalUsageSecond, GradientColor(decryptText("").toColorInt(),decryptText("").toColorInt()),false)
                    pieEntries.add(pieEntry)
                }
                if(categoryDurationList.size >= 3) {
                    val pieEntry = PieEntry(categoryDurationList[2].first, AppUtils.formatDuration(context,categoryDurationList[2].second), categoryDurationList[2].second.toFloat() / totalUsageSecond, GradientColor(decryptText("").toColorInt(),decryptText("").toColorInt()),false)
                    pieEntries.add(pieEntry)
                }
                // All categories from the fourth down are merged into one extra slice. This keeps
                // pieEntries at four entries at most, one per tag view.
                if(categoryDurationList.size > 3) {
                    val others = categoryDurationList.filterIndexed { index, _ -> index > 2 }.sumOf { it.second }
                    val pieEntry = PieEntry(decryptText(""), AppUtils.formatDuration(context, others), others.toFloat() / totalUsageSecond, GradientColor(decryptText("").toColorInt(),decryptText("").toColorInt()),false)
                    pieEntries.add(pieEntry)
                }

                // Must run after the slices are built and before bindStatistics, which gives
                // pieEntries to the chart and selectEntry.
                normalizePercents()

                bindStatistics(totalUsageSecond, passedDay, statisticBeans,false)
            }
        }
    }

    // Hiển thị dữ liệu mẫu khi chưa có thống kê
    private fun setEmptyView() {
        // Shows the demo overlay and makes it consume every touch, so the sample chart and list
        // underneath cannot be used.
        demoView.visibility = View.VISIBLE
        demoTextView.visibility = View.VISIBLE
        demoView.isClickable = false
        demoView.setOnTouchListener { _, _ -> true }

        scope.launch(Dispatchers.IO) {
            // Demo JSON is read from assets only when the native Decoder library is loaded.
            // Otherwise, or if reading throws, jsonString is null.
            val jsonString = try {
                if (Decoder.isNativeLoaded) {
                    Decoder.getAllJsonNative(assets, decryptText(""))
                } else {
                    null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            val statisticDemoBean = StatisticDemoBean()
            // A null string or any parse error lands in the catch. Entries already added stay, and
            // totals left unset keep the StatisticDemoBean defaults, so a partly built or empty
            // demo is still bound below.
            try {
                val jsonObject = JSONObject(jsonString)

                // This local pieEntries is the JSON array and hides the activity field only inside
                // the try block. The Main block below works on the field.
                val pieEntries = jsonObject.getJSONArray(decryptText(""))
                val statisticBeans = jsonObject.getJSONArray(decryptText(""))
                val totalPassedDay = jsonObject.getInt(decryptText(""))
                val totalUsageSecond = jsonObject.getInt(decryptText(""))

                statisticDemoBean.totalPassedDay = totalPassedDay
                statisticDemoBean.totalUsageSecond = totalUsageSecond.toLong()

                for (i in 0 until pieEntries.length()) {
                    val item = pieEntries.getJSONObject(i)

                    val title = item.getString(decryptText(""))
                    val subTitle = item.getString(decryptText(""))
                    val percent = item.getDouble(decryptText("")).toFloat()
                    val isEnlarge = item.getBoolean(decryptText(""))
                    val gradientColorObject = item.getJSONObject(decryptText(""))
                    val colorFrom = gradientColorObject.getInt(decryptText(""))
                    val colorTo = gradientColorObject.getInt(decryptText(""))
                    val gradientColor = GradientColor(colorFrom, colorTo)
                    // Demo category titles are mapped from names to ids, so they go through the
                    // same localizedCategoryName and icon lookup in bindStatistics as real data.
                    val pieEntry = PieEntry(
                        CategoryNameMapper.nameListToIdList(title),
                        subTitle,
                        percent,
                        gradientColor,
                        isEnlarge
                    )
                    statisticDemoBean.pieEntries.add(pieEntry)
                }

                for (i in 0 until statisticBeans.length()) {
                    val item = statisticBeans.getJSONObject(i)

                    val category = item.getString(decryptText(""))
                    val displayType = item.getString(decryptText(""))
                    val duration = item.getLong(decryptText(""))
                    val icon = item.getString(decryptText(""))
                    val id = item.getLong(decryptText(""))
                    val lang = item.getString(decryptText(""))
                    val langDevice = item.getString(decryptText(""))
                    val name = item.getString(decryptText(""))
                    val percent = item.getLong(decryptText(""))
                    val times = item.getInt(decryptText(""))
                    val url = item.getString(decryptText(""))

                    val statisticBean = StatisticBean()
                    statisticBean.category = CategoryNameMapper.nameListToIdList(category)
                    statisticBean.displayType = StatisticTypeEnum.fromName(displayType)
                    statisticBean.duration = duration
                    statisticBean.icon = icon
                    statisticBean.id = id
                    statisticBean.lang = lang
                    statisticBean.langDevice = langDevice
                    statisticBean.name = name
                    statisticBean.percent = percent.toInt()
                    statisticBean.times = times
                    statisticBean.url = url

                    statisticDemoBean.statisticBeanList.add(statisticBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The demo replaces the shared slices without normalizePercents; its percents are
            // taken from the JSON as they are.
            withContext(Dispatchers.Main) {
                pieEntries.clear()
                pieEntries.addAll(statisticDemoBean.pieEntries)
                bindStatistics(statisticDemoBean.totalUsageSecond, statisticDemoBean.totalPassedDay, statisticDemoBean.statisticBeanList,false)
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    override fun onClick(v: View?) {
        // The action bar's left icon logs and closes the screen. Each tag view selects its
        // matching slice.
        when (v?.id) {
            actionBar?.leftIcon?.id -> {
                MsgLogger.log(this, decryptText("") + decryptText(""))
                finish()
            }

            R.id.tag_view_1 -> {
                val index = 0
                // Tapping the already-enlarged slice does nothing, so selectEntry is skipped and
                // no text update or animation runs again. This reads pieEntries[index] directly,
                // which relies on bindStatistics showing only the tag views that have an entry.
                if (pieEntries[index].enlarge) {
                    return
                }
                selectEntry(index)
            }

            R.id.tag_view_2 -> {
                val index = 1
                if (pieEntries[index].enlarge) {
                    return
                }
                selectEntry(index)
            }

            R.id.tag_view_3 -> {
                val index = 2
                if (pieEntries[index].enlarge) {
                    return
                }
                selectEntry(index)
            }

            R.id.tag_view_4 -> {
                val index = 3
                if (pieEntries[index].enlarge) {
                    return
                }
                selectEntry(index)
            }
        }
    }

    /**
     * Pushes pieEntries into the chart, fills one tag view per slice, selects slice 0, shows the
     * per-day average and the total, and passes the per-site beans to the list adapter. Subtitles
     * follow statisticType, while the average and total follow isTimes.
     */
    private fun bindStatistics(
        totalDuration: Long,
        passedDay: Int,
        statisticBeans: List<StatisticBean>,
        isTimes: Boolean
    ) {
        pieChart?.setData(pieEntries)

        val tagViews = arrayOf(tagView1, tagView2, tagView3, tagView4)
        // All four tags are hidden first, so a reload with fewer slices leaves no stale tags
        // visible.
        tagViews.forEach { it?.visibility = View.GONE }

        pieEntries.forEachIndexed { index, entry ->
            val tagView = tagViews[index]
            tagView?.visibility = View.VISIBLE
            tagView?.setOnClickListener(this)
            tagView?.tagName?.text =
                CategoryNameMapper.localizedCategoryName(this, entry.title)

            if (statisticType == StatisticTypeEnum.TIMES) {
                if (!TextUtils.isEmpty(entry.subTitle)) {
                    val subTitle = entry.subTitle.toIntOrNull()
                    if (subTitle != null) {
                        tagView?.setShowTimes(subTitle)
                    }
                }
            } else {
                tagView?.setShowDuration(entry.subTitle)
            }

            // The icon is loaded by a drawable resource name built from a decryptText prefix plus
            // the lower-cased category name. The round placeholder shows until Glide delivers it.
            tagView?.tagIcon?.let { imageView ->
                Glide.with(this)
                    .load(CoroutineLauncher.getResourceId(this,
                        decryptText("").plus(CategoryNameMapper.idToName(entry.title)?.lowercase()
                    )))
                    .placeholder(R.drawable.bg_app_collection_round)
                    .centerCrop()
                    .circleCrop()
                    .into(imageView)
            }

            // The tag gets a copy with enlarge cleared, so its own state does not follow the
            // chart's entry; selectEntry(0) sets the highlight afterwards.
            tagView?.setData(entry.copy(enlarge = false))
        }

        selectEntry(0)

        // Avoids dividing by zero when all visits started today. With passedDay 0, the average
        // equals the total.
        val passedDayAbs = if (passedDay != 0) passedDay else 1

        val avg = totalDuration / passedDayAbs

        // In counts mode, values above 1000 are shown divided by 1000 and truncated, e.g. 2500
        // shows "2" and 800 shows "800". In time mode both values go through formatDuration.
        if (isTimes) {
            avgContent?.text = if (avg > 1000) {
                (avg / 1000).toInt().toString()
            } else {
                avg.toString()
            }
            totalContent?.text = if (totalDuration > 1000) {
                (totalDuration / 1000).toInt().toString()
            } else {
                totalDuration.toString()
            }
        } else {
            avgContent?.text = AppUtils.formatDuration(context,avg)
            totalContent?.text = AppUtils.formatDuration(context,totalDuration)
        }

        adapter?.updateStatistics(statisticBeans,statisticType)
    }

    /**
     * Looks up the views and wires the two tabs and the demo's dismiss button. Tab 0 switches to
     * time spent and tab 1 to visit counts; each click sets statisticType before loading, so
     * selectEntry and bindStatistics format for the new mode.
     */
    override fun initLayout() {
        actionBar = findViewById(R.id.action_bar)
        pieChart = findViewById(R.id.pie_chart)
        pieChartPercent = findViewById(R.id.pie_chart_percent)
        pieChartDuration = findViewById(R.id.pie_chart_duration)
        tagView1 = findViewById(R.id.tag_view_1)
        tagView2 = findViewById(R.id.tag_view_2)
        tagView3 = findViewById(R.id.tag_view_3)
        tagView4 = findViewById(R.id.tag_view_4)
        demoView = findViewById(R.id.demo_view)
        demoTextView = findViewById(R.id.demo_text)
        tabLayout = findViewById(R.id.tab_layout)
        avgContent = findViewById(R.id.avg_content)
        totalContent = findViewById(R.id.total_content)
        recyclerView = findViewById(R.id.recycler_view)
        bannerLayout6 = findViewById(R.id.banner_layout)
        adsDivider = findViewById(R.id.view_ads_divider)

        val tabUsage = tabLayout.getTabAt(0)
        val tabTimes = tabLayout.getTabAt(1)

        tabUsage?.view?.setOnClickListener {
            statisticType = StatisticTypeEnum.USAGE
            initUsageData()
        }
        tabTimes?.view?.setOnClickListener {
            statisticType = StatisticTypeEnum.TIMES
            initTimesData()
        }

        // The debounced listener keeps a rapid double tap on the demo's button from running finish
        // twice.
        findViewById<View>(R.id.got_it).setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick() {
                finish()
            }
        })
    }

    /**
     * Sets up the action bar, creates the list adapter and routes chart slice taps to selectEntry.
     */
    override fun initListeners() {
        setTopBarHeight(resources.getDimensionPixelSize(R.dimen.dp_90))
        actionBar?.hideAllViews()
        actionBar?.setOnClickListener(this)
        actionBar?.leftIcon?.visibility = View.VISIBLE
        actionBar?.leftTextView?.visibility = View.VISIBLE
        actionBar?.leftTextView?.text = getString(R.string.statistics)

        adapter = StatisticAdapter(this,1)
        recyclerView?.adapter = adapter

        pieChart?.setClickIndexListener(object : PieChart.OnIndexClickListener {
            override fun onIndexSelected(selectedIndex: Int) {
                selectEntry(selectedIndex)
            }
        })
    }

    /**
     * Visit-count version of initUsageData: sites with times > 0, ranked and grouped by times,
     * with counts as plain-number subtitles. An empty or null list returns early without showing
     * the demo overlay.
     */
    fun initTimesData() {
        scope.launch(Dispatchers.IO) {
            val websites =
                viewModel.getAllWebsites()?.filter { it.times > 0 }?.toMutableList()
            if (websites.isNullOrEmpty()) return@launch

            //Tổng số lần truy cập trong danh sách website
            val totalTimes = sumTotal(websites, true)

            if (totalTimes == -1L) return@launch

            websites.sortByDescending { it.times }

            var minFirstVisitTime = websites.minOf {
                if (it.firstVisitTime > 0L) it.firstVisitTime else {
                    it.firstVisitTime = System.currentTimeMillis(); System.currentTimeMillis()
                }
            }

            val passedDay = AppHelper.daysSince(minFirstVisitTime)

            val statisticBeans = ArrayList<StatisticBean>()

            var sumPercent = 0
            websites.forEach { website ->
                val floatDuration = website.times.toFloat()
                val floatTotal = totalTimes.toFloat()
                // Same truncate-then-top-up percent scheme as the usage path, applied to visit
                // counts; e.g. 2 and 1 visits give 66 and 33, then 67 and 33.
                val percent = if (floatTotal <= floatDuration) {
                    100
                } else {
                    (100 * floatDuration / floatTotal).toInt()
                }
                val point = if (percent == 100) {
                    0F
                } else {
                    (floatDuration * 100 / floatTotal) - percent
                }
                val statisticBean = StatisticBean().copy(website)
                statisticBean.times = website.times
                statisticBean.point = point
                statisticBean.percent = percent
                sumPercent += percent
                statisticBean.displayType = StatisticTypeEnum.TIMES
                statisticBeans.add(statisticBean)
            }

            if (sumPercent < 100) {
                var remaining = 100 - sumPercent
                statisticBeans.toMutableList().sortedByDescending { it.point }.forEach {
                    if (remaining > 0) {
                        if (remaining >= 1) {
                            it.percent += 1
                            remaining -= 1
                        } else {
                            it.percent += remaining
                            remaining = 0
                        }
                    }
                }
            }

            val categories = mutableSetOf<String>()
            val categoryMap = mutableMapOf<String, MutableList<StatisticBean>>()
            for (item in statisticBeans) {
                // Same multi-category split as the usage path; a site's visits count toward every
                // category it lists.
                val itemCategories = item.category?.split(decryptText(""))
                itemCategories?.let { categoryArray ->
                    for (category in categoryArray) {
                        categories.add(category)
                        categoryMap.getOrPut(category) { mutableListOf() }.add(item)
                    }
                }
            }
            val categoryTimesList = categoryMap
                .mapNotNull { (category, list) ->
                    if (category != decryptText("")) {
                        val totalTimes = list.sumOf { it.times }
                        category to totalTimes
                    } else {
                        null
                    }
                }.toMutableList()
            categoryTimesList.sortByDescending { it.second }
            withContext(Dispatchers.Main) {
                pieEntries.clear()

                // Subtitles hold the raw count as text, which selectEntry and bindStatistics parse
                // back with toIntOrNull in TIMES mode.
                if (categoryTimesList.size >= 1) {
                    val pieEntry = PieEntry(
                        categoryTimesList[0].first, categoryTimesList[0].second.toString(),
                        categoryTimesList[0].second.toFloat() / totalTimes,
                        GradientColor(
                            decryptText("").toColorInt(),
                            decryptText("").toColorInt()
                        ),
                        true
                    )
                    pieEntries.add(pieEntry)
                }
                if (categoryTimesList.size >= 2) {
                    val pieEntry = PieEntry(
                        categoryTimesList[1].first, categoryTimesList[1].second.toString(),
                        categoryTimesList[1].second.toFloat() / totalTimes,
                        GradientColor(
                            decryptText("").toColorInt(),
                            decryptText("").toColorInt()
                        ),
                        false
                    )
                    pieEntries.add(pieEntry)
                }
                if (categoryTimesList.size >= 3) {
                    val pieEntry = PieEntry(
                        categoryTimesList[2].first, categoryTimesList[2].second.toString(),
                        categoryTimesList[2].second.toFloat() / totalTimes,
                        GradientColor(
                            decryptText("").toColorInt(),
                            decryptText("").toColorInt()
                        ),
                        false
                    )
                    pieEntries.add(pieEntry)
                }
                // Visits of the fourth and lower categories are merged into one slice, keeping at
                // most four entries.
                if (categoryTimesList.size > 3) {
                    val others = categoryTimesList.filterIndexed { index, _ -> index > 2 }
                        .sumOf { it.second }
                    val pieEntry = PieEntry(
                        decryptText(""), others.toString(), others.toFloat() / totalTimes,
                        GradientColor(
                            decryptText("").toColorInt(),
                            decryptText("").toColorInt()
                        ),
                        false
                    )
                    pieEntries.add(pieEntry)
                }

                normalizePercents()

                bindStatistics(totalTimes, passedDay, statisticBeans,true)
            }
        }
    }

    /**
     * Reloads on every resume, so data gathered while the screen was in the background shows up,
     * and the mode the user last picked is kept.
     */
    override fun onResume() {
        super.onResume()
        if (statisticType == StatisticTypeEnum.USAGE) {
            initUsageData()
        } else {
            initTimesData()
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so pending loads do not reach their Main-thread blocks
        // and bind to a destroyed activity.
        AppUtils.cancelScope(scope)
        super.onDestroy()
    }
}
