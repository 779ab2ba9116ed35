package talberex.allsocialmediaapps.activity

// Scrolls the tag list to the given position.
class AppSetScrollRunnable(private val activity: AppSetActivity, private val position: Int) : Runnable {
    override fun run() {
        activity.recyclerViewTag?.smoothScrollToPosition(position)
    }
}
