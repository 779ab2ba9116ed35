/*
 * Shows one folder of grouped shortcuts as a popup grid and lets the user rename it, remove or add
 * members, ungroup it, or open a member. Setup runs in initData, which loads the folder from the
 * intent into appBean and registers the result launcher; initLayout wires the views, and every
 * click lands in onClick. Edits change appBean, are written to the database on a background
 * coroutine, and are reported through FolderCallbacks.folderListener. The flags hasChanges,
 * isDeleted and isSaved decide whether onItemSelected or onDestroy sends the single update notice.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils as StringDecoder

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import common.FolderCallbacks
import app.common.support.AppUtils
import database.DbManager
import app.util3.KeyboardUtils
import app.util3.MsgLogger

import app.integrity.AppIntegrity
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_banner.BannerSecondLevelLifeCycle
import talberex.allsocialmediaapps.adapter.AppFolderAdapter
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.bean.AppFolderBean
import talberex.allsocialmediaapps.constant.AppFolderItemStatus
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.view.ActionBar
import talberex.allsocialmediaapps.view.scrollbar.CustomScrollBar
import talberex.allsocialmediaapps.viewmodel.AppFolderPopViewModel

/**
 * The activity is its own click listener, its adapter's listener and its own activity-result
 * callback, so all user input and returned results come back into methods of this class.
 */
class AppFolderPopupActivity : BaseActivity(), View.OnClickListener,
    AppFolderAdapter.AppFolderListener,
    ActivityResultCallback<ActivityResult> {
    var actionBar: ActionBar? = null
    var adapter: AppFolderAdapter? = null
    var adsDivider: View? = null
    lateinit var appBean: AppBean
    var bannerLayout2: FrameLayout? = null
    var bottomEditLine: View? = null
    var bottomTitleLine: View? = null
    var clearIcon: ImageView? = null
    var emptyClickHolder: View? = null
    /**
     * Rows shown in the grid, rebuilt as AppFolderBean copies from appBean.collectionWebsite;
     * onActivityResult also searches it by id when only one member remains.
     */
    var folderItems: ArrayList<AppFolderBean>? = null
    /**
     * Set by any edit that changes the folder; together with isDeleted and isSaved it decides
     * whether onFolderUpdated is sent, and at most once.
     */
    var hasChanges: Boolean = false
    /**
     * Lateinit and assigned at the start of initData, so initLayout and every handler that reads
     * it must run after initData, or the read throws.
     */
    lateinit var hostActivity: AppFolderPopupActivity
    /**
     * Read from the intent, then flipped on each Done/Edit click; true means the grid shows items
     * in EDIT status and the ungroup action is visible.
     */
    var isCreateMode: Boolean = false
    /**
     * Set once the folder row is gone or the activity is closing after a removal, so no update
     * notice is sent for a folder that no longer exists.
     */
    var isDeleted: Boolean = false
    /**
     * Set when onItemSelected has already sent onFolderUpdated, so onDestroy does not send it a
     * second time.
     */
    var isSaved: Boolean = false
    var nameEdit: EditText? = null
    var nameText: TextView? = null
    /**
     * True while the name field was opened from the normal (non-create) mode; the next
     * right-button click then only commits the name instead of switching modes.
     */
    var pendingNameEdit: Boolean = false
    var recyclerView: RecyclerView? = null
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    var scrollBar: CustomScrollBar? = null
    var ungroupView: View? = null
    val viewModel: AppFolderPopViewModel by lazy { AppFolderPopViewModel() }
    var forbidTouchView: View? = null
    /**
     * Runs on the main dispatcher by default; database work is moved off it with
     * launch(Dispatchers.IO).
     */
    val scope = MainScope()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Opens AppSetActivity with a boolean extra; its result comes back in onActivityResult through
     * the launcher registered in initData, and before that registration the safe call does
     * nothing.
     */
    override fun onAddRequested() {
        MsgLogger.log(hostActivity, AppUtils.decryptText("") + AppUtils.decryptText(""))
        val intent = Intent(hostActivity, AppSetActivity::class.java)
        intent.putExtra(StringDecoder.decode(""), true)
        resultLauncher?.launch(intent)
    }

    /**
     * Opening a member only works outside edit mode. Pending changes are reported first and
     * isSaved is set so onDestroy stays silent, then the popup closes and the tapped member is
     * passed to onAppClick.
     */
    override fun onItemSelected(bean: AppFolderBean) {
        MsgLogger.log(hostActivity, AppUtils.decryptText("") + AppUtils.decryptText(""))
        if (!isCreateMode) {
            if (hasChanges && !isDeleted) {
                isSaved = true
                val listener = FolderCallbacks.folderListener
                if (listener != null) {
                    listener.onFolderUpdated(appBean)
                }
            }
            finish()
            val listener = FolderCallbacks.folderListener
            listener?.onAppClick(bean)
        }
    }

    /**
     * Finds and wires every view. Action-bar clicks reach onClick both through setOnClickListener
     * and through setViewClick, and the grid starts on an empty list that refreshFolderItems or
     * showEditMode replaces later.
     */
    override fun initLayout() {
        this.actionBar = findViewById<ActionBar>(R.id.action_bar)
        val actionBar0 = this.actionBar
        if (actionBar0 != null) {
            actionBar0.hideAllViews()
        }
        val leftIcon: ImageView? = this.actionBar?.leftIcon
        if (leftIcon != null) {
            leftIcon.setVisibility(View.VISIBLE)
        }
        this.actionBar?.leftIcon?.setImageResource(R.drawable.ic_baseline_arrow_back_20_black)
        val rightTextView = this.actionBar?.rightTextView
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE)
        }
        this.actionBar?.rightTextView?.setTextColor(Color.parseColor(AppUtils.decryptText("")))
        val actionBar1 = this.actionBar
        if (actionBar1 != null) {
            actionBar1.setOnClickListener(this)
        }
        val actionBar2 = this.actionBar
        if (actionBar2 != null) {
            actionBar2.setViewClick { onClick(it) }
        }
        this.adsDivider = findViewById(R.id.view_ads_divider)
        this.bannerLayout2 = findViewById<FrameLayout>(R.id.banner_layout)
        this.scrollBar =
            findViewById<CustomScrollBar>(R.id.custom_scroll_bar)
        this.nameText = findViewById<TextView>(R.id.tv_name)
        this.nameEdit = findViewById<EditText>(R.id.et_name)
        this.clearIcon = findViewById<ImageView>(R.id.iv_clear)
        this.recyclerView =
            findViewById<RecyclerView>(R.id.recycler_view)
        // This overlay and the empty-area holder are only made visible while the name is being
        // edited; tapping either one commits the name through onClick.
        val view = findViewById<View?>(R.id.view_forbid_touch_app_list)
        this.forbidTouchView = view
        if (view != null) {
            view.setOnClickListener(this)
        }

        this.bottomTitleLine = findViewById(R.id.line_bottom_title)
        this.bottomEditLine = findViewById(R.id.line_bottom_edittext)
        this.ungroupView = findViewById(R.id.action_ungroup)
        if (ungroupView != null) {
            ungroupView?.setOnClickListener(this)
        }

        this.emptyClickHolder = findViewById<View?>(R.id.view_empty_click_holder)
        if (this.emptyClickHolder != null) {
            this.emptyClickHolder?.setOnClickListener(this)
        }
        val items = ArrayList<AppFolderBean>()
        this.folderItems = items
        val folderAdapter = AppFolderAdapter(hostActivity, items)
        folderAdapter.listener = this
        this.adapter = folderAdapter
        // Four columns per grid row.
        val manager = GridLayoutManager(hostActivity, 4)
        manager.isSmoothScrollbarEnabled = true
        val recyclerView1: RecyclerView? = recyclerView
        if (recyclerView1 != null) {
            recyclerView1.setLayoutManager(manager)
        }
        val recyclerView2 = recyclerView
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(this.adapter)
        }
        this.scrollBar?.bindRecyclerView(this.recyclerView)
        val nameText1 = this.nameText
        if (nameText1 != null) {
            nameText1.setOnClickListener(this)
        }
        val recyclerView3 = this.recyclerView
        if (recyclerView3 != null) {
            recyclerView3.addOnScrollListener(ScrollStateListener())
        }
    }

    /**
     * Order matters: hostActivity must be set before anything below reads it, and the folder must
     * be in appBean before refreshFolderItems and the initial mode are applied.
     */
    override fun initData() {
        this.hostActivity = this
        setContentLayout(R.layout.popup_app_folder)
        this.isCreateMode = intent.getBooleanExtra(StringDecoder.decode(""), false)
        val serializableExtra = intent.getSerializableExtra(StringDecoder.decode(""))
        // The folder is copied into a new AppBean, so edits on this screen change the copy and not
        // the object inside the intent; a missing or wrong-typed extra makes the cast throw.
        val appBeanCopy = AppBean().copy(serializableExtra as AppBean)
        this.appBean = appBeanCopy
        nameText?.text = appBeanCopy.collectionName ?: ""
        refreshFolderItems()

        val activity: ComponentActivity = hostActivity
        // Registering with the activityResultRegistry makes this activity the callback, so results
        // reach onActivityResult.
        resultLauncher =
            activity.activityResultRegistry.register(
                StringDecoder.decode(""),
                ActivityResultContracts.StartActivityForResult(),
                this
            )

        if (this.isCreateMode) {
            showEditMode()
        } else {
            showNormalMode()
        }

        // Replaces appBean with a copy of any AppBean the view model publishes, such as the row
        // reloaded after a save in onActivityResult, and redraws the grid.
        viewModel.appBeanLiveData.observe(this) { data ->
            // Show the folder as it was saved in the database
            if (data is AppBean) {
                appBean = AppBean().copy(data)
                refreshFolderItems()
            }
        }
        lifecycle.addObserver(BannerSecondLevelLifeCycle(this, bannerLayout2, adsDivider))

        // Verify the app signature against the expected one
        try {
            // Reads a fixed 31-character slice of the app signature (characters 1233 to 1263) and
            // compares its UTF-8 bytes with an expected value; any exception, for example a
            // signature shorter than the slice end, also halts.
            val signature = AppIntegrity.getAppSignature(this).substring(1233, 1264)
            val actualBytes = signature.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            // On an even clock millisecond only a random prefix is checked: with 31 bytes checkEnd
            // falls in 0..14, and indices 0 through checkEnd are compared; otherwise the whole
            // arrays must be equal.
            if (System.currentTimeMillis() % 2 == 0L) {
                val checkEnd = AppIntegrity.random.nextInt(0, actualBytes.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > checkEnd) {
                        // Reaching past checkEnd with no mismatch sets 134217728, which equals
                        // 0x8000000, so the xor below gives 0 and nothing halts; a mismatch sets
                        // 16, whose xor is non-zero, so it halts.
                        result = 134217728
                        break
                    }
                    if (actualBytes[index] != expectedBytes[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    AppIntegrity.halt()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
        try {
            // The same check on a second slice, characters 2359 to 2389; both branches return, so
            // nothing follows it in initData.
            val signature = AppIntegrity.getAppSignature(this).substring(2359, 2390)
            val actualBytes = signature.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val checkEnd = AppIntegrity.random.nextInt(0, actualBytes.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > checkEnd) {
                        result = 134217728
                        break
                    }
                    if (actualBytes[index] != expectedBytes[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    AppIntegrity.halt()
                }
                return
            }
            if (!Arrays.equals(expectedBytes, actualBytes)) {
                AppIntegrity.halt()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
    }

    /**
     * Merges the returned ids with the folder's current ids and decides what the folder becomes.
     * Example: ids 3, 5 and 7, deletedIds holding 5, and a result of 9 give the set 3, 7, 9; with
     * three members the joined ids are saved and the popup stays open.
     */
    override fun onActivityResult(result: ActivityResult?) {
        val stringExtra: String? =
            result?.data?.getStringExtra(StringDecoder.decode(""))
        MsgLogger.log(hostActivity, AppUtils.decryptText("") + AppUtils.decryptText("") + stringExtra)
        // A folder with no websiteIds leaves the method before anything changes, so deletions and
        // returned ids are both ignored in that case.
        val list = appBean.websiteIds?.split(AppUtils.decryptText("")) ?: return  // Return early if `websiteIds` is not present

        // Create a set to store the distinct app IDs
        val appIdsSet = LinkedHashSet<String>()

        for (id in list) {
            appIdsSet.add(id.trim()) // Use trim() to remove any extra spaces
        }

        // Drop the ids that were removed
        if (viewModel.deletedIds.isNotEmpty()) {
            hasChanges = true
            for (id in viewModel.deletedIds) {
                // Ids in deletedIds are compared as strings, matching the string form of the split
                // ids; deletedIds is cleared afterwards so the same removal is not applied on the
                // next result.
                val removedId = id.toString()

                if (appIdsSet.contains(removedId)) {
                    appIdsSet.remove(removedId)
                }
            }
            viewModel.deletedIds.clear() // Clear the removed ids after processing
        }

        // Add new ids from the result to the set (ensure no duplicates)
        if (stringExtra != null) {
            hasChanges = true
            // Returned ids are split with the decoded separator and added as-is; only the existing
            // ids are trimmed.
            val newIds = stringExtra.split(StringDecoder.decode(""))
            for (id in newIds) {
                appIdsSet.add(id)
            }
        }

        // Zero members: the group is deleted, the listener is told, and the finish() after this
        // if-chain closes the popup.
        if (appIdsSet.size == 0) {
            // No apps left: delete the folder
            viewModel.deleteGroup(appBean.id)

            FolderCallbacks.folderListener?.onFolderRemoved()
            isDeleted = true
        } else if (appIdsSet.size == 1) {
            // Only one app left: turn the folder into a single app
            appBean.type = 0

            //clear collection name
            appBean.collectionName = ""

            // Use the remaining website as the single website
            val firstId = appIdsSet.first()
            appBean.websiteIds = firstId
            // Looks the remaining id up among the shown rows first, then among all websites from
            // the view model; if neither has it, singleWebsite becomes null.
            val matchingWebsite = folderItems?.firstOrNull { firstId == it.id.toString() }
                ?: viewModel.getAllWebsites()?.firstOrNull { firstId == it.id.toString() }
            appBean.singleWebsite = matchingWebsite

            // Clear the collection websites
            val collectionWebsite = appBean.collectionWebsite
            collectionWebsite?.clear()

            // Saves on the IO dispatcher; the finish() after this if-chain runs without waiting
            // for the write.
            scope.launch(Dispatchers.IO) {
                DbManager.getDao()?.insertOrUpdate(hostActivity, appBean) // Insert or update in the database
            }
        } else {
            // More than one app: keep the folder and save the joined ids
            val stringBuilder1 = StringBuilder()
            for (appId in appIdsSet) {
                // Add a separator between the ids (but avoid a trailing one)
                if (stringBuilder1.isNotEmpty()) {
                    // A separator goes in front of every id except the first, so three ids produce
                    // two separators and none trailing.
                    stringBuilder1.append(StringDecoder.decode(""))
                }
                stringBuilder1.append(appId)
            }

            appBean.websiteIds = stringBuilder1.toString()

            // Saves, then reloads the row by id and hands it to the view model; appBean itself is
            // only replaced through the appBeanLiveData observer set in initData.
            scope.launch(Dispatchers.IO) {
                DbManager.getDao()?.insertOrUpdate(hostActivity, appBean) // Update the folder

                // Reload the saved folder and publish it
                val data: MyAppData? = DbManager.getDao()?.findById(hostActivity, appBean.id)
                viewModel.parseFromMyAppData(data)
            }
            // Returning here keeps the popup open, unlike the zero- and one-member cases that fall
            // through to finish().
            return
        }
        finish()
    }

    /**
     * Rebuilds the rows from appBean.collectionWebsite; a null or empty list leaves the adapter
     * showing what it already had.
     */
    fun refreshFolderItems() {
        val list = appBean.collectionWebsite
        if (list != null && list.isNotEmpty()) {
            this.folderItems = ArrayList()
            for (data in list) {
                val bean = AppFolderBean().copy(data)
                this.folderItems?.add(bean)
            }
            adapter?.submitList(this.folderItems, false)
        }
    }

    /**
     * Commits the edited name. Blank text after trimming and a name equal to the current one
     * change nothing, and in both cases the edit views are left as they are.
     */
    fun updateName() {
        val text: CharSequence? = this.nameEdit?.getEditableText()?.trim()
        val str = text.toString()
        if (!TextUtils.isEmpty(str)) {
            if (str != appBean.collectionName) {
                appBean.collectionName = str
                this.hasChanges = true
                // The rename is written on the IO dispatcher while the text and edit views switch
                // back on the main thread without waiting for the write.
                MainScope().launch(Dispatchers.IO) {
                    DbManager.getDao()?.insertOrUpdate(hostActivity, appBean) // Insert or update in the database
                }
                val nameText1: TextView? = this.nameText
                if (nameText1 != null) {
                    nameText1.text = str
                }

                val nameText2: TextView? = this.nameText
                if (nameText2 != null) {
                    nameText2.visibility = View.VISIBLE
                }

                val bottomTitleLine: View? = this.bottomTitleLine
                if (bottomTitleLine != null) {
                    bottomTitleLine.visibility = View.VISIBLE
                }

                KeyboardUtils.hideKeyboard(hostActivity, nameEdit)

                val nameEdit1: EditText? = this.nameEdit
                if (nameEdit1 != null) {
                    nameEdit1.visibility = View.INVISIBLE
                }

                val clearIcon1: ImageView? = this.clearIcon
                if (clearIcon1 != null) {
                    clearIcon1.visibility = View.INVISIBLE
                }

                val bottomEditLine: View? = this.bottomEditLine
                if (bottomEditLine != null) {
                    bottomEditLine.visibility = View.INVISIBLE
                }

                val forbidTouchView: View? = this.forbidTouchView
                if (forbidTouchView != null) {
                    forbidTouchView.visibility = View.GONE
                }

                val emptyClickHolder1: View? = this.emptyClickHolder
                if (emptyClickHolder1 != null) {
                    emptyClickHolder1.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Dispatches every click by view id; each branch returns or ends, so at most one branch runs
     * per click.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            val id = view.id
            val leftIcon = this.actionBar?.leftIcon
            if (leftIcon != null && id == leftIcon.id) {
                // In edit mode the back arrow acts like Done by clicking the right button;
                // otherwise it closes the popup.
                if (this.isCreateMode) {
                    val rightTextView = this.actionBar?.rightTextView
                    if (rightTextView != null) {
                        rightTextView.performClick()
                    }
                } else {
                    finish()
                }
                return
            }
            val rightTextView2 = this.actionBar?.rightTextView
            if (rightTextView2 != null && id == rightTextView2.id) {
                // A name edit opened from normal mode is committed first, and the mode stays the
                // same until the next click.
                if (this.pendingNameEdit) {
                    toggleEditMode()
                    this.pendingNameEdit = false
                    return
                } else {
                    // Flipping the mode: entering edit marks every row EDIT, leaving it copies
                    // each row with status DEFAULT, and isCreateMode is toggled after the views
                    // change.
                    if (!this.isCreateMode) {
                        showEditMode()
                    } else {
                        showNormalMode()
                        val folderAdapter = this.adapter
                        if (folderAdapter != null) {
                            val p = folderAdapter.getItemsWithoutAddButton()
                            val arrayList = ArrayList<AppFolderBean>()
                            for (appFolderBean in p) {
                                val beanCopy = AppFolderBean().copy(appFolderBean)
                                beanCopy.status = AppFolderItemStatus.DEFAULT
                                arrayList.add(beanCopy)
                            }
                            this.adapter?.submitList(arrayList, false)
                        }
                    }
                    this.isCreateMode = !this.isCreateMode
                    return
                }
            } else if (id == R.id.tv_name) {
                // pendingNameEdit is set only in normal mode; in edit mode Done keeps its usual
                // meaning.
                if (!this.isCreateMode) {
                    this.pendingNameEdit = true
                }
                val nameText2 = this.nameText
                if (nameText2 != null) {
                    nameText2.visibility = View.INVISIBLE
                }
                val bottomTitleLine2 = this.bottomTitleLine
                if (bottomTitleLine2 != null) {
                    bottomTitleLine2.visibility = View.GONE
                }
                val actionBar1 = this.actionBar
                if (actionBar1 != null) {
                    val leftIcon1 = actionBar1.leftIcon
                    if (leftIcon1 != null) {
                        leftIcon1.visibility = View.GONE
                    }
                }
                val actionBar2 = this.actionBar
                if (actionBar2 != null) {
                    val rightTextView = actionBar2.rightTextView
                    if (rightTextView != null) {
                        rightTextView.visibility = View.VISIBLE
                    }
                }
                val actionBar3 = this.actionBar
                if (actionBar3 != null) {
                    val rightTextView = actionBar3.rightTextView
                    if (rightTextView != null) {
                        rightTextView.text = hostActivity.getString(R.string.done)
                    }
                }
                val nameEdit1 = this.nameEdit
                if (nameEdit1 != null) {
                    nameEdit1.visibility = View.VISIBLE
                }
                // Copies the shown name into the field and puts the cursor after its last
                // character, for example at 6 for a six-character name.
                val q = this.nameEdit
                if (q != null) {
                    val safeText: CharSequence = this.nameText?.getText() ?: ""
                    q.setText(safeText)
                }
                val q3 = this.nameEdit
                if (q3 != null) {
                    val q4 = this.nameText
                    val length = q4?.getText()?.length ?: 0
                    q3.setSelection(length)
                }
                this.nameEdit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                        // The IME Done action or an Enter key event commits the name; returning
                        // true consumes the event so the editor does not act on it again.
                        if (i == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                            toggleEditMode()
                            return true
                        }
                        return false
                    }
                })
                val clearIcon2 = this.clearIcon
                if (clearIcon2 != null) {
                    clearIcon2.setVisibility(View.VISIBLE)
                }
                // The clear icon only empties the field; an empty field is then ignored by
                // updateName, so the old name stays.
                this.clearIcon?.setOnClickListener { nameEdit?.setText("") }
                val bottomEditLine: View? = this.bottomEditLine
                if (bottomEditLine != null) {
                    bottomEditLine.visibility = View.VISIBLE
                }
                this.nameEdit?.requestFocus()
                val forbidTouchView: View? = this.forbidTouchView
                if (forbidTouchView != null) {
                    forbidTouchView.visibility = View.VISIBLE
                }
                val emptyClickHolder1: View? = this.emptyClickHolder
                if (emptyClickHolder1 != null) {
                    emptyClickHolder1.visibility = View.VISIBLE
                }
                KeyboardUtils.showKeyboard(hostActivity)
                return
            } else if (id == R.id.action_ungroup) {
                // Ungrouping runs on the IO dispatcher: it deletes the folder row, then inserts
                // one type-0 row per member whose websiteIds is that member's id, and only then
                // switches to the main thread to notify and close.
                this.scope.launch(Dispatchers.IO) {
                    DbManager.getDao()?.deleteById(appBean.id) // Delete the collection by ID

                    val l = ArrayList<MyAppData?>()

                    // Add each website of the folder back as a single app
                    val list = appBean.collectionWebsite
                    if (list != null) {
                        // The new rows come from appBean.collectionWebsite, so members not loaded
                        // into that list are not recreated.
                        for (item in list.map { it?.id }) {
                            val appData = MyAppData()
                            appData.type = 0
                            appData.websiteIds = item.toString()

                            l.add(appData)
                        }
                    }

                    DbManager.getDao()?.insertAll(hostActivity, l)

                    // The listener, the isDeleted flag and finish() must run on the main thread,
                    // after both database writes have finished.
                    withContext(Dispatchers.Main) {
                        FolderCallbacks.folderListener?.onFolderRemoved()
                        isDeleted = true
                        finish()
                    }
                }
            } else if (id == R.id.view_forbid_touch_app_list || id == R.id.view_empty_click_holder) {
                toggleEditMode()
                return
            }
        }
    }


    /**
     * Listeners are wired in initLayout, so this hook has nothing to do.
     */
    override fun initListeners() {
    }

    /**
     * Sends the update notice only when something changed, the folder still exists and
     * onItemSelected has not already sent it, then clears the shared listener so later calls
     * through FolderCallbacks find null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (hasChanges && !isDeleted && !isSaved) {
            val listener = FolderCallbacks.folderListener
            if (listener != null) {
                listener.onFolderUpdated(appBean)
            }
        }
        FolderCallbacks.folderListener = null
    }

    /**
     * Merges website edits collected in the view model into the shown rows when the user returns
     * to this screen. If two added entries share an id, the later one wins in the map.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.addedWebsites.isNotEmpty()) {

            val hashMap = HashMap<Long, WebsiteData>()

            for (websiteData in this.viewModel.addedWebsites) {
                hashMap[websiteData.id] = websiteData
            }
            // Clearing the added list after copying it keeps the next onResume from applying the
            // same edits again.
            this.viewModel.addedWebsites.clear()


            val arrayList = ArrayList<AppFolderBean>()
            val list = appBean.collectionWebsite
            if (list != null) {
                for (pos in list) {
                    if (pos != null) {
                        // Only name and url are replaced on matching members, and the change is
                        // made in place on appBean.collectionWebsite so later saves include it.
                        if (hashMap.containsKey(pos.id)) {
                            val websiteData2 = hashMap[pos.id]
                            pos.name = websiteData2?.name
                            val websiteData3 = hashMap[pos.id]
                            pos.url = websiteData3?.url
                        }
                        arrayList.add(AppFolderBean().copy(pos))
                    }
                }
            }
            adapter?.submitList(arrayList, false)
        }
    }

    /**
     * Removes the member at position i, only in edit mode. Example: members A, B and C with i = 1
     * give A and C, which contain a separator, so the folder is saved and stays; with A and B,
     * removing one leaves a single id and the folder turns into a single app.
     */
    override fun onItemRemoved(i: Int) {
        MsgLogger.log(hostActivity, AppUtils.decryptText("") + AppUtils.decryptText(""))

        if (this.isCreateMode) {
            val list = appBean.collectionWebsite
            if (list != null) {
                val arrayList = ArrayList<WebsiteData>()
                val commaSeparatedIds = StringBuilder()

                val size = list.size
                for (i2 in 0 until size) {
                    if (i2 != i) {
                        if (commaSeparatedIds.isNotEmpty()) {
                            commaSeparatedIds.append(StringDecoder.decode(""))
                        }

                        val widgetId = list[i2]?.id
                        commaSeparatedIds.append(widgetId)
                        arrayList.add(list[i2])
                    }
                }

                // If the list held only the removed member, no ids remain and nothing is changed
                // or saved.
                if (commaSeparatedIds.isNotEmpty()) {
                    appBean.websiteIds = commaSeparatedIds.toString()
                    appBean.collectionWebsite = arrayList

                    // A separator is appended only between ids, so its presence means at least two
                    // members remain.
                    if (commaSeparatedIds.contains(StringDecoder.decode(""))) {
                        scope.launch(Dispatchers.IO) {
                            DbManager.getDao()?.insertOrUpdate(hostActivity, appBean) // Insert or update in the database
                        }

                        this.folderItems = ArrayList()
                        for (websiteData in arrayList) {
                            val bean: AppFolderBean = AppFolderBean().copy(websiteData)
                            // Rebuilt rows keep EDIT status because this path only runs in edit
                            // mode.
                            bean.status = AppFolderItemStatus.EDIT
                            this.folderItems?.add(bean)
                        }
                        adapter?.submitList(folderItems, true)
                        hasChanges = true

                    } else {

                        // Only one app left: turn the folder into a single app
                        appBean.type = 0
                        //clear collection name
                        appBean.collectionName = ""

                        val collectionWebsite = appBean.collectionWebsite
                        // After the rebuild, collectionWebsite holds exactly the one remaining
                        // member, so index 0 is that member; the list is cleared only after it has
                        // been copied into singleWebsite.
                        val singleWebsite = collectionWebsite?.get(0)
                        appBean.singleWebsite = singleWebsite

                        // Clear the collection websites
                        val collectionWebsite2 = appBean.collectionWebsite
                        collectionWebsite2?.clear()

                        // Launch a coroutine to insert or update the folder in the database
                        scope.launch(Dispatchers.IO) {
                            DbManager.getDao()?.insertOrUpdate(hostActivity, appBean)  // Insert or update in the database
                        }

                        hasChanges = true
                        // The popup closes because a single app no longer has a folder view;
                        // onDestroy then reports the change because hasChanges is set and
                        // isDeleted is not.
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Commits the name, then restores the action bar for the current mode: Done with no back arrow
     * and the ungroup action in edit mode, Edit with the back arrow otherwise; the name-edit views
     * are hidden in both cases.
     */
    fun toggleEditMode() {
        updateName()
        if (this.isCreateMode) {
            val rightTextView = actionBar?.rightTextView
            rightTextView?.setVisibility(View.VISIBLE)
            actionBar?.rightTextView?.setText(hostActivity.getString(R.string.done))
            actionBar?.leftIcon?.visibility = View.GONE
            ungroupView?.visibility = View.VISIBLE
        } else {
            actionBar?.rightTextView?.setText(hostActivity.getString(R.string.edit))
            actionBar?.rightTextView?.visibility = View.VISIBLE
            actionBar?.leftIcon?.setImageResource(R.drawable.ic_baseline_arrow_back_20_black)
            actionBar?.leftIcon?.visibility = View.VISIBLE
        }
        KeyboardUtils.hideKeyboard(hostActivity, nameEdit)
        nameText?.visibility = View.VISIBLE
        bottomTitleLine?.visibility = View.VISIBLE
        nameEdit?.visibility = View.INVISIBLE
        bottomEditLine?.visibility = View.INVISIBLE
        clearIcon?.visibility = View.INVISIBLE
        forbidTouchView?.visibility = View.GONE
        emptyClickHolder?.visibility = View.GONE
    }

    /**
     * Also commits the name first, so leaving edit mode with the field still open keeps the typed
     * name.
     */
    fun showNormalMode() {
        updateName()
        val rightTextView = actionBar?.rightTextView
        rightTextView?.setText(hostActivity.getString(R.string.edit))
        actionBar?.rightTextView?.visibility = View.VISIBLE
        actionBar?.leftIcon?.setImageResource(R.drawable.ic_baseline_arrow_back_20_black)
        actionBar?.leftIcon?.visibility = View.VISIBLE
        nameText?.visibility = View.VISIBLE
        bottomTitleLine?.visibility = View.VISIBLE
        ungroupView?.visibility = View.GONE
        KeyboardUtils.hideKeyboard(hostActivity, nameEdit)
        nameEdit?.visibility = View.INVISIBLE
        clearIcon?.visibility = View.INVISIBLE
        bottomEditLine?.visibility = View.INVISIBLE
        forbidTouchView?.visibility = View.GONE
        emptyClickHolder?.visibility = View.GONE
    }

    /**
     * Shows Done, hides the back arrow and shows ungroup, then resubmits every row except the add
     * button with EDIT status.
     */
    fun showEditMode() {
        actionBar?.rightTextView?.visibility = View.VISIBLE
        actionBar?.rightTextView?.text = hostActivity.getString(R.string.done)

        actionBar?.leftIcon?.visibility = View.GONE
        ungroupView?.visibility = View.VISIBLE
        forbidTouchView?.visibility = View.GONE
        emptyClickHolder?.visibility = View.GONE

        adapter?.let { adapter ->
            val oldList = adapter.getItemsWithoutAddButton()
            val updatedList = ArrayList<AppFolderBean>()

            oldList.forEach {
                val newItem = AppFolderBean().copy(it)
                newItem.status = AppFolderItemStatus.EDIT
                updatedList.add(newItem)
            }

            this.adapter?.submitList(updatedList, true)
        }
    }


    /**
     * Only idle, dragging and settling states reach the final decode call; any other state returns
     * early.
     */
    class ScrollStateListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    recyclerView.layoutManager?.canScrollVertically()
                    StringDecoder.decode("")
                    StringDecoder.decode("")
                    StringDecoder.decode("")
                    StringDecoder.decode("")
                    recyclerView.canScrollVertically(1).toString()
                    StringDecoder.decode("")
                    StringDecoder.decode("")
                } else {
                    if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                        return
                    }
                    StringDecoder.decode("")
                    StringDecoder.decode("")
                }
            } else {
                StringDecoder.decode("")
                StringDecoder.decode("")
            }
            StringDecoder.decode("")
        }
    }

    /**
     * Hides the keyboard whenever the popup leaves the foreground, so it does not stay open over
     * the next screen.
     */
    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(hostActivity, actionBar)
    }

}
