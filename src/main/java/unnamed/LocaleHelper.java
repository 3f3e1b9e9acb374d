/*
 * Moves locale data between Android and a MethodChannel. The constructor installs a
 * LocalizationHandler on the client, parseLocale turns a tag string into a Locale, and
 * applyLocales sends a Configuration's locale list through the client's channel.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class LocaleHelper {
    public final LegacyStore client;
    public final HostActivity store;

    public LocaleHelper(final HostActivity store, final LegacyStore client) {
        final LocalizationHandler localizationHandler = new LocalizationHandler(19, this);
        this.store = store;
        this.client = client;
        // From this point the client's handler refers back to this helper.
        this.client.handler = localizationHandler;
    }

    public static Locale parseLocale(final String s) {
        final Locale.Builder builder = new Locale.Builder();
        // Underscores are treated as hyphens, so "zh_Hant_TW" and "zh-Hant-TW" parse the same way.
        final String[] split = s.replace('_', '-').split("-");
        builder.setLanguage(split[0]);
        int regionIndex = 1;
        // A four-character second part is taken as the script and moves the region to the third
        // part. For example, "zh-Hant-TW" gives language zh, script Hant and region TW.
        if (split.length > 1 && split[1].length() == 4) {
            builder.setScript(split[1]);
            regionIndex = 2;
        }
        // A region must have 2 or 3 characters, and other parts, such as a variant, are ignored.
        // Locale.Builder throws IllformedLocaleException on ill-formed values.
        if (split.length > regionIndex && split[regionIndex].length() >= 2 && split[regionIndex].length() <= 3) {
            builder.setRegion(split[regionIndex]);
        }
        return builder.build();
    }

    public final void applyLocales(final Configuration configuration) {
        final ArrayList list = new ArrayList();
        final LocaleList locales = configuration.getLocales();
        final int size = locales.size();
        for (int i = 0; i < size; i++) {
            list.add(locales.get(i));
        }
        final ArrayList localeFields = new ArrayList();
        final Iterator<Object> iterator = list.iterator();
        while (iterator.hasNext()) {
            final Locale locale = (Locale)iterator.next();
            locale.getLanguage();
            locale.getCountry();
            locale.getVariant();
            // Each locale adds four strings in the fixed order language, country, script, variant.
            // For example, [en-US, fr] becomes ["en","US","","","fr","","",""], and the receiver
            // reads them in groups of four.
            localeFields.add(locale.getLanguage());
            localeFields.add(locale.getCountry());
            localeFields.add(locale.getScript());
            localeFields.add(locale.getVariant());
        }
        ((MethodChannel)this.client.channel).invokeMethod("setLocale", localeFields, null);
    }
}
