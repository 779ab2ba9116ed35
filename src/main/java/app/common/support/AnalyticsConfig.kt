package app.common.support

// Whether Firebase Analytics events are sent ("enable_FBA" of the stored config); null until first read
object AnalyticsConfig {
    @JvmField
    var fbaEnabled: Boolean? = null
}
