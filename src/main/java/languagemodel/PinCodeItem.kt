package languagemodel

/** One key of the PIN pad: a digit, -1 for the empty cell, -2 for delete; [enabled] marks the delete key active. */
class PinCodeItem(val value: Int, var enabled: Boolean)
