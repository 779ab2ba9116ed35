package app.lock.pin

/** Told by LockPinCodeRecycleView when the entered PIN changes (onPinChanged) and when four digits are in (onFinish). */
interface OnLockPinCodeListener {
    fun onPinChanged()
    fun onFinish(input: String)
}
