// Stand-in for the Flutter embedding's FlutterActivity (not served here): no Dart VM and no
// rendering. onCreate makes a FlutterEngine stand-in, attaches it to the activity and lets the
// activity configure it; the activity's results and permission answers go to the plugins'
// listeners; onDestroy detaches the plugins and destroys the engine. A recreation for a
// configuration change keeps the engine (as a cached engine does), so ActivityAware plugins get
// the configuration-change detach and then the reattach. The engine's localization plugin (the
// app's LocaleHelper) sends the activity's locales on flutter/localization when the engine starts
// and when the configuration changes, and answers the Dart side's calls there with its handler.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class HostActivity extends Activity {
    private FlutterEngine flutterEngine;
    private LocaleHelper localeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object kept = getLastNonConfigurationInstance();
        flutterEngine = kept instanceof FlutterEngine ? (FlutterEngine) kept : new FlutterEngine(this);
        // As the embedding: attached before configureFlutterEngine, so each plugin added there
        // is attached to this activity as it is added.
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        LegacyStore localization = new LegacyStore(0, false);
        localization.channel = new MethodChannel(flutterEngine.getDartExecutor(), "flutter/localization");
        localeHelper = new LocaleHelper(this, localization);
        ((MethodChannel) localization.channel).setMethodCallHandler((MethodChannel.MethodCallHandler) localization.handler);
        localeHelper.applyLocales(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeHelper.applyLocales(newConfig);
    }

    /** Where the app registers its plugins and channels. */
    public void configureFlutterEngine(FlutterEngine engine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // FlutterActivity does not keep its engine this way: without a cached engine its delegate
        // destroys the engine when the activity is destroyed, even for a configuration change, and
        // the new activity makes another engine.
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterEngine.getPlugins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine == null) {
            return;
        }
        if (isChangingConfigurations()) {
            flutterEngine.getPlugins().detachFromActivityForConfigChanges();
        } else {
            flutterEngine.getPlugins().detachFromActivity();
            flutterEngine.destroy();
        }
    }
}
