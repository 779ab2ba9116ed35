/*
 * Handles taps in the browser's website list dialog. A row tap dismisses the dialog, then either
 * shows an interstitial or only preloads one, depending on WebSiteDataUtil.isNoSupportWeb for the
 * site name. A close tap removes the site, refreshes or dismisses the list, and reports the
 * remaining count to BrowserActivity; icons come from the activity's icon cache.
 */
package talberex.allsocialmediaapps.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import app.common.support.AppUtils;
import talberex.allsocialmediaapps.activity.BrowserActivity;
import talberex.allsocialmediaapps.activity.NullSupplier;
import talberex.allsocialmediaapps.activity.WebsiteSaveAction;
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd;
import talberex.allsocialmediaapps.adapter.WebsiteListAdapter;
import talberex.allsocialmediaapps.db.bean.WebsiteData;
import talberex.allsocialmediaapps.util.WebSiteDataUtil;
import talberex.allsocialmediaapps.view.MessageLottieView;

public final class WebsiteDataDialogListener implements WebsiteListAdapter.WebsiteActionListener {
  public final AlertDialog dialog;

  /**
   * Always a BrowserActivity.WebsiteSaver, because the constructor accepts only that type, which
   * keeps the casts below valid.
   */
  public final DialogHost host;

  public final List<WebsiteData> websites;

  public final WebsiteListAdapter adapter;

  @Override
  public final void onItemClick(int position, WebsiteData website) {
    AppUtils.decryptText("");
    dialog.dismiss();
    if (host != null) {
      BrowserActivity.WebsiteSaver wSaver = (BrowserActivity.WebsiteSaver) host;
      boolean netLegalAd = WebSiteDataUtil.INSTANCE.isNoSupportWeb(website.getName());
      BrowserActivity activity = wSaver.getActivity();
      // Row 0 skips the loading reset; when isNoSupportWeb is false the interstitial is shown with
      // a NullSupplier, otherwise one is only preloaded.
      if (position == 0) {
        app.debug.AdDebug.log("", "", "");
        if (!netLegalAd) {
          MultiInnerInterstitialAd.Companion.getInstance().showAd(activity, new NullSupplier());
        } else {
          MultiInnerInterstitialAd.Companion.getInstance().preload(activity);
        }
      } else {
        // Other rows first clear the page loading state, hide the lottie view and stop its
        // animation, swallowing any error, and then mark progress complete.
        MessageLottieView messageLottieView = activity.reloadLottieView;
        if (messageLottieView != null) {
          activity.setPageLoading(false);
          messageLottieView.setVisibility(View.GONE);
          try {
            LottieAnimationView lottieView = messageLottieView.getLottieView();
            if (lottieView != null) {
              lottieView.cancelAnimation();
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
          activity.setProgressComplete(true);
        }
        // When isNoSupportWeb is false, WebsiteSaveAction for this site is the ad's callback;
        // otherwise an ad is preloaded and onSiteSelected is called at once with false.
        if (!netLegalAd) {
          MultiInnerInterstitialAd.Companion.getInstance().showAd(activity, new WebsiteSaveAction(wSaver, website));
        } else {
          MultiInnerInterstitialAd.Companion.getInstance().preload(activity);
          BrowserActivity.onSiteSelected(activity, website, false);
        }
      }
    }
  }

  @Override
  public final void onCloseClick(int position, WebsiteData website) {
    AppUtils.decryptText("");
    // An emptied list closes the dialog instead of redrawing it.
    websites.remove(website);
    if (websites.size() == 0) {
      dialog.dismiss();
    } else {
      adapter.notifyDataSetChanged();
    }
    // Count is taken after removal: closing one of 3 sites passes the tapped position and a count
    // of 2 to onTabItemSelected.
    int count = websites.size();
    if (host != null) {
      BrowserActivity.WebsiteSaver wSaver = (BrowserActivity.WebsiteSaver) host;
      BrowserActivity.onTabItemSelected(wSaver.getActivity(), position, website, count);
    }
  }

  @Override
  public final Bitmap loadBitmap(String filename) {
    if (host != null) {
      BrowserActivity.WebsiteSaver wSaver = (BrowserActivity.WebsiteSaver) host;
      return wSaver.getActivity().pageViewModel.getIconCache().get(filename);
    }
    // Without a host there is no icon cache to read, so null is returned.
    return null;
  }

  public WebsiteDataDialogListener(AlertDialog dialog, BrowserActivity.WebsiteSaver host, List websites, WebsiteListAdapter adapter) {
    this.dialog = dialog;
    this.host = host;
    this.websites = websites;
    this.adapter = adapter;
  }
}
