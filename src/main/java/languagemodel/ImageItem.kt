package languagemodel

import android.net.Uri
import talberex.allsocialmediaapps.constant.ImageItemStatus

/** An item of the feedback photo list. */
class ImageItem(var status: ImageItemStatus = ImageItemStatus.DEFAULT) {
    /** Item of the given [ImageItemStatus] ordinal (0 = a photo). */
    constructor(status: Int) : this(ImageItemStatus.values()[status])

    var uri: Uri? = null
}
