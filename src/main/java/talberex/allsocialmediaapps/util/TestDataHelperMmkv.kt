package talberex.allsocialmediaapps.util

import com.tencent.mmkv.MMKV

internal object TestDataHelperMmkv : () -> MMKV {
    override fun invoke(): MMKV {
        p_2.g()
        return MMKV.defaultMMKV()
    }
}
