/*
 * Checks at runtime that the app's signing certificate matches an embedded fragment, and ends with
 * an exception when it does not. verifySignature calls getAppSignature, which returns an empty
 * string when the package manager is backed by a proxy or the application class fails a name and
 * superclass check; otherwise it returns the first signature in character form. A fixed slice of
 * that string is then compared with the embedded bytes, and a mismatch or any exception leads to
 * halt.
 */
package app.integrity

import android.content.Context
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import java.util.Arrays
import kotlin.random.Random

object AppIntegrity {

    /**
     * Seeded from the wall clock; sets how many leading bytes the prefix check compares.
     */
    @JvmField
    val random: Random = Random(System.currentTimeMillis())

    @JvmStatic
    fun halt(): Nothing {
        // Always throws, so callers typed to Nothing never continue past it.
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    @JvmStatic
    fun getAppSignature(context: Context): String {
        var suspicious = false
        // Stays empty on every early exit, so a rejected or failed lookup returns an empty string.
        var signature = ""

        // A proxied package manager means signature lookups may be faked
        try {
            val mPMField = context.packageManager.javaClass.getDeclaredField("mPM")
            mPMField.isAccessible = true
            // A failure to read this field is only printed and does not mark the context as
            // suspicious.
            suspicious = Proxy.isProxyClass(mPMField[context.packageManager].javaClass)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e: Exception) {
                return signature
            }
        }

        try {
            if (suspicious) return ""

            // Only the app's own application class, without a "Killer" superclass, is trusted
            val applicationContext = context.applicationContext
            suspicious = true
            if (applicationContext.javaClass.simpleName == "MsgApplication") {
                // Example: MsgApplication extending Application directly clears the flag on the
                // first step; an ancestor whose name contains Killer leaves it set.
                var superClass: Class<*>? = applicationContext.javaClass
                while (true) {
                    superClass = superClass!!.superclass
                    if (superClass == null || superClass.name == "android.app.Application") {
                        suspicious = false
                        break
                    }
                    if (superClass.name.contains("Killer")) {
                        break
                    }
                }
            }
            if (suspicious) return ""

            try {
                signature = context.packageManager.getPackageInfo(
                    context.packageName,
                    64
                ).signatures[0].toCharsString()
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        } catch (ignored: Exception) {
        }
        return signature
    }

    @JvmStatic
    fun verifySignature(context: Context) {
        try {
            val actualSignature = getAppSignature(context)

            // An empty or short signature makes substring throw, which the catch below turns into
            // halt.
            val currentSegment =
                actualSignature.substring(1060, 1091)
                    .toByteArray()
            val expectedSegment = "bf0dc95270b642994689191b331fb77".toByteArray()

            // Alternates between a random-length prefix check and a full comparison
            if (System.currentTimeMillis() % 2 == 0L) {
                var matched = true
                // Example: 31 bytes gives size / 2 = 15, so nextInt returns 0 to 14 and the loop
                // compares 1 to 15 leading bytes.
                for (i in 0..random.nextInt(0, currentSegment.size / 2)) {
                    if (currentSegment[i] != expectedSegment[i]) {
                        matched = false
                        break
                    }
                }
                if (!matched) {
                    halt()
                }
            } else if (!Arrays.equals(expectedSegment, currentSegment)) {
                halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception halt throws inside the try also lands here, is printed, and halt then
            // throws again out of the method.
            halt()
        }
    }
}
