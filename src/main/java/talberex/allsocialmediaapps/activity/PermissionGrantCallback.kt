package talberex.allsocialmediaapps.activity

import android.webkit.PermissionRequest
import com.anthonycr.grant.PermissionsResultAction
import com.google.android.gms.internal.ads.a_2

/**
 * A callback to allow or deny permissions.
 */
class PermissionGrantCallback(private val mRequest: PermissionRequest) : PermissionsResultAction() {
    override fun onDenied(permission: String) {
        a_2.d("MXIbdwFlG0ENdA52D3QWLUotLQ==", "HG4kZQBtAHMdaQhuNGUedQJzRSBdbhtlGmkAZEkg", "B2Fn")
        mRequest.deny()
    }

    override fun onGranted() {
        a_2.d("MXIbdwFlG0ENdA52D3QWLUotLQ==", "HG4kZQBtAHMdaQhuNGUedQJzRSBdbhhyFW4RZRc6IA==", "B2Fn")
        mRequest.grant(mRequest.resources)
    }

}
