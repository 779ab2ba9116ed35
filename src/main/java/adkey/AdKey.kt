package adkey

/**
 * Key of one entry in an ordered ad-unit map: the name of the ad source (network and format) the
 * entry's unit id belongs to. Equal names are equal keys.
 */
data class AdKey(val name: String)
