package app.crash

/** An ad-unit id of the AdMob sources given to the ad-order map as a default. */
class AdRequestParams(val value: Any?)
