package reinstall

import android.content.DialogInterface

/** A dialog button that only closes the dialog. */
class NoOpListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
