/*
 * Supplies a shared fragment shell: onCreateView inflates fragment_base and places the subclass
 * layout from getLayoutId inside base_container. onViewCreated then calls initViews, initListeners
 * and initData in that order, so views are looked up before listeners or data touch them.
 */
package talberex.allsocialmediaapps.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import talberex.allsocialmediaapps.R

abstract class BaseFragment : Fragment() {

    private var rootView: View? = null
    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initListeners()
    open fun initData() {}

    /**
     * Searches from rootView, so it finds views in both the shell and the inserted layout; returns
     * null before onCreateView or when no view has the id.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findView(@IdRes viewId: Int): T? {
        return rootView?.findViewById<T>(viewId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_base, container, false)
        rootView?.run {
            val view: ViewGroup? = findViewById(R.id.base_container)
            view?.addView(inflater.inflate(getLayoutId(), null))
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initListeners()
        initData()
    }
}
