/*
 * Maps between the display names in a fixed language table and locale codes, and applies a chosen
 * name as the app's resource locale. setLanguage resolves a display name through getLanguageCode
 * and getCountry and writes the resulting Locale into the Resources configuration.
 * getCurrentLanguageName goes the other way, matching the current_language string resource against
 * each row's code plus country.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.videodownloader.supervideodownloader.R;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Each row is display name, language code, country; only the two Chinese rows have a country,
     * which keeps them apart since both use "zh".
     */
    public static final String[][] LANGUAGES = {{"Azərbaycan", "az", ""},
            {"Bahasa Indonesia", "in", ""},
            {"Bahasa Melayu", "ms", ""},
            {"čeština", "cs", ""},
            {"Deutsch", "de", ""},
            {"English", "en", ""},
            {"Español", "es", ""},
            {"Filipino", "fil", ""},
            {"Français", "fr", ""},
            {"Italiano", "it", ""},
            {"Magyar", "hu", ""},
            {"Nederlands", "nl", ""},
            {"Polski", "pl", ""},
            {"Português", "pt", ""},
            {"Română", "ro", ""},
            {"Tiếng Việt", "vi", ""},
            {"Türkçe", "tr", ""},
            {"Ελληνικά", "el", ""},
            {"ру́сский", "ru", ""},
            {"українська", "uk", ""},
            {"فارسی", "fa", ""},
            {"हिन्दी", "hi", ""},
            {"ภาษาไทย", "th", ""},
            {"বাংলা", "bn", ""},
            {"العربية", "ar", ""},
            {"한국어", "ko", ""},
            {"日本語", "ja", ""},
            {"简体中文", "zh", "cn"},
            {"繁體中文", "zh", "tw"}};

    public static String getCurrentLanguageName(Context context) {
        String languageName = "English";
        String language = context.getResources().getString(R.string.current_language);
        for (String[] languageInfo : LANGUAGES) {
            // Code and country are joined with no separator, so the resource must hold e.g. "zhtw"
            // for Traditional Chinese or "de" for German; no match leaves "English".
            String languageComplete = languageInfo[1] + languageInfo[2];
            if (TextUtils.equals(languageComplete, language)) {
                languageName = languageInfo[0];
                break;
            }
        }
        return languageName;
    }

    /**
     * Lookup is by exact display name; an unknown name falls back to "en".
     */
    public static String getLanguageCode(String languageName) {
        for (String[] languageInfo : LANGUAGES) {
            if (TextUtils.equals(languageInfo[0], languageName)) {
                return languageInfo[1];
            }
        }
        return "en";
    }

    /**
     * An unknown name, or any row without a country, gives "".
     */
    public static String getCountry(String languageName) {
        for (String[] languageInfo : LANGUAGES) {
            if (TextUtils.equals(languageInfo[0], languageName)) {
                return languageInfo[2];
            }
        }
        return "";
    }

    public static void setLanguage(Context context, String language) {
        String code = getLanguageCode(language);
        String country = getCountry(language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Example: "繁體中文" gives new Locale("zh", "tw"); an unknown name gives Locale("en", "").
        config.locale = new Locale(code, country);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
