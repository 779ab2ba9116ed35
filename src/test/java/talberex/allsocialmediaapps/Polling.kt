package talberex.allsocialmediaapps

import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Polls the main looper, where background work posts its answers, until [condition] holds (ten seconds at most), and asserts it. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper()
    }
    assertTrue(condition())
}
