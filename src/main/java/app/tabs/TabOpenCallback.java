/*
 * Starts loading one tab when a LoadEvent arrives. It optionally clears all tabs, logs the URL,
 * then runs a job in which TabRestoreAction reads the saved Bundle for the URL and TabLoadTask
 * applies it and opens the tab. The incoming event is handed to TabLoadTask as its LoadedEvent,
 * which TabLoadTask completes when done.
 */
package app.tabs;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import app.common.support.AppUtils;
import app.task.BundleOperator;
import app.task.Job;
import app.task.LoadEvent;
import app.task.LoadListener;
import app.task.LoadedEvent;
import app.task.TaskExecutors;
import app.util3.MsgLogger;

public final class TabOpenCallback implements LoadListener {
  public final TabManager tabStore;
  public final boolean clearOnLoad;
  public final String url;
  public final FragmentActivity fragmentManager;

  public TabOpenCallback(TabManager tabStore, boolean clearOnLoad, String url, FragmentActivity fragmentManager) {
    this.tabStore = tabStore;
    this.clearOnLoad = clearOnLoad;
    this.url = url;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onLoad(LoadEvent loadEvent) {
    // The event must be a LoadedEvent; any other LoadEvent throws ClassCastException here.
    LoadedEvent quitSubscriber = (LoadedEvent) loadEvent;
    boolean clear = clearOnLoad;
    TabManager tabStore = this.tabStore;
    if (clear) {
      tabStore.clearTabs();
      tabStore.currentTab = null;
    }
    tabStore.getClass();
    String prefix = TabManager.getKeyPrefix();
    String keyText = AppUtils.decryptText("");
    String urlKey = prefix + keyText + url;
    FragmentActivity fragmentManager = this.fragmentManager;
    MsgLogger.log(fragmentManager, urlKey);
    TabManager tabStore2 = this.tabStore;
    Application application = tabStore2.application;
    tabStore2.getClass();
    String prefix2 = TabManager.getKeyPrefix();
    String keyText2 = AppUtils.decryptText("");
    String urlKey2 = prefix2 + keyText2 + url;
    MsgLogger.log(application, urlKey2);
    TabRestoreAction action = new TabRestoreAction(this.tabStore, url);
    Job job = new BundleOperator<>(action);
    // The restore action is set to run on the single-thread executor and the callback on the
    // main-thread executor; TabLoadTask touches WebViews and shows a dialog, which Android
    // requires on the main thread.
    job.executor = TaskExecutors.singleThreadExecutor();
    job.callbackExecutor = TaskExecutors.mainThreadExecutor();
    TabManager tabStore3 = this.tabStore;
    FragmentActivity fragmentManager2 = this.fragmentManager;
    String url = this.url;
    TabLoadTask task = new TabLoadTask(tabStore3, fragmentManager2, url, quitSubscriber);
    job.submit(task);
  }
}
