/*
 * Abstract fragment base that supplies empty defaults for layout, view setup and listeners,
 * leaving only content loading for subclasses to implement.
 */
package talberex.allsocialmediaapps.fragment;

public abstract class BaseListFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    public abstract void loadContent();

    public void onItemSelected(int position) {

    }

}
