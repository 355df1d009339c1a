// Stand-in for libGDX's I18NBundle (obfuscated name; base of utils.I18NBundle): .properties texts with {0} arguments, falling back to the parent (base) bundle
package com.badlogic.gdx.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

public class b_2 {
    protected final Properties properties;
    protected final b_2 parent;
    protected final Locale locale;

    protected b_2(Properties properties, b_2 parent, Locale locale) {
        this.properties = properties;
        this.parent = parent;
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The text for the key from this bundle or the nearest parent that has it. */
    public String get(String key) {
        for (b_2 bundle = this; bundle != null; bundle = bundle.parent) {
            String value = bundle.properties.getProperty(key);
            if (value != null) return value;
        }
        throw new MissingResourceException("Can't find bundle key " + key, getClass().getName(), key);
    }

    /** get(key) under its obfuscated name. */
    public String g(String key) {
        return get(key);
    }

    /** The text for the key with {0}, {1}... replaced by the arguments. */
    public String format(String key, Object... args) {
        return new MessageFormat(get(key), locale).format(args);
    }

    /** format(key, args) under its obfuscated name. */
    public String f(String key, Object... args) {
        return format(key, args);
    }
}
