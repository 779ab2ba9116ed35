/*
 * Keeps a checked-text button checked only while the watched text is non-blank after trimming: "
 * " unchecks it, " a " checks it. The button is read through the ref on each change, so the ref
 * must be filled before the first edit.
 */
package talberex.allsocialmediaapps.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatCheckedTextView
import kotlin.jvm.internal.Ref

class EmptyCheckWatcher(private val buttonRef: Ref.ObjectRef<AppCompatCheckedTextView>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        buttonRef.element.isChecked = !TextUtils.isEmpty(s.trim().toString())
    }
}
