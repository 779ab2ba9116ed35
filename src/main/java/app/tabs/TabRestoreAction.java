/*
 * Looks up one tab's saved state for a job: it loads the stored tab Bundle through BundleStorage
 * and picks the nested Bundle kept for tabKey. A found Bundle goes to the subscriber's onBundle
 * and anything else to onEmpty, so exactly one of the two is called per run.
 */
package app.tabs;

import android.app.Application;
import android.os.Bundle;

import app.common.support.AppUtils;
import app.task.BundleSubscriber;
import app.task.Initializer;
import app.task.LoadEvent;
import app.util2.BundleStorage;
import app.util3.MsgLogger;

public final class TabRestoreAction implements Initializer {
  public final TabManager tabManager;
  public final String tabKey;

  public TabRestoreAction(TabManager tabManager, String tabKey) {
    this.tabManager = tabManager;
    this.tabKey = tabKey;
  }

  @Override
  public void initialize(LoadEvent loadEvent) {
    BundleSubscriber bundleSubscriber = (BundleSubscriber) loadEvent;
    TabManager tabManager = this.tabManager;
    Application application = tabManager.application;
    String key = AppUtils.decryptText("");
    Bundle bundle = BundleStorage.loadBundle(application, key);
    
    Bundle tabBundle = null;
    // A missing stored Bundle and a missing entry for this URL both lead to onEmpty.
    if (bundle != null) {
      String keyPrefix = AppUtils.decryptText("");
      String tabKey = this.tabKey;
      String fullKey = keyPrefix + tabKey;
      tabBundle = bundle.getBundle(fullKey);
    }
    
    tabManager = this.tabManager;
    application = tabManager.application;
    if (tabBundle != null) {
      String keyPrefix2 = TabManager.getKeyPrefix();
      String keyText = AppUtils.decryptText("");
      String logKey = keyPrefix2.concat(keyText);
      MsgLogger.log(application, logKey);
      bundleSubscriber.onBundle(tabBundle);
    } else {
      String prefix = TabManager.getKeyPrefix();
      String keyText2 = AppUtils.decryptText("");
      String logKey2 = prefix.concat(keyText2);
      MsgLogger.log(application, logKey2);
      bundleSubscriber.onEmpty();
    }
  }
}
