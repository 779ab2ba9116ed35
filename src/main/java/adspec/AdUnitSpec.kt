package adspec

/** An ad-unit id given to the ad-order map as a default for its source. */
class AdUnitSpec(val value: Any?)
