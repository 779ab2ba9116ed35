/*
 * Holds the open tabs as PageState objects keyed by URL, tracks the current tab, and persists tab
 * state. saveState2 writes each tab's WebView state, or only its URL, into one Bundle kept through
 * BundleStorage, which TabRestoreAction later reads back per URL. Work queued in pendingActions
 * runs when onStateRestored is called, which TabLoadTask does once a tab load is finished.
 * restoreState and clearTabs reset the restored flag, and most methods synchronize on the manager.
 */
package app.tabs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.common.support.AppUtils;
import app.util2.BundleStorage;
import app.util2.StringChecks;
import app.util3.MsgLogger;
import app.webview.PageState;

import talberex.allsocialmediaapps.MsgApplication;
import talberex.allsocialmediaapps.browser.util.PreferenceManager;

import di.AppComponent;

public final class TabManager {
  /**
   * Key under which saveState2 stores a bare URL for tabs whose WebView state is not saved.
   */
  public static final String STATE_KEY;
  /**
   * Keyed by URL, so opening the same URL twice through createTab leaves one entry, holding the
   * newer PageState.
   */
  public final HashMap<String, PageState> tabs;
  public boolean stateRestored;
  /**
   * Runnables run in list order by onStateRestored while the manager's lock is held.
   */
  public final ArrayList pendingActions;
  public PageState currentTab;
  public Application application;

  static {
    String text = AppUtils.decryptText("");
    STATE_KEY = text;
  }

  public TabManager() {
    HashMap map = new HashMap(1);
    tabs = map;
    boolean z = false;
    stateRestored = z;
    ArrayList arrayList = new ArrayList();
    pendingActions = arrayList;

    Object componentProvider = MsgApplication.Companion.getAppComponent();
    AppComponent component = (AppComponent) componentProvider;
    PreferenceManager manager = component.preferenceManagerProvider.get();
    
    // The Application comes from the dependency component, and a null one throws here, so the
    // constructor never stores a null application.
    MsgApplication application = component.module.application;
    if (application == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    this.application = application;
  }

  /**
   * Static but synchronized on the given manager, so pending actions run under the same lock as
   * createTab and the other synchronized methods; a Runnable calling them on this thread re-enters
   * the lock without blocking.
   */
  public static void onStateRestored(TabManager tabManager) {
    synchronized (tabManager) {
      tabManager.stateRestored = true;
      ArrayList actions = tabManager.pendingActions;
      Iterator loop = actions.iterator();
      while (true) {
        boolean loopTest = loop.hasNext();
        if (!loopTest) {
          break;
        }
        Runnable nextAction = (Runnable) loop.next();
        nextAction.run();
      }
    }
  }

  public static String getKeyPrefix() {
    String text = AppUtils.decryptText("");
    return text;
  }

  /**
   * After the activity is recreated: the saved state of each tab is read back when its page is opened
   * (TabOpenCallback), so new intents wait (pendingActions) until then.
   */
  public final synchronized void restoreState() {
    stateRestored = false;
  }

  public final synchronized PageState getCurrentTab() {
    PageState result = currentTab;
    return result;
  }

  public final PageState getTab(String url) {
    Object result = tabs.get(url);
    return (PageState) result;
  }

  /**
   * Returns -1 when no tabs are open; with 3 tabs it gives 2.
   */
  public final synchronized int getLastIndex() {
    HashMap tabs = this.tabs;
    int size = tabs.size();
    return size - 1;
  }

  public final synchronized void touchLastTab() {
    int lastIndex = getLastIndex();
    if (lastIndex >= 0) {
      int index = getLastIndex();
      tabs.get(index);
    }
  }

  /**
   * Logs the URL, then returns null for a null or empty URL; otherwise a new PageState replaces
   * any entry already stored under that URL.
   */
  public final synchronized PageState createTab(Activity application, String url, boolean close) {
    String keyPrefix = getKeyPrefix();
    String keyText = AppUtils.decryptText("");
    keyPrefix = keyPrefix + keyText + url;
    
    MsgLogger.log(application, keyPrefix);
    boolean empty = TextUtils.isEmpty(url);
    if (!empty) {
      PageState pageState = new PageState(application, url, close);
      tabs.put(url, pageState);
      return pageState;
    }
    return null;
  }

  public final void saveState2() {
    Application application = this.application;
    MsgLogger.log(application, getKeyPrefix().concat(AppUtils.decryptText("")));

    String key = AppUtils.decryptText("");
    // Starts from the previously saved Bundle so entries not rewritten below are kept; when none
    // is found, a fresh Bundle is used.
    Bundle bundle = BundleStorage.loadBundle(application, key);
    
    if (bundle == null) {
      ClassLoader classLoader = ClassLoader.getSystemClassLoader();
      bundle = new Bundle(classLoader);
    }

    HashMap tabs = this.tabs;
    Set entries = tabs.entrySet();
    Iterator loop = entries.iterator();
    do {
      boolean loopTest = loop.hasNext();
      if (!loopTest) {
        break;
      }
      Map.Entry entry = (Map.Entry) loop.next();
      String url = (String) entry.getKey();
      PageState tab = (PageState) entry.getValue();
      boolean empty = TextUtils.isEmpty(url);
      if (!empty) {
        if (tab != null) {
          String tabKey = AppUtils.decryptText("");
          String fullKey = tabKey + url;
          boolean contains = bundle.containsKey(fullKey);
          // The old entry for this URL is removed first; a tab without a WebView then writes
          // nothing, so its saved entry is gone after this save.
          if (contains) {
            tabKey = AppUtils.decryptText("");
            fullKey = tabKey + url;
            bundle.remove(fullKey);
          }
          ClassLoader loader = ClassLoader.getSystemClassLoader();
          Bundle tabBundle = new Bundle(loader);
          // Pages that can't be restored by the WebView keep only their URL
          if (tab.getWebView() != null) {
            String tabUrl = tab.getUrl();
            // isSpecialUri picks between full WebView state and the URL-only bundle below;
            // continue moves on to the next tab.
            boolean specialUri = StringChecks.isSpecialUri(tabUrl);
            if (!specialUri) {
              tab.getWebView().saveState(tabBundle);
              String tabKey2 = AppUtils.decryptText("");
              String fullKey2 = tabKey2 + url;
              bundle.putBundle(fullKey2, tabBundle);
              continue;
            }
          }
          if (tab.getWebView() != null) {
            String tabUrl = tab.getUrl();
            tabBundle.putString(STATE_KEY, tabUrl);
            tabKey = AppUtils.decryptText("");
            fullKey = tabKey + url;
            bundle.putBundle(fullKey, tabBundle);
          }
        }
      }
    } while (true);

    application = this.application;
    String key2 = AppUtils.decryptText("");
    BundleStorage.saveBundleAsync(application, bundle, key2);
  }

  /**
   * Releases every PageState before the map is emptied, then resets stateRestored and currentTab.
   */
  public final synchronized void clearTabs() {
    HashMap tabs = this.tabs;
    Collection values = tabs.values();
    Iterator loop = values.iterator();
    do {
      boolean loopTest = loop.hasNext();
      if (!loopTest) {
        break;
      }
      PageState tab = (PageState) loop.next();
      tab.release();
    } while (true);

    tabs = this.tabs;
    tabs.clear();

    this.stateRestored = false;
    this.currentTab = null;
  }

  public final synchronized int getTabCount() {
    HashMap tabs = this.tabs;
    int result = tabs.size();
    return result;
  }

  /**
   * An empty or unknown URL returns null and leaves currentTab as it was.
   */
  public final synchronized PageState setCurrentTab(String url) {
    boolean empty = TextUtils.isEmpty(url);
    if (empty) {
      return null;
    }
    PageState tab = getTab(url);
    if (tab != null) {
      currentTab = tab;
      return tab;
    }
    return null;
  }
}
