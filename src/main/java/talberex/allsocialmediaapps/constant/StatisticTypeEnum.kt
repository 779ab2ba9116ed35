package talberex.allsocialmediaapps.constant

/** What a statistic shows: time spent (USAGE) or visit count (TIMES). */
enum class StatisticTypeEnum {
    USAGE, TIMES;

    companion object {
        /** The type of the given enum name; USAGE when unknown. */
        @JvmStatic
        fun fromName(name: String?): StatisticTypeEnum = values().firstOrNull { it.name == name } ?: USAGE

        @JvmStatic
        fun fromString(name: String?): StatisticTypeEnum = fromName(name)
    }
}
