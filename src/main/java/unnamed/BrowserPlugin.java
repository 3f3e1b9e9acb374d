/*
 * Checks each URL sent over the method channel and opens it in a custom tab tied to a detected
 * browser package, or falls back to a plain VIEW intent, recording which package and mode handled
 * the last open. Attaching to the engine registers the method channel and an event channel, whose
 * sink is held only while a listener is active. Attaching to an activity binds the custom-tab
 * service, and detaching from the engine or the activity unbinds it. The netFacts call reads the
 * active network's private DNS state and a transport flag, and openNetworkSettings tries settings
 * screens in order until one starts.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.Map;
import java.util.Set;

/// Plugin that opens links in custom tabs or an external browser and reports
/// network facts over its method channel.
public final class BrowserPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, EventStreamHandler {

	// Loopback hosts that may be opened over plain http.
	public static final Set localHosts =
		SetFactory.of(new String[]{"localhost", "127.0.0.1", "10.0.2.2"});

	/**
	 * Application context from the engine binding, used to bind and unbind the service and to read
	 * system services; cleared on engine detach.
	 */
	public Context context;

	/**
	 * Null between detach and reattach; while it is null, open and openNetworkSettings reply
	 * false.
	 */
	public HostActivity activity;

	public MethodChannel methodChannel;

	public EventStreamChannel tabChannel;

	public EventSink eventSink;

	/**
	 * Package the current service connection is bound to; compared with the newly detected package
	 * to decide whether to rebind.
	 */
	public String boundPackage;

	/**
	 * Reset to null at the start of each open call, then set to the package that handled it;
	 * external opens may leave it null when resolution finds nothing.
	 */
	public String lastBrowserPackage;

	/**
	 * Holds none, external or custom_tab, reported under the how key by lastBrowser.
	 */
	public String lastBrowserMode = "none";

	/**
	 * Passed to each custom-tab intent builder and cleared whenever the service is unbound.
	 */
	public CustomTabsSession customTabsSession;

	public CustomTabServiceConnection serviceConnection;

	public final Handler handler = new Handler(Looper.getMainLooper());

	public final ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks(this);

	/**
	 * Returns false without touching the recorded state if no activity accepts the BROWSABLE VIEW
	 * intent.
	 */
	public final boolean openInExternalBrowser(HostActivity hostActivity, Uri uri) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE");
			hostActivity.startActivity(intent);
			// Resolution runs only after a successful start, so it records the default handler's
			// package for the same intent.
			ResolveInfo info = hostActivity.getPackageManager().resolveActivity(intent, 0);
			ActivityInfo activityInfo = info != null ? info.activityInfo : null;
			this.lastBrowserPackage = activityInfo != null ? activityInfo.packageName : null;
			this.lastBrowserMode = "external";
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Does nothing when there is no context or no custom-tab provider. It rebinds only if the
	 * detected package differs from boundPackage or no connection is held. State is recorded only
	 * when the bind returns true, so a failed bind leaves everything unbound.
	 */
	public final void bindCustomTabService() {
		// The activity is preferred for package detection, but the bind itself always uses the
		// application context.
		Context ctx = this.activity;
		if (ctx == null) ctx = this.context;
		if (ctx == null) return;
		String pkg = CustomTabsClient.getPackageName(ctx, ListFactory.singletonList("com.android.chrome"), true);
		if (pkg == null) pkg = CustomTabsClient.getPackageName(ctx, null, false);
		if (pkg == null) return;
		boolean same = Strings.equal(this.boundPackage, pkg);
		if (!same || this.serviceConnection == null) {
			// Dropping the old connection first means a package change never leaves two bindings
			// open.
			this.unbindCustomTabService();
			CustomTabServiceConnection conn = new CustomTabServiceConnection(this);
			Context bindCtx = this.context;
			if (bindCtx != null) {
				boolean bound = CustomTabsClient.bindCustomTabsService(bindCtx, pkg, conn);
				if (bound) {
					this.serviceConnection = conn;
					this.boundPackage = pkg;
				}
			}
		}
	}

	/**
	 * Returns at once when nothing is bound, so every detach path can call it. An
	 * IllegalArgumentException from unbindService is swallowed.
	 */
	public final void unbindCustomTabService() {
		CustomTabServiceConnection conn = this.serviceConnection;
		if (conn == null) return;
		try {
			Context ctx = this.context;
			if (ctx != null) ctx.unbindService(conn);
		} catch (IllegalArgumentException e) {
			// service may not be registered; ignore.
		}
		// Cleared even when the context was null or unbinding threw, so the next bind starts from
		// a clean state.
		this.serviceConnection = null;
		this.customTabsSession = null;
		this.boundPackage = null;
	}

	@Override
	public final void onListen(EventSink events) {
		// The sink is the only outlet for tab events; null means no listener.
		this.eventSink = events;
	}

	@Override
	public final void onCancel() {
		this.eventSink = null;
	}

	@Override
	public final void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
		this.context = flutterPluginBinding.applicationContext;
		BinaryMessenger messenger = flutterPluginBinding.binaryMessenger;
		MethodChannel mch = new MethodChannel(messenger, "usu/ads");
		mch.setMethodCallHandler(this);
		this.methodChannel = mch;
		EventStreamChannel tabCh = new EventStreamChannel(messenger,
			"usu/ads/tab");
		tabCh.setStreamHandler(this);
		this.tabChannel = tabCh;
	}

	@Override
	public final void onDetachedFromEngine(FlutterPluginBinding binding) {
		MethodChannel mch = this.methodChannel;
		if (mch != null) mch.setMethodCallHandler(null);
		EventStreamChannel tabCh = this.tabChannel;
		if (tabCh != null) tabCh.setStreamHandler(null);
		this.methodChannel = null;
		this.tabChannel = null;
		this.eventSink = null;
		// Must run before context is cleared, because unbinding uses the context; in the reverse
		// order the connection would stay bound.
		this.unbindCustomTabService();
		this.context = null;
	}

	@Override
	public final void onAttachedToActivity(ActivityBinding binding) {
		HostActivity act = (HostActivity) ((ActivityBindingImpl) binding).activity;
		this.activity = act;
		this.bindCustomTabService();
	}

	@Override
	public final void onDetachedFromActivityForConfigChanges() {
		// A configuration-change detach keeps the service bound and drops only the activity
		// reference; reattaching restores it without rebinding.
		this.activity = null;
	}

	@Override
	public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
		HostActivity act = (HostActivity) ((ActivityBindingImpl) binding).activity;
		this.activity = act;
	}

	@Override
	public final void onDetachedFromActivity() {
		this.activity = null;
		// A full activity detach also releases the service binding.
		this.unbindCustomTabService();
	}

	@Override
	public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
		String method = call.method;
		if (method != null) {
			switch (method) {
				case "open":
					String url = (String) call.argument("url");
					// Resetting first makes a rejected or failed open report mode none with a null
					// package.
					this.lastBrowserPackage = null;
					this.lastBrowserMode = "none";
					HostActivity activity = this.activity;
					if (activity != null && url != null) { 
						Uri target = Uri.parse(url);
						boolean allowed = false;
						String scheme = target.getScheme();
						if (scheme != null) {
							switch (scheme) {
								case "http": {
									String host = target.getHost();
									allowed = CollectionExtensions.contains(localHosts, host);
									break;
								}
								case "https": {
									String host = target.getHost();
									allowed = host != null && host.length() != 0;
									break;
								}
							}
						}
						if (allowed) {
							boolean opened = false;
							// Prefers the listed package and falls back to any provider; if none
							// is found, the URL goes straight to an external browser.
							String pkg = CustomTabsClient.getPackageName(activity, ListFactory.singletonList("com.android.chrome"), true);
							if (pkg == null) pkg = CustomTabsClient.getPackageName(activity, null, false);
							if (pkg != null) {
								// Rebinds only when the detected package changed; the builder
								// takes whatever session is current at this moment.
								if (!Strings.equal(this.boundPackage, pkg)) this.bindCustomTabService();
								CustomTabsIntentBuilder builder = new CustomTabsIntentBuilder(this.customTabsSession);
								Intent builderIntent = builder.intent;
								builderIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
								builder.setShareState(2);
								builderIntent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false);
								builderIntent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 0);
								CustomTabsIntent intent = builder.build();
								// Pinning the package keeps the tab in the detected browser; if it
								// cannot start, the catch falls back to an external VIEW intent.
								intent.intent.setPackage(pkg);
								try {
									intent.intent.setData(target);
									activity.startActivity(intent.intent, intent.startAnimationBundle);
									this.lastBrowserPackage = pkg;
									this.lastBrowserMode = "custom_tab";
									opened = true;
								} catch (ActivityNotFoundException e) {
									// fall through to external fallback
									opened = this.openInExternalBrowser(activity, target);
								}
							} else {
								opened = this.openInExternalBrowser(activity, target);
							}
							((MethodReply) result).success(opened);
						} else {
							((MethodReply) result).success(false);
						}
					} else {
						((MethodReply) result).success(false);
					}
					break;
				case "lastBrowser":
					((MethodReply) result).success(CollectionUtils.mapOf(new QueryParam[]{new QueryParam("pkg", this.lastBrowserPackage), new QueryParam("how", this.lastBrowserMode)}));
					break;
				case "netFacts":
					Object cmObj = null;
					Context ctx = this.context;
					if (ctx != null) cmObj = ctx.getSystemService("connectivity");
					// With no context or no connectivity service, all three facts take their false
					// or null defaults.
					ConnectivityManager manager = cmObj instanceof ConnectivityManager ? (ConnectivityManager) cmObj : null;
					Map facts;
					if (manager == null) {
						facts = CollectionUtils.mapOf(new QueryParam[]{new QueryParam("privateDnsActive", false), new QueryParam("privateDnsServer", null), new QueryParam("vpn", false)});
					} else {
						Network active = manager.getActiveNetwork();
						NetworkCapabilities caps = active != null ? manager.getNetworkCapabilities(active) : null;
						boolean dnsActive = false;
						String dnsServer = null;
						// The private DNS fields are read only on API 28 and up; below that they
						// stay false and null.
						if (Build.VERSION.SDK_INT >= 28) {
							LinkProperties lp = active != null ? manager.getLinkProperties(active) : null;
							dnsActive = lp != null && lp.isPrivateDnsActive();
							dnsServer = lp != null ? lp.getPrivateDnsServerName() : null;
						}
						// True only when the active network reports transport 4; with no active
						// network or no capabilities it is false.
						boolean vpn = caps != null && caps.hasTransport(4);
						facts = CollectionUtils.mapOf(new QueryParam[]{new QueryParam("privateDnsActive", dnsActive), new QueryParam("privateDnsServer", dnsServer), new QueryParam("vpn", vpn)});
					}
					((MethodReply) result).success(facts);
					break;
				case "openNetworkSettings":
					HostActivity awLocal = this.activity;
					boolean opened = false;
					if (awLocal != null) {
						// Wireless settings are tried before general settings, and the loop stops
						// at the first screen that starts. The reply is false if neither starts or
						// no activity is attached.
						String[] actions = new String[]{"android.settings.WIRELESS_SETTINGS", "android.settings.SETTINGS"};
						int i = 0;
						 while (true) {
								if (i >= actions.length) break;
								String a = actions[i];
								try {
									awLocal.startActivity(new Intent(a));
									opened = true;
									break;
								} catch (ActivityNotFoundException ignored) {}
								++i;
							}
					}
					((MethodReply) result).success(opened);
					break;
				// Unknown method names, like a null method, get notImplemented.
				default:
					((MethodReply) result).notImplemented();
			}
		} else {
			((MethodReply) result).notImplemented();
		}
	}
}
