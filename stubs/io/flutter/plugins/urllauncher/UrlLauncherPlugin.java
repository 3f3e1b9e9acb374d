// Stand-in for url_launcher_android's UrlLauncherPlugin and its pigeon set-up (UrlLauncherApi.setUp;
// a Flutter plugin not served here): the message channels
// dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.<method> handled by the app's
// UrlLauncherHandler kinds 0-4, with a UrlOpener that opens from the attached activity. A message is
// the method's argument list; pigeon's WebViewOptions and BrowserOptions come as their field lists.
package io.flutter.plugins.urllauncher;

import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityAware;
import unnamed.ActivityBinding;
import unnamed.BrowserConfig;
import unnamed.Coordinator;
import unnamed.FlutterPlugin;
import unnamed.FlutterPluginBinding;
import unnamed.UrlLauncherHandler;
import unnamed.UrlOpener;
import unnamed.WebViewConfig;

public final class UrlLauncherPlugin implements FlutterPlugin, ActivityAware {
    private static final String PREFIX = "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.";
    private static final String[] METHODS = {"canLaunchUrl", "launchUrl", "openUrlInApp", "supportsCustomTabs", "closeWebView"};

    private final List<Coordinator> channels = new ArrayList<>();
    private UrlOpener opener;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        opener = new UrlOpener(binding.applicationContext);
        for (int kind = 0; kind < METHODS.length; kind++) {
            // A message channel is Coordinator's kind 4 role: messenger, name, codec.
            Coordinator channel = new Coordinator(binding.binaryMessenger, PREFIX + METHODS[kind], StandardMessageCodec.INSTANCE, 4);
            UrlLauncherHandler handler = new UrlLauncherHandler(opener, kind);
            if (kind == 2) {
                // The options arrive as field lists; the handler reads them as pigeon's classes.
                channel.setMessageHandler((message, reply) -> {
                    List args = new ArrayList((List) message);
                    args.set(2, WebViewConfig.fromList((List) args.get(2)));
                    args.set(3, BrowserConfig.fromList((List) args.get(3)));
                    handler.onMessage(args, reply);
                });
            } else {
                channel.setMessageHandler(handler);
            }
            channels.add(channel);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        for (Coordinator channel : channels) {
            channel.setMessageHandler(null);
        }
        channels.clear();
        opener = null;
    }

    @Override
    public void onAttachedToActivity(ActivityBinding binding) {
        // url_launcher's plugin logs and returns here when it holds no launcher; this stub has no
        // such check.
        opener.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        opener.activity = null;
    }
}
