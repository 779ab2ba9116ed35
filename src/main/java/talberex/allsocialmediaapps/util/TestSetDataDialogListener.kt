/*
 * Handles taps in the test-data menu. Its one handled label opens a non-cancelable dialog that
 * lists stored websites in a RecyclerView beside duration and times fields. The sites are sorted
 * by name, the first is marked checked, and its values pre-fill the fields. The cancel and save
 * buttons receive the dialog returned by showStyledDialog, and the menu dialog is dismissed in
 * every case.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.db.WebsiteDataInitializer
import app.util2.DialogHelper
import talberex.allsocialmediaapps.activity.ActionClickListener
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.adapter.TestWebsiteAdapter
import talberex.allsocialmediaapps.adapter.TestWebsiteDiffCallback
import talberex.allsocialmediaapps.bean.TestWebsiteBean
import app.common.support.AppUtils
import app.db.website.WebsiteDaoImpl
import java.util.ArrayList

/**
 * 测试数据按钮监听器
 */
class TestSetDataDialogListener(activity: Activity, val items: Array<String>) : DialogInterface.OnClickListener {

    val context: Context = activity

    override fun onClick(di: DialogInterface?, which: Int) {
        val clickItem = items[which]
        val context1 = context
        when (clickItem) {
            AppUtils.decryptText("") -> {
                val builder = AlertDialog.Builder(context1)
                builder.setTitle(AppUtils.decryptText(""))
                // Because the dialog can't be cancelled, it can only be closed by the cancel and
                // save listeners attached below.
                builder.setCancelable(false) //不可取消
                val view = LayoutInflater.from(context1).inflate(R.layout.layout_test_set_app_data, null)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
                val etDuration = view.findViewById<EditText>(R.id.et_duration)
                val etTimes = view.findViewById<EditText>(R.id.et_time)
                // The adapter starts empty, so the diff below turns the loaded sites into inserts.
                val websiteAdapter = TestWebsiteAdapter(context1, ArrayList())
                // DurationTimesFiller receives both edit texts that are also pre-filled below.
                websiteAdapter.listener = DurationTimesFiller(etDuration, etTimes)
                recyclerView.adapter = websiteAdapter

                val data = ArrayList<TestWebsiteBean>()
                val websiteDao = WebsiteDataInitializer.getWebsiteSource()
                // A null DAO gives null here and leaves the list empty; a non-null DAO of another
                // type makes the cast throw.
                val datas = (websiteDao as WebsiteDaoImpl?)?.getAll(context1)
                if (datas != null) {
                    for (webSite in datas) {
                        val websiteBean = TestWebsiteBean().copy(webSite)
                        data.add(websiteBean)
                    }
                }
                // With no sites, nothing is checked and both fields stay blank; sorting is skipped
                // for a single entry.
                if (data.isNotEmpty()) {
                    if (data.size > 1) {
                        data.sortWith(WebsiteNameComparator<TestWebsiteBean>())
                    }
                    (data[0] as TestWebsiteBean).checked = true
                    // The fields are filled from the checked first row, so they match the row that
                    // shows as selected.
                    etDuration.setText((data[0] as TestWebsiteBean).duration.toString())
                    etTimes.setText((data[0] as TestWebsiteBean).times.toString())
                }

                // The old list is read from the adapter before `websites` is replaced, and
                // detectMoves is on.
                val utilsListDiff = DiffUtil.calculateDiff(TestWebsiteDiffCallback(websiteAdapter.websites, data), true)
                websiteAdapter.websites = data
                utilsListDiff.dispatchUpdatesTo(websiteAdapter)

                builder.setView(view)
                // Button listeners are attached after the dialog is shown; they use the inflated
                // view and the returned dialog.
                val dialog2 = DialogHelper.showStyledDialog(context1, builder, null)
                //取消
                view.findViewById<View>(R.id.tv_cancel).setOnClickListener(
                    ActionClickListener(dialog2, 9)
                )

                //保存
                view.findViewById<View>(R.id.tv_save).setOnClickListener(
                    TestStartClickListener(
                        etDuration,
                        etTimes, websiteAdapter, context1, dialog2
                    )
                )

            }
        }
        // `di` is force-unwrapped, so a null dialog throws after the branch has run.
        di!!.dismiss()
    }
}
