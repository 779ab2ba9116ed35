/*
 * Picks which of several offered locales best fits the device settings, and supplies a string
 * finder that reads app string resources in an optional requested locale. The constructor installs
 * that finder into the given ResourceLookup, so later lookups through it go through this
 * resolver's context. findBestLocale has three strategies chosen by API level, and each falls back
 * to the first offered locale when nothing matches.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import strings.ResourceLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class LocaleResolver {
  public final Context context;
  public final ResourceLookup stringProvider;

  public LocaleResolver(Context context, ResourceLookup stringProvider) {
    // The finder returns the resource string for a name, or null when the app has no string
    // resource of that name.
    ResourceLookup.Finder finder = new ResourceLookup.Finder() {
      @Override
      public final String find(String name, String localeTag) {
        LocaleResolver localeResolver = LocaleResolver.this;
        Context context = localeResolver.context;
        // With a null tag the original context, and so the current device locale, is used
        // unchanged.
        if (localeTag != null) {
          // The tag is read as language, then an optional four-letter part, then an optional two- or three-letter region
          String[] split = localeTag.replace('_', '-').split("-", -1);
          String language = split[0];
          int index = 1;
          String script;
          // For "zh_Hant_TW", the split gives ["zh","Hant","TW"], so the region is taken from
          // position 2; for "en-US" it stays at position 1.
          if (split.length > 1 && split[1].length() == 4) {
            script = split[1];
            index = 2;
          } else {
            script = "";
          }
          // A region is kept only if it has two or three characters, so "en-US" gives "US" while
          // "pt-" or "en" give an empty region.
          String country = split.length > index && split[index].length() >= 2 && split[index].length() <= 3 ? split[index] : "";
          Locale locale = new Locale(language, country, script);
          // Copying the current configuration keeps every other setting and changes only the
          // locale.
          Configuration configuration = new Configuration(localeResolver.context.getResources().getConfiguration());
          configuration.setLocale(locale);
          // The local context is replaced by a configuration context, so the getString below
          // resolves against the requested locale's resources.
          context = LocaleResolver.this.context.createConfigurationContext(configuration);
        }
        String packageName = LocaleResolver.this.context.getPackageName();
        // The identifier is looked up under this app's package name, and 0 means no such string
        // resource exists.
        int identifier = context.getResources().getIdentifier(name, "string", packageName);
        return identifier != 0 ? context.getResources().getString(identifier) : null;
      }
    };
    this.context = context;
    this.stringProvider = stringProvider;
    stringProvider.finder = finder;
  }

  /**
   * Returns null only for an empty list; otherwise it always returns an element of the list.
   */
  public final Locale findBestLocale(ArrayList<Locale> list) {
    Locale lookup = null;
    if (list.isEmpty()) {
      return null;
    }
    // On API 26 and later, Locale.lookup weighs every device locale in preference order against
    // the offered list.
    if (Build.VERSION.SDK_INT >= 26) {
      ArrayList ranges = new ArrayList();
      LocaleList locales = this.context.getResources().getConfiguration().getLocales();
      int size = locales.size();
      int i = 0;
      while (i < size) {
        Locale locale = locales.get(i);
        String language = locale.getLanguage();
        if (!locale.getScript().isEmpty()) {
          StringBuilder builder = androidx.concurrent.futures.a_2.g(language, "-");
          builder.append(locale.getScript());
          language = builder.toString();
        }
        if (!locale.getCountry().isEmpty()) {
          StringBuilder builder = androidx.concurrent.futures.a_2.g(language, "-");
          builder.append(locale.getCountry());
          language = builder.toString();
        }
        // For each device locale three ranges are added, most specific first: for en-GB they are
        // "en-GB", "en" and "en-*", so an offered plain English or other English region still
        // matches.
        ranges.add(new Locale.LanguageRange(language));
        ranges.add(new Locale.LanguageRange(locale.getLanguage()));
        ranges.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
        i++;
      }
      lookup = Locale.lookup(ranges, list);
      if (lookup != null) {
        return lookup;
      }
    } else if (Build.VERSION.SDK_INT >= 24) {
      // On API 24 and 25, every device locale is tried in order and fully checked before the next
      // one, with three passes: exact equality, an offered tag that is just the device language,
      // then any offered locale with the same language.
      LocaleList deviceLocales = this.context.getResources().getConfiguration().getLocales();
      for (int index = 0; index < deviceLocales.size(); index++) {
        Locale deviceLocale = deviceLocales.get(index);
        Iterator<Locale> exactMatches = list.iterator();
        while (true) {
          if (!exactMatches.hasNext()) {
            break;
          }
          Locale candidate = exactMatches.next();
          if (deviceLocale.equals(candidate)) {
            return candidate;
          }
        }
        Iterator<Locale> tagMatches = list.iterator();
        while (true) {
          if (!tagMatches.hasNext()) {
            break;
          }
          Locale candidate = tagMatches.next();
          // This pass matches an offered locale such as "en", whose whole tag equals the device
          // language.
          if (deviceLocale.getLanguage().equals(candidate.toLanguageTag())) {
            return candidate;
          }
        }
        Iterator<Locale> languageMatches = list.iterator();
        while (true) {
          if (!languageMatches.hasNext()) {
            break;
          }
          Locale candidate = languageMatches.next();
          if (deviceLocale.getLanguage().equals(candidate.getLanguage())) {
            return candidate;
          }
        }
      }
    } else {
      // Below API 24 only the single configuration locale is checked, and there is no
      // same-language pass, so an offered en-US does not match a device en-GB.
      Locale currentLocale = this.context.getResources().getConfiguration().locale;
      if (currentLocale != null) {
        Iterator<Locale> exactMatches = list.iterator();
        while (true) {
          if (!exactMatches.hasNext()) {
            break;
          }
          Locale candidate = exactMatches.next();
          if (currentLocale.equals(candidate)) {
            lookup = candidate;
            break;
          }
        }
        if (lookup != null) {
          return lookup;
        }
        Iterator<Locale> nameMatches = list.iterator();
        while (true) {
          if (!nameMatches.hasNext()) {
            break;
          }
          Locale candidate = nameMatches.next();
          // toString of a language-only locale is the bare language, so this matches an offered
          // "fr" for a device "fr_CA".
          if (currentLocale.getLanguage().equals(candidate.toString())) {
            lookup = candidate;
            break;
          }
        }
        if (lookup != null) {
          return lookup;
        }
      }
    }
    // Fallback when no strategy matches, or when the configuration locale is null.
    return list.get(0);
  }
}
