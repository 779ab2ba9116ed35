package app.crash

import android.content.Context
import android.database.Cursor

/**
 * 事件行读取器，将数据库游标中的一批原始事件记录转换为 [b_2] 列表。
 */
class EventRowReader(
    val client: Any,
    val traceId: Any,
    val callbacks: Any
) : w_2.a_2<Any?, Any?>, d4.p_2 {
    override fun apply(o: Any?): Any? {
        val owner = client as w_2
        val watcher = traceId as MutableList<b_2>
        val plugin = callbacks as s3.r_2
        val manager = o as Cursor
        for (ignored in generateSequence { if (manager.moveToNext()) manager else null }) {
            val data = manager.getLong(0)
            val executor = manager.getInt(7) != 0
            val provider = s3.h_2.a_2()
            provider.f = HashMap()
            provider.d(manager.getString(1))
            provider.d = manager.getLong(2)
            provider.e = manager.getLong(3)
            if (executor) {
                val init = manager.getString(4)
                provider.c(s3.l_2(
                    if (init == null) w_2.n else p3.b_2(init),
                    manager.getBlob(5)
                ))
            } else {
                // Payloads that are not stored inline are read back from their chunks.
                val clazz = manager.getString(4)
                provider.c(
                    s3.l_2(
                        if (clazz == null) w_2.n else p3.b_2(
                            clazz
                        ), w_2.p(
                            owner.i().query(
                                "event_payloads",
                                arrayOf("bytes"),
                                "event_id = ?",
                                arrayOf(data.toString()),
                                null,
                                null,
                                "sequence_num"
                            ), n_2(2)
                        ) as ByteArray
                    )
                )
            }
            if (!manager.isNull(6)) {
                provider.b = manager.getInt(6)
            }
            val member = provider.b()
            watcher.add(b_2(data, plugin, member))
        }
        return null
    }

    override fun a(g: d4.g_2) {
        val params = client as app.ads2.NativeCardAdLoader
        val adZone = traceId as Context
        val observers = callbacks as r4.c_2
        params.reportAdRevenue(
            adZone,
            g,
            params.getAdUnitId(adZone),
            (observers.getResponseInfo())?.a(),
            "NATIVE_CARD"
        )
    }

}
