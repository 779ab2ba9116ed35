/*
 * Reads the app's first signing certificate and ends the process unless a fixed slice of it
 * matches an embedded value. getAppSignature yields an empty string when the package manager's mPM
 * field holds a dynamic proxy, when the application class isn't MsgApplication, or when its
 * superclass chain meets a name containing Killer before android.app.Application. verifySignature
 * slices that string and calls haltJvm on mismatch or on any exception.
 */
package app.security

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.lang.reflect.Field
import java.lang.reflect.Proxy
import java.util.Arrays
import kotlin.random.Random
import kotlin.system.exitProcess

object SignatureVerifier {
    /**
     * Seeded from the clock and used only to choose how many leading bytes the partial comparison
     * checks.
     */
    val random = Random(System.currentTimeMillis())

    fun haltJvm(): Nothing {
        exitProcess(0)
    }


    fun getAppSignature(context: Context): String {
        var res = ""
        var killer = false
        try {
            val pmService: Field = context.packageManager.javaClass.getDeclaredField("mPM")
            pmService.setAccessible(true)
            val pmProxy = pmService.get(context.packageManager)
            killer = Proxy.isProxyClass(pmProxy.javaClass)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        if (killer)
            return ""
        try {
            var cur: Class<*>? = context.applicationContext.javaClass
            // Any application class other than the expected one counts as tampered
            killer = true
            if (cur?.simpleName == "MsgApplication") {
                while (true) {
                    cur = cur?.superclass
                    if (cur == null || cur.name == "android.app.Application") {
                        killer = false
                        break
                    } else if (cur.name.contains("Killer")) {
                        killer = true
                        break
                    }
                }
            }
            if (killer)
                return ""
            val pi: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            res = pi.signatures[0].toCharsString()
        } catch (e1: Exception) {
            // Signature could not be read; an empty result is returned
        }
        return res
    }

    fun verifySignature(context: Context) {
        try {
            val signatureBytes = getAppSignature(context)
            // An empty or short result from getAppSignature makes substring throw, so the catch
            // then falls through to haltJvm; the slice is 31 characters, end exclusive.
            val signature = signatureBytes.substring(337, 368).toByteArray()
            val goodSignature = "020170d323330313137313335373332".toByteArray()

            // Clock parity picks the mode: on even milliseconds max is 31 / 2 = 15 and rn falls in
            // 0..14, so between 1 and 15 leading bytes are compared; odd milliseconds compare all
            // 31 bytes.
            if (System.currentTimeMillis() % 2 == 0L) {
                val max = signature.size / 2
                var m = false
                val rn = random.nextInt(0, max)
                for (i in 0..rn) {
                    if (signature[i] != goodSignature[i]) {
                        m = true
                        break
                    }
                }
                if (!m)
                    return
                haltJvm()
            } else {
                if (!Arrays.equals(goodSignature, signature))
                    haltJvm()
                else
                    return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the try threw, so any exception also ends the process.
        haltJvm()
    }
}
