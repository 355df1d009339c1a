// Stand-in for libGDX's I18NBundle (real name; extends the obfuscated utils.b_2): reads base_<lang>_<COUNTRY>.properties, then _<lang>, then the base file
package com.badlogic.gdx.utils;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.Properties;

public class I18NBundle extends b_2 {
    private I18NBundle(Properties properties, b_2 parent, Locale locale) {
        super(properties, parent, locale);
    }

    public static I18NBundle createBundle(m1.a_2 baseFile) {
        return createBundle(baseFile, Locale.getDefault());
    }

    /**
     * The bundle for the locale: each of base_lang_COUNTRY, base_lang and base that exists, chained so a missing
     * key (or a missing file) falls back to the next; the base file must exist.
     */
    public static I18NBundle createBundle(m1.a_2 baseFile, Locale locale) {
        I18NBundle bundle = load(baseFile.sibling(baseFile.name() + ".properties"), null, Locale.ROOT);
        if (bundle == null) throw new java.util.MissingResourceException("Can't find bundle for base file: " + baseFile,
                I18NBundle.class.getName(), "");
        if (!locale.getLanguage().isEmpty()) {
            I18NBundle language = load(baseFile.sibling(baseFile.name() + "_" + locale.getLanguage() + ".properties"),
                    bundle, new Locale(locale.getLanguage()));
            if (language != null) bundle = language;
            if (!locale.getCountry().isEmpty()) {
                I18NBundle country = load(baseFile.sibling(baseFile.name() + "_" + locale.getLanguage() + "_"
                        + locale.getCountry() + ".properties"), bundle, locale);
                if (country != null) bundle = country;
            }
        }
        return bundle;
    }

    private static I18NBundle load(m1.a_2 file, b_2 parent, Locale locale) {
        if (!file.exists()) return null;
        Properties properties = new Properties();
        try (Reader reader = file.reader("UTF-8")) {
            properties.load(reader);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading bundle: " + file, e);
        }
        return new I18NBundle(properties, parent, locale);
    }
}
