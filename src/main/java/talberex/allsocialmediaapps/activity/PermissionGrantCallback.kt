/*
 * Forwards the permission library's result to a WebView PermissionRequest, granting all the
 * requested resources or denying the request.
 */
package talberex.allsocialmediaapps.activity

import android.webkit.PermissionRequest
import com.anthonycr.grant.PermissionsResultAction
import app.debug.AdDebug

/**
 * A callback to allow or deny permissions.
 */
class PermissionGrantCallback(private val mRequest: PermissionRequest) : PermissionsResultAction() {
    override fun onDenied(permission: String) {
        AdDebug.log("MXIbdwFlG0ENdA52D3QWLUotLQ==", "HG4kZQBtAHMdaQhuNGUedQJzRSBdbhtlGmkAZEkg", "B2Fn")
        // Any single denied permission denies the whole request.
        mRequest.deny()
    }

    override fun onGranted() {
        AdDebug.log("MXIbdwFlG0ENdA52D3QWLUotLQ==", "HG4kZQBtAHMdaQhuNGUedQJzRSBdbhhyFW4RZRc6IA==", "B2Fn")
        // Grants exactly the resources the page originally asked for.
        mRequest.grant(mRequest.resources)
    }

}
