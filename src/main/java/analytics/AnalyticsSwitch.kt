package analytics

/** Whether analytics events are sent: -1 not read yet, 1 on, 0 off (stored as "enable_analytics"). */
object AnalyticsSwitch {
    @JvmField
    var enabledState = -1
}
