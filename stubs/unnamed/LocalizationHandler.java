// Stand-in for the Flutter embedding's localization message handler (LocalizationPlugin's handler of
// flutter/localization calls from Dart; R8 merged it, kind 19): LocaleHelper installs one on its
// channel. Localization.getStringResource answers the app's string resource of that name, in the
// given locale when one is given (LocaleHelper.parseLocale reads it), or null when there is none.
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public final class LocalizationHandler implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final Object owner;

    public LocalizationHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("Localization.getStringResource")) {
            result.notImplemented();
            return;
        }
        Context context = ((LocaleHelper) owner).store;
        String locale = call.argument("locale");
        if (locale != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(LocaleHelper.parseLocale(locale));
            context = context.createConfigurationContext(configuration);
        }
        int id = context.getResources().getIdentifier(call.argument("key"), "string", context.getPackageName());
        result.success(id == 0 ? null : context.getResources().getString(id));
    }
}
