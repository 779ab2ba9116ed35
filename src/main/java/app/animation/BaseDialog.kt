package app.animation

import android.app.Activity
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.R

/** Base of the rate dialogs: a bottom sheet over the given activity, its sheet background left to the layout. */
open class BaseDialog(activity: Activity) : BottomSheetDialog(activity, R.style.ExitDialogStyle)
