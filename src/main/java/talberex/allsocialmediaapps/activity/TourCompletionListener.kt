package talberex.allsocialmediaapps.activity

import com.takusemba.spotlight.b_2
import kotlin.reflect.p_2

class TourCompletionListener : b_2 {
    override fun a() {
        p_2.x = true
        p_2.B()
    }

    override fun b() {
    }
}
