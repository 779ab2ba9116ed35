/*
 * Collects a feedback report and hands it to an email app. The report holds category chips, free
 * text, attached images and device details. onCreate builds the chips from the tags map, sets up
 * the image list, and calls validateInput, which is rerun on text edits, image changes and returns
 * from the camera or gallery. Adding an image goes through a bottom sheet, a runtime permission
 * request (code 100 for camera, 101 for gallery) and then a camera or gallery launch, and
 * onActivityResult adds the returned URI to tagAdapter. Tapping the top bar's right text builds
 * the email; a successful launch sets finishOnResume, and onResume then shows a thanks dialog and
 * finishes.
 */
package talberex.allsocialmediaapps.activity.feedback

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.crash.ReportingCallback
import app.common.support.AppUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.scroll.ScrollHelper
import app.integrity.AppIntegrity
import app.util.AppHelper
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import app.animation.ActionClickListener
import app.animation.ActionClickListener2
import app.animation.FeatureWantClickListener
import languagemodel.ImageItem
import app.security.SignatureVerifier
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.ActivityResultDispatcher2
import talberex.allsocialmediaapps.activity.MultiActionRunnable
import talberex.allsocialmediaapps.adapter.ImageListAdapter
import talberex.allsocialmediaapps.adapter.ImageListAdapter.ImageListListener
import talberex.allsocialmediaapps.bean.KVData
import talberex.allsocialmediaapps.dialog.DialogActionListener
import talberex.allsocialmediaapps.util.DebouncedClickListener
import talberex.allsocialmediaapps.util.KeyboardHeightHelper
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.TracePointUtil
import talberex.allsocialmediaapps.util.lang.BaseLanguageActivity
import talberex.allsocialmediaapps.view.ActionBar
import talberex.allsocialmediaapps.view.FlowLayout
import app.settings.ActivityFinisher
import app.settings.AppConstants
import app.settings.AppSettingsIntents
import app.settings.CaptureClickListener
import app.settings.FinishCallback
import app.settings.GalleryClickListener
import app.settings.PackageChecker
import app.settings.PhotoDialogCallback
import app.settings.TagClickListener
import app.util3.DimensionUtil
import app.util3.KeyboardUtils
import app.util3.MsgLogger
import app.util3.RomDetector
import app.util3.StatusBarUtils

/**
 * Serves as its own click listener for the top bar and as the image adapter's listener, so that
 * removing an image re-runs validation.
 */
class FeedbackActivity : BaseLanguageActivity(), View.OnClickListener, ImageListListener {
    var appTopBar: ActionBar? = null
    var flowLayout: FlowLayout? = null
    var contentEditText: EditText? = null
    var statusBarPlaceholder: View? = null
    var recyclerView: RecyclerView? = null
    var iconView: View? = null
    /**
     * Holds the attached images. Its getDisplayItems() list feeds both validation and the email
     * attachments.
     */
    val tagAdapter: ImageListAdapter = ImageListAdapter(this)
    var scrollView: NestedScrollView? = null
    var scrollContainer: LinearLayout? = null
    var featureWantView: View? = null
    /**
     * Maps a category key (0 to 3) to its chip data. Insertion order sets the chip order in the
     * flow layout. validateInput and the submit path read the isSel flags.
     */
    val tags: LinkedHashMap<Int, KVData> = LinkedHashMap<Int, KVData>()
    /**
     * Set after an email intent starts. onResume reads it, clears it, then shows the thanks dialog
     * and finishes.
     */
    var finishOnResume: Boolean = false
    /**
     * Assigned in onCreate before the first validateInput call, because validateInput writes its
     * visibility.
     */
    lateinit var warnView: View

    /**
     * Output URI of the most recent camera launch. The TAKE_PHOTO branch of onActivityResult reads
     * it.
     */
    var photoUri: Uri? = null

    /**
     * Marks that an external screen (camera, gallery or settings) has been started from here. It
     * is reset to false when a launch throws.
     */
    var launchingExternal: Boolean = false

    /**
     * Must be registered as a field initializer so registration happens before the activity is
     * started. Each gallery result goes to an ActivityResultDispatcher2 built with this activity
     * and 1.
     */
    val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { ActivityResultDispatcher2(this, 1).onActivityResult(it) }


    /**
     * Step order matters. Status bar styling and the integrity checks run before setContentView,
     * and warnView is bound before the first validateInput call. The listeners are attached last,
     * so the initial validation runs exactly once without being triggered by the watcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        val model = Build.MODEL
        // Dark status bar icons, using the first method that works on this ROM
        if (!(model != null && model.lowercase(Locale.getDefault()).contains(""))) {
            // statusBarStyle caches which dark-icon method worked, so the probe only runs while it
            // is 0. Later launches replay the cached method: 1 is MIUI, 2 is Meizu and 3 is the
            // generic light status bar.
            when (StatusBarUtils.statusBarStyle) {
                0 -> {
                    val romVersion = RomDetector.miuiVersion
                    // The MIUI method is tried only when the ROM version test passes. Otherwise
                    // Meizu is tried, and if that fails too the generic light status bar is used.
                    // The winning method's number is stored.
                    if ((romVersion == "" || romVersion == "" || romVersion == "" || romVersion == "") && StatusBarUtils.setMiuiDarkIcon(
                            window
                        )
                    ) {
                        StatusBarUtils.statusBarStyle = 1
                    } else if (StatusBarUtils.setMeizuDarkIcon(window)) {
                        StatusBarUtils.statusBarStyle = 2
                    } else {
                        StatusBarUtils.setLightStatusBar(window)
                        StatusBarUtils.statusBarStyle = 3
                    }
                }

                1 -> StatusBarUtils.setMiuiDarkIcon(window)
                2 -> StatusBarUtils.setMeizuDarkIcon(window)
                3 -> StatusBarUtils.setLightStatusBar(window)
                else -> {
                }
            }
        }
        // Tamper checks: compare a slice of the read data with the expected bytes
        try {
            val sb = AppIntegrity.getAppSignature(this@FeedbackActivity)
                .substring(2767, 2798).toByteArray(StandardCharsets.UTF_8)
            val byteArray = "".toByteArray(StandardCharsets.UTF_8)
            // The clock's parity picks the comparison mode. On an even millisecond only a
            // random-length prefix is compared byte by byte; on an odd one the full arrays must be
            // equal.
            if ((System.currentTimeMillis() % 2).toInt() == 0) {
                var mismatch = false
                // nextInt(0, n) is exclusive of n, and the loop's 0..limit range is inclusive, so
                // it checks limit + 1 bytes. For example, a 31-byte slice gives n = 15, and with
                // limit 15 the loop checks 16 bytes.
                val limit = AppIntegrity.random.nextInt(0, sb.size / 2)
                for (i in 0..limit) {
                    if (sb[i] != byteArray[i]) {
                        mismatch = true
                        break
                    }
                }
                if (mismatch) AppIntegrity.halt()
            } else {
                if (!Arrays.equals(byteArray, sb)) AppIntegrity.halt()
            }
        } catch (e: java.lang.Exception) {
            // Any exception here also halts, including the substring call failing on a string
            // shorter than the end index.
            e.printStackTrace()
            AppIntegrity.halt()
        }
        // A second check of the same form, using a different source and slice, with its own halt
        // call.
        try {
            val hm = SignatureVerifier.getAppSignature(this@FeedbackActivity)
                .substring(1420, 1451).toByteArray(StandardCharsets.UTF_8)
            val bytesB = "".toByteArray(StandardCharsets.UTF_8)
            if ((System.currentTimeMillis() % 2).toInt() == 0) {
                var mismatch = false
                val limit = SignatureVerifier.random.nextInt(0, hm.size / 2)
                for (i in 0..limit) {
                    if (hm[i] != bytesB[i]) {
                        mismatch = true
                        break
                    }
                }
                if (mismatch) SignatureVerifier.haltJvm()
            } else {
                if (!Arrays.equals(bytesB, hm)) SignatureVerifier.haltJvm()
            }
        } catch (e2: java.lang.Exception) {
            e2.printStackTrace()
            SignatureVerifier.haltJvm()
        }
        setContentView(R.layout.activity_feedback)
        // Captures this activity for the permission dialog's listener, which calls rationale and
        // startActivity through it. This must run before showPermissionDialog can be reached.
        hostActivity = this
        val suggestionItems = this.tags
        // In RTL layouts the keys are inserted in the order 1, 0, 3, 2, so the chips appear in a
        // different order while each key still means the same category.
        if (MessageLanguageUtils.isRtlLayout(this)) {
            suggestionItems[1] = KVData(1, getString(R.string.allmessage_new_request))
            suggestionItems[0] = KVData(0, getString(R.string.invalid_link))
            suggestionItems[3] = KVData(3, getString(R.string.something_else))
            suggestionItems[2] = KVData(2, getString(R.string.suggest_feature))

        } else {
            suggestionItems[0] = KVData(0, getString(R.string.invalid_link))
            suggestionItems[1] = KVData(1, getString(R.string.allmessage_new_request))
            suggestionItems[2] = KVData(2, getString(R.string.suggest_feature))
            suggestionItems[3] = KVData(3, getString(R.string.something_else))
        }
        appTopBar = findViewById<View?>(R.id.action_bar) as ActionBar?
        statusBarPlaceholder = findViewById<View?>(R.id.status_bar_placeholder)
        flowLayout = findViewById<View?>(R.id.flow_layout) as FlowLayout?
        contentEditText = findViewById<View?>(R.id.et_content) as EditText?
        this.recyclerView = findViewById<View?>(R.id.recycler_view) as RecyclerView?
        this.iconView = findViewById<View?>(R.id.icon)
        this.scrollView = findViewById<View?>(R.id.scroll_view) as NestedScrollView?
        this.scrollContainer = findViewById<LinearLayout?>(R.id.ll_scroll_view)
        this.featureWantView = findViewById<View?>(R.id.tv_feature_want)
        // The feature-want view is only shown when category 2 is selected; the selection branches
        // below and the chip loop keep it in step.
        featureWantView?.setOnClickListener(FeatureWantClickListener(this, 3))

        if (contentEditText != null) {
            contentEditText!!.setHint(
                String.format(
                    getString(R.string.please_tell_more), AppUtils.decode("")
                )
            )
        }
        // Missing extra defaults to -1, which matches none of the branches, so no chip starts
        // selected and the feature-want view keeps its layout visibility.
        val defaultSelection: Int? = intent?.getIntExtra(EXTRA_FEEDBACK_TYPE, -1)
        if (defaultSelection == 0) {
            suggestionItems.get(0)?.isSel = true
            featureWantView?.setVisibility(View.GONE)
        } else if (defaultSelection == 1) {
            suggestionItems.get(1)?.isSel = true
            featureWantView?.setVisibility(View.GONE)
        } else if (defaultSelection == 2) {
            suggestionItems.get(2)?.isSel = true
            featureWantView?.setVisibility(View.VISIBLE)
        } else if (defaultSelection == 3) {
            suggestionItems.get(3)?.isSel = true
            featureWantView?.setVisibility(View.GONE)
        }
        warnView = findViewById<View>(R.id.layout_warn)
        // The top bar's click listener is this activity, and onClick tells the back icon from the
        // right text by view id.
        appTopBar?.resetContentHeight()
        appTopBar?.leftIcon?.setVisibility(View.VISIBLE)
        appTopBar?.leftIcon?.setImageResource(R.drawable.ic_feedback_back)
        appTopBar?.setOnClickListener(this)
        appTopBar?.rightTextView?.setText(getString(R.string.google_play_post))
        appTopBar?.rightTextView?.setSingleLine(true)
        appTopBar?.rightTextView?.setTextColor(
            Color.parseColor(
                AppUtils.decode("")
            )
        )
        appTopBar?.rightTextView?.setVisibility(View.VISIBLE)
        appTopBar?.setViewClick(ActionClickListener(this, 4))
        // Inflates one chip per tag in map order. A null flowLayout skips every chip rather than
        // failing.
        for (entry in suggestionItems.entries) {
            val localFlowLayout = this.flowLayout ?: continue
            val requestView = LayoutInflater.from(this).inflate(
                R.layout.listitem_feedback_tag, null
            )
            val textView = requestView.findViewById<View?>(R.id.text_view) as TextView?
            val selectedData = Ref.ObjectRef<KVData>()
            // The tag's data is wrapped in a Ref.ObjectRef, so TagClickListener and the initial
            // styling below share one holder.
            selectedData.element = entry.value
            textView!!.setOnClickListener(
                TagClickListener(
                    selectedData,
                    textView,
                    entry,
                    this
                )
            )
            val kvData = selectedData.element
            textView.setText(kvData.bean)
            // Selected chips get the blue rounded background and unselected chips the grey one.
            // The text colours also come from decoded values.
            if (kvData.isSel) {
                textView.setTextColor(
                    Color.parseColor(
                        AppUtils.decode("")
                    )
                )
                textView.setBackgroundResource(R.drawable.bg_blue_corner8)
            } else {
                textView.setTextColor(
                    Color.parseColor(
                        AppUtils.decode("")
                    )
                )
                textView.setBackgroundResource(R.drawable.bg_e3e7ef_corner8)
            }

            // Only the category 2 chip controls the feature-want view and the text hint. When it
            // is selected the view is shown and the hint is cleared; otherwise the view is hidden
            // and the default hint is restored.
            if (entry.key == 2) {
                if (kvData.isSel) {
                    featureWantView?.setVisibility(View.VISIBLE)
                    if (this.contentEditText != null) {
                        this.contentEditText!!.setHint("")
                    }
                } else {
                    featureWantView?.setVisibility(View.GONE)
                    if (this.contentEditText != null) {
                        this.contentEditText!!.setHint(
                            String.format(
                                this.getString(R.string.please_tell_more), AppUtils.decode("")
                            )
                        )
                    }
                }
            }

            localFlowLayout.addView(
                requestView
            )
        }

        // Despite its name, this local is the image adapter. Its listener is set before items
        // exist, so onAddRequested and onItemRemoved can reach the activity.
        val recyclerView = this.tagAdapter
        recyclerView.listener = this
        this.recyclerView?.adapter = recyclerView
        val imagesList = ArrayList<ImageItem?>()
        recyclerView.items = imagesList
        // emptyItem is inserted at index 0 first, and addPlaceholder is appended after it, so the
        // list starts with exactly these two entries in that order.
        imagesList.add(0, recyclerView.emptyItem)
        recyclerView.items.add(recyclerView.addPlaceholder)
        // Runs once so the top bar colour and warning visibility match the starting selection
        // before the user types.
        validateInput()
        // A value of 1 for this extra focuses the text box and schedules the keyboard to open.
        if (intent.getIntExtra(AppUtils.decode(""), 0) == 1) {
            this.contentEditText?.requestFocus()
            KeyboardUtils.scheduleDelayedTask(contentEditText?.context)
        }
        // Makes the placeholder as tall as the status bar, so content starts below the transparent
        // bar.
        val layoutParams = statusBarPlaceholder?.layoutParams
        val statusBarHeight = DimensionUtil.getStatusBarHeight(resources)
        if (layoutParams != null) {
            layoutParams.height = statusBarHeight
            statusBarPlaceholder?.layoutParams = layoutParams
        }
        // Tapping the empty scroll area hides the keyboard. The debounced listener drops rapid
        // repeat taps.
        scrollContainer?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick() {
                KeyboardUtils.hideKeyboard(this@FeedbackActivity, contentEditText)
            }
        })
        contentEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i2: Int,
                i3: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            // Validation only re-runs when the text is non-empty, so deleting all the text does
            // not trigger a check.
            override fun afterTextChanged(editable: Editable?) {
                if (!TextUtils.isEmpty(editable)) {
                    validateInput()
                }
            }
        })
        // Reports a trace point for each creation of this screen.
        TracePointUtil.report(AppUtils.decode(""))
    }

    /**
     * The thanks dialog is shown here rather than at submit time, because the email app has been
     * in front. The flag is cleared first so the dialog appears only once per submit.
     */
    override fun onResume() {
        super.onResume()
        if (finishOnResume) {
            finishOnResume = false
            AppUtils.showFeedbackThanksDialog(this, object : FinishCallback() {
                override fun onFinish() {
                    this@FeedbackActivity.finish()
                }
            })
        }
        // Keyboard observation starts on every resume and is stopped in onPause, so the two calls
        // stay paired.
        KeyboardHeightHelper.observeKeyboard(this, ReportingCallback(this))
        // A task built with this activity and 2 is posted to run 500 ms after each resume.
        recyclerView?.postDelayed(MultiActionRunnable(this, 2), 500L)
    }

    override fun onPause() {
        super.onPause()
        KeyboardHeightHelper.stopObserving(this)
    }

    /**
     * Returns false only when all three hold: no chip is selected, the text is empty or shorter
     * than 6 characters, and the adapter has no display items. For example, "hello" (5 characters)
     * with no chip and no image gives false; "hello!" (6 characters) gives true. On false the
     * right text is recoloured and warnView is left as it is; on true warnView is made invisible.
     */
    fun validateInput(): Boolean {
        var hasSelection = false
        for (entry in tags.entries) {
            if (entry.value.isSel) {
                hasSelection = true
                break
            }
        }

        if (!hasSelection) {
            val textLength = contentEditText?.getText()?.toString()?.length ?: 0
            if (!TextUtils.isEmpty(contentEditText?.getText()) && textLength >= 6
            ) {
            } else {
                // Even with too little text, one displayed image is enough to pass validation.
                if (tagAdapter.getDisplayItems().isEmpty()) {
                    if (appTopBar != null) {
                        appTopBar!!.rightTextView?.setTextColor(
                            Color.parseColor(
                                AppUtils.decode("")
                            )
                        )
                    }
                    return false
                }
            }
        }
        warnView.setVisibility(View.INVISIBLE)
        if (appTopBar != null) {
            appTopBar!!.rightTextView?.setTextColor(
                Color.parseColor(
                    AppUtils.decode("")
                )
            )
        }
        return true
    }

    /**
     * Starts a chooser with request code 1001, which is the value of PICK_IMAGE. If building or
     * starting the intent throws, launchingExternal is reset.
     */
    fun launchGallery() {
        try {
            val pickIntent = Intent(AppUtils.decode(""))
            pickIntent.addCategory(AppUtils.decode(""))
            pickIntent.type = AppUtils.decode("")
            val chooserIntent = Intent(AppUtils.decode(""))
            chooserIntent.putExtra(AppUtils.decode(""), pickIntent)
            chooserIntent.putExtra(AppUtils.decode(""), AppUtils.decode(""))
            startActivityForResult(chooserIntent, 1001)
            this.launchingExternal = true
        } catch (e: Exception) {
            this.launchingExternal = false
            e.printStackTrace()
        }
    }

    /**
     * Builds a timestamp-named output file in the external cache and passes its URI to the camera
     * with request code 1002 (TAKE_PHOTO). photoUri receives the built URI even if starting the
     * camera throws, and stays null if the failure came first.
     */
    fun launchCamera(activity: FragmentActivity) {
        var uri: Uri? = null
        try {
            val cameraIntent = Intent(AppUtils.decode(""))
            val path = StringBuilder()
                .append(activity.externalCacheDir?.path)
                .append('/')
                .append(System.currentTimeMillis())
                .append(AppUtils.decode(""))
                .toString()
            // Removes any existing file with the same timestamped name, so the camera writes to a
            // fresh file.
            if (File(path).exists()) File(path).delete()
            val outputFile = File(path)
            if (Build.VERSION.SDK_INT >= 24) {
                getIntent().addFlags(1)
                uri = FileProvider.getUriForFile(
                    activity,
                    Utils.getApp().packageName + AppUtils.decode(""),
                    outputFile
                )
            } else {
                uri = Uri.fromFile(outputFile)
            }
            cameraIntent.putExtra(AppUtils.decode(""), uri)
            activity.startActivityForResult(cameraIntent, 1002)
            this.launchingExternal = true
        } catch (e: Exception) {
            e.printStackTrace()
            this.launchingExternal = false
        }
        photoUri = uri
    }

    /**
     * Counts how many times the permission request has been issued from this screen.
     */
    var permissionRequests: Int = 0
    lateinit var hostActivity: FeedbackActivity
    /**
     * Records the kind of the last permission flow: true for camera and false for gallery.
     * onCapture and onGallery set it, and showPermissionDialog compares against it.
     */
    var lastPermissionResult: Boolean = false
    /**
     * Used by showPermissionDialog to suppress every other call. It is reset by the dialog's
     * cancel and by the settings path.
     */
    var dialogShowing: Boolean = false

    /**
     * Shows a bottom sheet with capture, gallery and cancel options. Each option gets the same
     * callback object along with the dialog.
     */
    override fun onAddRequested() {
        val callback = object : PhotoDialogCallback {
            override fun onCapture() {
                this@FeedbackActivity.lastPermissionResult = true
                var proceedWithCamera = true
                // A result other than 0 (PERMISSION_GRANTED) means the permission is missing. In
                // that case the camera is not opened; request code 100 is used instead, and
                // onRequestPermissionsResult opens the camera if the user grants it.
                if (ContextCompat.checkSelfPermission(this@FeedbackActivity, storagePermissions[0]) != 0) {
                    permissionRequests++
                    ActivityCompat.requestPermissions(this@FeedbackActivity, storagePermissions, 100)
                    proceedWithCamera = false
                }
                if (proceedWithCamera) {
                    launchCamera(this@FeedbackActivity)
                }
            }

            // Gallery picking goes through the registered launcher and needs no permission check
            // here.
            override fun onGallery() {
                this@FeedbackActivity.lastPermissionResult = false
                this@FeedbackActivity.launchingExternal = true
                pickImageLauncher.launch(AppUtils.decode(""))
            }
        }
        try {
            val bottomSheetDialog = BottomSheetDialog(
                this,
                R.style.Theme_Design_BottomSheetDialog
            )
            val dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_choose_photo, null
            )
            bottomSheetDialog.setContentView(dialogView)
            // The inflated view's parent is the sheet container. Making it transparent lets the
            // layout's own background show.
            val sheetView = dialogView.parent as View
            sheetView.setBackgroundResource(android.R.color.transparent)
            val captureOption = dialogView.findViewById<View>(R.id.tv_capture)
            captureOption.setOnClickListener(
                CaptureClickListener(
                    0,
                    callback,
                    bottomSheetDialog
                )
            )
            val galleryOption = dialogView.findViewById<View>(R.id.tv_gallery)
            galleryOption.setOnClickListener(
                GalleryClickListener(
                    0,
                    callback,
                    bottomSheetDialog
                )
            )
            val cancelOption = dialogView.findViewById<View>(R.id.tv_cancel)
            cancelOption.setOnClickListener(ActionClickListener2(bottomSheetDialog, 4))
            bottomSheetDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles dialogShowing. If the kind differs from lastPermissionResult, the flag is forced
     * true, immediately reset to false, and the call returns without a dialog. If the kind is
     * unchanged, a dialog appears only when the flag was false. Example: two camera denials in a
     * row where the flag starts false: the first call shows the dialog and sets the flag; the
     * second clears it and returns, unless cancel or the settings path cleared it in between.
     */
    fun showPermissionDialog(isCamera: Boolean) {
        if (lastPermissionResult != isCamera) {
            dialogShowing = true
        }
        this.lastPermissionResult = isCamera
        if (dialogShowing) {
            this.dialogShowing = false
            return
        }
        this.dialogShowing = true
        this.launchingExternal = true
        // Sets launchingExternal before the dialog appears, since confirming may open settings.
        AppHelper.showPermissionDialog(
            this,
            isCamera,
            object : DialogActionListener {
                // Only the camera case acts on confirm. If the system says a rationale should be
                // shown, the permission is requested again. Otherwise a settings screen picked by
                // the lower-cased Build.BRAND is opened.
                override fun onConfirm() {
                    if (isCamera) {
                        if (hostActivity.shouldShowRequestPermissionRationale(
                                storagePermissions[0]
                            )
                        ) {
                            permissionRequests++
                            ActivityCompat.requestPermissions(this@FeedbackActivity, storagePermissions, 100)
                        } else {
                            // Each brand branch tries a brand-specific settings screen first and
                            // falls back to the generic app settings intent if starting it throws.
                            // The third branch tries two class names before falling back.
                            var sAppSettingsIntent: Intent?
                            when (Build.BRAND.lowercase(Locale.getDefault())) {
                                AppUtils.decode(""), AppUtils.decode("") -> {
                                    try {
                                        sAppSettingsIntent = Intent()
                                        sAppSettingsIntent.setFlags(0x10000000)
                                        sAppSettingsIntent.setComponent(
                                            ComponentName(
                                                AppUtils.decode(""), AppUtils.decode("")
                                            )
                                        )
                                        hostActivity.startActivity(sAppSettingsIntent)
                                    } catch (e: Exception) {
                                        hostActivity.startActivity(
                                            AppSettingsIntents.createAppSettingsIntent(
                                                hostActivity
                                            )
                                        )
                                    }
                                }

                                AppUtils.decode("") -> {

                                    try {
                                        sAppSettingsIntent = Intent(AppUtils.decode(""))
                                        sAppSettingsIntent.addCategory(AppUtils.decode(""))
                                        sAppSettingsIntent.putExtra(
                                            AppUtils.decode(""),
                                            AppUtils.decode("")
                                        )
                                        hostActivity.startActivity(sAppSettingsIntent)
                                    } catch (e: Exception) {
                                        hostActivity.startActivity(
                                            AppSettingsIntents.createAppSettingsIntent(
                                                hostActivity
                                            )
                                        )
                                    }
                                }

                                AppUtils.decode(""), AppUtils.decode("") -> {

                                    try {
                                        sAppSettingsIntent = Intent(AppUtils.decode(""))
                                        sAppSettingsIntent.setClassName(
                                            AppUtils.decode(""),
                                            AppUtils.decode("")
                                        )
                                        sAppSettingsIntent.putExtra(
                                            AppUtils.decode(""),
                                            hostActivity.packageName
                                        )
                                        hostActivity.startActivity(sAppSettingsIntent)
                                    } catch (e: Exception) {
                                        try {
                                            sAppSettingsIntent = Intent(AppUtils.decode(""))
                                            sAppSettingsIntent.setClassName(
                                                AppUtils.decode(""),
                                                AppUtils.decode("")
                                            )
                                            sAppSettingsIntent.putExtra(
                                                AppUtils.decode(""),
                                                hostActivity.packageName
                                            )
                                            hostActivity.startActivity(sAppSettingsIntent)
                                        } catch (ex: Exception) {
                                            hostActivity.startActivity(
                                                AppSettingsIntents.createAppSettingsIntent(
                                                    hostActivity
                                                )
                                            )
                                        }
                                    }
                                }

                                else -> {
                                    hostActivity.startActivity(
                                        AppSettingsIntents.createAppSettingsIntent(hostActivity)
                                    )
                                }
                            }
                            // After the settings screen opens, the suppression flag is cleared so
                            // the next denial can show the dialog again.
                            this@FeedbackActivity.dialogShowing = false
                            this@FeedbackActivity.launchingExternal = true
                        }
                    }
                }

                // Cancelling clears the flag, so the next denial of either kind is not suppressed
                // by this dialog.
                override fun onCancel() {
                    this@FeedbackActivity.dialogShowing = false
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                try {
                    // grantResults can be empty if the request was interrupted. Only a first
                    // result of 0 (granted) opens the camera; anything else goes to the camera
                    // settings dialog.
                    if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                        launchCamera(this)
                    } else {
                        showPermissionDialog(true)
                    }
                } catch (e: Exception) {
                }
            }

            // Handles request code 101 the same way for the gallery, using the non-camera dialog.
            101 -> {
                try {
                    if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                        launchGallery()
                    } else {
                        showPermissionDialog(false)
                    }
                } catch (e: Exception) {
                }
            }

            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results return before validateInput, so the validation state is left as it
        // was.
        if (resultCode != RESULT_OK) return

        // Only a non-null data URI is added. After adding, the list scrolls to the last item,
        // itemCount - 1.
        if (requestCode == PICK_IMAGE && data != null) {
            val uri = data.data
            val picture = ImageItem(0)
            picture.uri = uri
            if (picture.uri != null) {
                tagAdapter.addItem(picture)
                recyclerView?.smoothScrollToPosition(tagAdapter.itemCount - 1)
            }
        } else if (requestCode == TAKE_PHOTO) {
            // The camera returns no data, so the URI comes from photoUri, which launchCamera set.
            // If it is null, the result is dropped.
            this.photoUri ?: return
            val picture = ImageItem(0)
            picture.uri = this.photoUri
            if (picture.uri != null) {
                tagAdapter.addItem(picture)
                recyclerView?.smoothScrollToPosition(tagAdapter.itemCount - 1)
            }
        } else if (requestCode == GOOGLE_PHOTO) {
            val uri = data?.data
            val picture = ImageItem(0)
            picture.uri = uri
            if (picture.uri != null) {
                tagAdapter.addItem(picture)
                recyclerView?.smoothScrollToPosition(tagAdapter.itemCount - 1)
            }
        }
        // Re-checks validation after any successful result, because an added image can make the
        // form valid.
        validateInput()
    }

    /**
     * Called by the adapter after an image is removed, so validation can go false again when
     * nothing else qualifies.
     */
    override fun onItemRemoved() {
        validateInput()
    }

    override fun onClick(view: View?) {
        val clickedId = view?.getId()
        // The back icon logs, schedules the keyboard to be hidden 100 ms later using the captured
        // editText, and finishes immediately.
        if (clickedId == appTopBar?.leftIcon?.id) {
            MsgLogger.log(
                this,
                AppUtils.decode("") + AppUtils.decode("")
            )
            val editText = contentEditText
            if (editText != null) {
                try {
                    Handler().postDelayed(
                        { KeyboardUtils.hideKeyboard(this, editText) }, 100L
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }
            }
            (this).finish()
        } else if (clickedId == R.id.actionbar_tv_right) {
            // Invalid input shakes warnView instead of sending. The right-text tap is logged in
            // both branches.
            if (!validateInput()) {
                // The shift is 5 dp converted to pixels and rounded, then negated. For example,
                // density 3 gives -(15.5f).toInt() = -15, so the view moves from -15 px to +15 px.
                val warnSize = -(5 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                val animation = TranslateAnimation(
                    warnSize.toFloat(),
                    (-warnSize).toFloat(),
                    0f,
                    0f
                )
                // A repeatCount of 2 gives three passes of 150 ms each, about 450 ms in total.
                animation.repeatCount = 2
                animation.setDuration(150)
                animation.setInterpolator(AccelerateDecelerateInterpolator())
                warnView.setVisibility(View.VISIBLE)
                warnView.startAnimation(animation)
            } else {
                TracePointUtil.report(AppUtils.decode(""))
                val uriList = tagAdapter.getDisplayItems()
                val imageUris = java.util.ArrayList<Uri>()
                if (!uriList.isEmpty()) {
                    for (item in uriList) {
                        val pictureUri = item?.uri
                        if (pictureUri != null) {
                            imageUris.add(pictureUri)
                        }
                    }
                }
                // An empty box gives an empty message. When the feature-want view is visible, its
                // label is put on the line above the text.
                var messageText = if (TextUtils.isEmpty(contentEditText?.getText().toString()))
                    ""
                else
                    contentEditText?.getText().toString()

                if (featureWantView != null && this@FeedbackActivity.featureWantView!!.getVisibility() == View.VISIBLE) {
                    messageText = getString(R.string.feature_want) + "\n" + messageText
                }
                // Builds two strings from the selected chips in map order. selectedTags joins the
                // chip texts with a separator that is only inserted before the second and later
                // items; selectedTitles collects each tag's traceTag for logging.
                val selectedTags = StringBuilder()
                val selectedTitles = StringBuilder()
                for (entry in tags.entries) {
                    if (entry.value.isSel) {
                        if (TextUtils.isEmpty(selectedTags)) {
                            selectedTags.append(entry.value.bean)
                        } else {
                            selectedTags.append(AppUtils.decode(""))
                            selectedTags.append(entry.value.bean)
                            selectedTitles.append(AppUtils.decode(""))
                        }
                        selectedTitles.append(entry.value.traceTag)
                    }
                }
                val titleStr = selectedTitles.toString()
                AppUtils.logSelectContent(
                    MsgApplication.instance,
                    AppUtils.decode(""),
                    titleStr
                )
                val tagsStr = selectedTags.toString()
                // The body starts with the tags, then three line breaks, then the message, for
                // example "Tag A\n\n\nmy text". The device details follow below.
                val finalContent = "$tagsStr\n\n\n$messageText"
                val recipient = AppConstants.KEY
                val attachments = java.util.ArrayList<Uri>()
                // Device details appended below the message
                val buffer = StringBuffer(finalContent)
                buffer.append("\n\n")
                val versionLabel = AppUtils.decode("")
                val versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName()
                buffer.append(versionLabel + ScrollHelper.loadAssetProperty(this, versionName))
                val manufacturer = Build.MANUFACTURER
                val brand = Build.BRAND
                // Manufacturer and brand are both written only when they differ, so for example "A
                // B" when they are different and just "B" when they are equal. The model is added
                // after a space.
                buffer.append(
                    AppUtils.decode("") + (if (manufacturer != brand) "$manufacturer $brand" else brand)
                )
                buffer.append(" " + Build.MODEL)
                buffer.append(AppUtils.decode("") + Build.VERSION.RELEASE)
                buffer.append(AppUtils.decode(""))
                buffer.append(
                    resources.displayMetrics.widthPixels.toString() + "" + resources.displayMetrics.heightPixels
                )
                buffer.append(AppUtils.decode(""))
                buffer.append(resources.displayMetrics.densityDpi)
                buffer.append(AppUtils.decode(""))
                buffer.append(AppUtils.decode(""))
                // From API 24 the first locale in the configuration's list is used; older versions
                // read the single configuration.locale field.
                val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
                    resources.configuration.locales[0]
                } else {
                    resources.configuration.locale
                }
                buffer.append(locale.language + AppUtils.decode("") + locale.country)
                try {
                    buffer.append(AppUtils.decode(""))
                    // The time zone is written as its short, non-daylight display name. A failure
                    // here is caught so the rest of the body is still built.
                    buffer.append(TimeZone.getDefault().getDisplayName(false, 0))
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }
                buffer.append(AppUtils.decode(""))
                val subjectBase: String = getString(R.string.td_feedback_email_title, getString(R.string.allmessage_app_name))
                val subject = if ("".isEmpty()) subjectBase else "$subjectBase "
                var launched = false
                // The first attempt adds each image URI, plus the log file when it exists, as an
                // attachment; the log file is shared through FileProvider. It also tries to target
                // a mail package and sets the new-task (0x10000000) and clear-task flags.
                try {
                    val emailIntent = Intent(AppUtils.decode(""))
                    emailIntent.setType(AppUtils.decode(""))
                    emailIntent.putExtra(
                        AppUtils.decode(""),
                        arrayOf<String?>(recipient)
                    )
                    emailIntent.putExtra(
                        AppUtils.decode(""),
                        subject
                    )
                    emailIntent.putExtra(AppUtils.decode(""), buffer.toString())
                    // This loop fills the attachment list that the fallback attempt reuses if
                    // starting this intent throws.
                    for (uri in imageUris) {
                        attachments.add(uri)
                    }
                    val logDir = MsgLogger.getLogDir(this)
                    val logFile = File(logDir + AppUtils.decode(""))
                    if (logFile.exists()) {
                        val logUri = FileProvider.getUriForFile(
                            this,
                            applicationInfo.packageName + AppUtils.decode(""),
                            logFile
                        )
                        attachments.add(logUri)
                    }
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the attached
                    // content URIs.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    if (attachments.size > 0) {
                        emailIntent.putParcelableArrayListExtra(AppUtils.decode(""), attachments)
                    }
                    // The mail package check runs in both branches. Setting a package restricts
                    // which app may handle the intent, and startActivity throws if no app in that
                    // package can handle it, which leads to the fallback.
                    PackageChecker.getInstance()
                    if (PackageChecker.isPackageInstalled(this, PackageChecker.mailPackage)) {
                        emailIntent.setPackage(AppUtils.decode(""))
                    } else {
                        PackageChecker.getInstance()
                        if (PackageChecker.isPackageInstalled(this, PackageChecker.mailPackage)) {
                            emailIntent.setPackage(AppUtils.decode(""))
                        }
                    }
                    emailIntent.addFlags(0x10000000)
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(emailIntent)

                    launched = true

                } catch (e: Exception) {
                    // The fallback sets no package. It adds only image URIs that are not already
                    // in the list, so the log URI and images added before the failure are not
                    // duplicated.
                    e.printStackTrace()
                    try {
                        val fallbackIntent = Intent(AppUtils.decode(""))
                        fallbackIntent.setType(AppUtils.decode(""))
                        fallbackIntent.putExtra(
                            AppUtils.decode(""),
                            arrayOf<String?>(recipient)
                        )
                        fallbackIntent.putExtra(
                            AppUtils.decode(""),
                            subject
                        )
                        fallbackIntent.putExtra(AppUtils.decode(""), buffer.toString())
                        for (uri in imageUris) {
                            if (!attachments.contains(uri)) attachments.add(uri)
                        }

                        fallbackIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        if (attachments.size > 0) {
                            fallbackIntent.putParcelableArrayListExtra(AppUtils.decode(""), attachments)
                        }
                        fallbackIntent.addFlags(0x10000000)
                        fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(fallbackIntent)

                        MsgLogger.log(
                            this,
                            e.toString()
                        )
                        launched = true
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        launched = false
                    }
                } catch (e: Error) {
                }
                // launched is true only if one of the two startActivity calls returned. On
                // success, onResume shows the thanks dialog later; if both fail, it is shown now
                // and ActivityFinisher closes the screen.
                finishOnResume = launched
                if (!launched) {
                    AppUtils.showFeedbackThanksDialog(
                        this@FeedbackActivity,
                        ActivityFinisher(this@FeedbackActivity)
                    )
                }
                KeyboardUtils.hideKeyboard(this, contentEditText)
            }
            MsgLogger.log(
                this,
                AppUtils.decode("") + AppUtils.decode("")
            )
        }
    }

    /**
     * PICK_IMAGE and TAKE_PHOTO must match the codes passed to startActivityForResult in
     * launchGallery (1001) and launchCamera (1002).
     */
    companion object Launcher {
        @JvmField
        val EXTRA_FEEDBACK_TYPE: String = AppUtils.decode("")
        @JvmField
        val storagePermissions: Array<String> = arrayOf<String>(AppUtils.decode(""))
        private const val PICK_IMAGE = 1001
        private const val TAKE_PHOTO = 1002
        private const val GOOGLE_PHOTO = 1003

        /**
         * Puts the type and the keyboard flag into the intent under decoded keys and starts the
         * activity. onCreate reads the keyboard flag back and opens the keyboard when it equals 1.
         */
        fun startWithExtras(type: Int, showKeyboard: Int, context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.putExtra(AppUtils.decode(""), type)
            intent.putExtra(AppUtils.decode(""), showKeyboard)
            context.startActivity(intent)
        }

        /**
         * Starts the screen with the keyboard flag set to 0, so the keyboard is not opened
         * automatically.
         */
        fun start(context: Context, type: Int) {
            startWithExtras(type, 0, context)
        }
    }
}
