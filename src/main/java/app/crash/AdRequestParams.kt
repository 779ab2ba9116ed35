package app.crash

// One ad network's unit id (or request value) handed to the ad order map
class AdRequestParams(@JvmField val value: Any?)
