package org.cocos2dx.lib;

import java.util.Locale;

/**
 * Stand-in for the Cocos2d-x engine's helper: the default locale's language, with "-" and its
 * script when it has one ("zh-Hans", "en").
 */
public class Cocos2dxHelper {

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        String script = locale.getScript();
        // Cocos2d-x returns the language alone, without the script.
        return script.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + script;
    }
}
