/*
 * Runs one of three jobs, chosen by kind, on the payload it was built with. Kind 0 only
 * dereferences the payload. Kind 1 links the device for in-app creative preview from a fetched
 * JSON response and shows the outcome. Any other kind tries to fetch a deferred deep link: it
 * counts attempts and stops after five, and reuses a cached advertising id until it expires. The
 * request goes out only when id collection is allowed, tracking is not limited, the id is
 * non-empty and a network is connected.
 */
package app.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.internal.ads.zzbar;
import com.google.android.gms.internal.ads.zzbza;
import com.google.android.gms.measurement.internal.f3;
import com.google.android.gms.measurement.internal.h4_2;
import com.google.android.gms.measurement.internal.j4_2;
import com.google.android.gms.measurement.internal.l7_2;
import com.google.android.gms.measurement.internal.p5_2;
import com.google.android.gms.measurement.internal.s5_2;
import com.google.android.gms.measurement.internal.t2_2;
import com.google.android.gms.measurement.internal.t3_2;
import com.google.android.gms.measurement.internal.t5_2;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import adid.AdIdFetcher;
import ads.AdsServices;
import adsconfig.ClientConfig;
import deeplink.DeferredDeepLinkCallback;
import preview.PreviewLinker;
import preview.PreviewRequest;

public final class DeepLinkTask implements Runnable {
    public final int kind;
    public final Object payload;

    public DeepLinkTask(Object payload, int kind) {
		this.kind = kind;
		this.payload = payload;
    }

	@Override
	public final void run() {
		switch (this.kind) {
		// Calling getClass only forces a NullPointerException on a null payload; no other work is
		// done.
		case 0:
			((androidx.fragment.app.o_2)this.payload).getClass();
			break;
		case 1:
			// Links this device for in-app creative preview and reports the outcome.
			PreviewRequest request = (PreviewRequest)this.payload;
			request.getClass();
			AdsServices services = AdsServices.instance;
			PreviewLinker linker = services.previewLinker;
			Context context = request.context;
			String containerId = request.containerId;
			String str = request.requestKey;
			boolean equals;
			linker.getClass();
			// The link URL combines a config flag value with the container id and request key, and
			// the same key is passed to the fetch.
			String linkUrl = linker.buildLinkUrl(context, (String)ClientConfig.instance.flags.zzb(zzbar.zzem), containerId, str).toString();
			boolean loaded = false;
			String strip;
			// An empty response skips parsing and leaves loaded false, which ends in the
			// system-error message below.
			if (!TextUtils.isEmpty(strip = PreviewLinker.fetch(context, linkUrl, str))) {
				try {
					final JSONObject jsonObject = new JSONObject(strip.trim());
					// strip is reused here: it now holds the gct field, an empty string if absent,
					// and it is stored under linker.lock below.
					strip = jsonObject.optString("gct");
					linker.status = jsonObject.optString("status");
					if ((Boolean)ClientConfig.instance.flags.zzb(zzbar.zziu)) {
						// Statuses "0" and "2" count as linked and store the container id; any
						// other status stores an empty string. For example, status "1" calls
						// setLinked(false) and passes "".
						if (!"0".equals(linker.status)) {
							equals = ("2".equals(linker.status) ? true : false);
						}
						else {
							equals = true;
						}
						linker.setLinked(equals);
						String linkedId;
						if (equals) {
							linkedId = containerId;
						}
						else {
							linkedId = "";
						}
						services.adsState.zzh().zzA(linkedId);
					}
					synchronized (linker.lock) {
						linker.gct = strip;
					}
					// loaded only records that the JSON parsed; the status may still match none of
					// the branches below, and then no message is shown.
					loaded = true;
				}
				catch (JSONException ex) {
					zzbza.zzk("Fail to get in app preview response json.", ex);
				}
			}
			else {
				zzbza.zze("Not linked for in app preview.");
			}
			if (!loaded) {
				PreviewLinker.showMessage("In-app preview failed to load because of a system error. Please try again later.", context, true, true);
			}
			else if ("2".equals(linker.status)) {
				zzbza.zze("Creative is not pushed for this device.");
				PreviewLinker.showMessage("There was no creative pushed from DFP to the device.", context, false, false);
			}
			else if ("1".equals(linker.status)) {
				zzbza.zze("The app is not linked for creative preview.");
				linker.requestLink(context, containerId, str);
			}
			else if ("0".equals(linker.status)) {
				zzbza.zze("Device is linked for in app preview.");
				PreviewLinker.showMessage("The device is successfully linked for creative preview.", context, false, true);
			}
			break;
		default:
			// Fetches the deferred deep link, giving up after five attempts.
			final p5_2 service = (p5_2)this.payload;
			service.b();
			final j4_2 measurement = service.i;
			final t3_2 prefs = measurement.p;
			j4_2.e(prefs);
			if (!prefs.z.b()) {
				j4_2.e(prefs);
				// The count is read before the incremented value is stored. Runs that read 0
				// through 4 try the request, and the run that reads 5 logs permanent failure and
				// calls prefs.z.a(true), so there are five attempts.
				final long attempts = prefs.A.a();
				j4_2.e(prefs);
				prefs.A.b(attempts + 1L);
				if (attempts >= 5L) {
					final f3 log = measurement.q;
					j4_2.g(log);
					log.q.a("Permanently failed to retrieve Deferred Deep Link. Reached maximum retries.");
					j4_2.e(prefs);
					prefs.z.a(true);
				}
				else {
					final h4_2 worker = measurement.r;
					j4_2.g(worker);
					worker.b();
					final t5_2 client = measurement.z;
					j4_2.g(client);
					j4_2.g(client);
					final String bundleId = measurement.l().h();
					j4_2.e(prefs);
					prefs.b();
					final j4_2 host = prefs.i;
					host.v.getClass();
					final long elapsedRealtime = SystemClock.elapsedRealtime();
					String adId;
					Pair<String, Boolean> pair;
					// Reuse the cached advertising id until it expires.
					if ((adId = prefs.o) != null && elapsedRealtime < prefs.q) {
						pair = new Pair<>(adId, prefs.p);
					}
					else {
						// The expiry is set before the fetch, so an empty id left by a failure or
						// a null result is also reused until then, and those runs skip the
						// request.
						prefs.q = elapsedRealtime + host.o.h(bundleId, t2_2.b);
						fetchAdId: {
							try {
								final AdIdFetcher.AdIdInfo info = AdIdFetcher.fetch(host.i);
								final String empty = "";
								// Clearing to an empty string first means a null id or an
								// exception leaves prefs.o empty rather than holding an earlier
								// id.
								prefs.o = empty;
								adId = info.id;
								if (adId != null) {
									prefs.o = adId;
								}
								prefs.p = info.limitTracking;
								break fetchAdId;
							}
							catch (Exception ex2) {
								final f3 adIdLog = host.q;
								j4_2.g(adIdLog);
								adIdLog.u.b(ex2, "Unable to get advertising id");
								prefs.o = "";
							}
						}
						pair = new Pair<>(prefs.o, prefs.p);
					}
					final Boolean adidEnabled = measurement.o.j("google_analytics_adid_collection_enabled");
					// An unset collection flag counts as enabled; only an explicit false disables
					// it.
					final boolean collectionEnabled = adidEnabled == null || adidEnabled;
					final f3 logger = measurement.q;
					boolean connected;
					// The request needs collection enabled, limit-tracking false and a non-empty
					// id; otherwise the ADID-unavailable message is logged.
					if (collectionEnabled && !pair.second && !TextUtils.isEmpty(pair.first)) {
						j4_2.g(client);
						client.d();
						final j4_2 clientHost = client.i;
						final ConnectivityManager connectivityManager = (ConnectivityManager)clientHost.i.getSystemService("connectivity");
						NetworkInfo activeNetworkInfo = null;
						lookupNetwork: {
							// A missing ConnectivityManager, or a SecurityException while querying
							// it, leaves activeNetworkInfo null, which counts as not connected.
							if (connectivityManager != null) {
								try {
									activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
									break lookupNetwork;
								}
								catch (SecurityException ex) {}
							}
							activeNetworkInfo = null;
						}
						if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
							connected = true;
						}
						else {
							connected = false;
						}
						if (connected) {
							final l7_2 utils = measurement.t;
							j4_2.e(utils);
							URL url = null;
							measurement.l().i.o.g();
							final String rdid = pair.first;
							final long retry = prefs.A.a() - 1L;
							final j4_2 utilsHost = utils.i;
							buildUrl: {
								Exception failure;
								try {
									com.google.android.gms.common.internal.i_2.e(rdid);
									com.google.android.gms.common.internal.i_2.e(bundleId);
									// sdk_version is built as "v77000." followed by utils.f0(),
									// and rdid, the bundle id and retry fill the other
									// placeholders.
									String format = String.format("https://www.googleadservices.com/pagead/conversion/app/deeplink?id_type=adid&sdk_version=%s&rdid=%s&bundleid=%s&retry=%s", new Object[] { String.format("v%s.%s", new Object[] { 77000L, utils.f0() }), rdid, bundleId, retry });
									// When the debug.deferred.deeplink value equals this bundle
									// id, ddl_test=1 is appended.
									if (bundleId.equals(utilsHost.o.c("debug.deferred.deeplink"))) {
										format = format.concat("&ddl_test=1");
									}
									url = new URL(format);
									break buildUrl;
								}
								catch (MalformedURLException ex) {
									failure = ex;
								}
								catch (IllegalArgumentException ex) {
									failure = ex;
								}
								// This is reached only through a caught exception; url stays null
								// and no request is queued.
								final f3 urlLog = utilsHost.q;
								j4_2.g(urlLog);
								urlLog.n.b(failure.getMessage(), "Failed to create BOW URL for Deferred Deep Link. exception");
							}
							if (url != null) {
								j4_2.g(client);
								final DeferredDeepLinkCallback callback = new DeferredDeepLinkCallback(measurement);
								client.b();
								client.d();
								final h4_2 clientWorker = clientHost.r;
								j4_2.g(clientWorker);
								// The bundle id, the URL and a DeferredDeepLinkCallback built from
								// measurement are handed to clientWorker.j.
								clientWorker.j(new s5_2(client, bundleId, url, callback));
							}
						}
						else {
							j4_2.g(logger);
							logger.q.a("Network is not available for Deferred Deep Link request. Skipping");
						}
					}
					else {
						j4_2.g(logger);
						logger.u.a("ADID unavailable to retrieve Deferred Deep Link. Skipping");
					}
				}
			}
			else {
				// This is reached when prefs.z.b() is true at the start; no counting or request
				// happens.
				final f3 log = measurement.q;
				j4_2.g(log);
				log.u.a("Deferred Deep Link already retrieved. Not fetching again.");
			}
			break;
		}
	}
}
