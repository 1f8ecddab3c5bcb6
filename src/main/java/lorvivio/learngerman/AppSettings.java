/*
 * Holds app-wide settings as static accessors: a constant version code, the selected language and
 * whether ads are shown.
 */
package lorvivio.learngerman;

public class AppSettings
{

    private static Language cachedLanguage = null;

    public static int getVersionCode()
    {
        return 141;
    }

    public static Language getLanguage()
    {
        // The language is resolved by enum-name lookup only on the first call and then cached.
        // valueOf throws IllegalArgumentException if the name matches no constant.
        if (cachedLanguage == null)
        {
            cachedLanguage = Language.valueOf("Turkish");
        }
        return cachedLanguage;
    }

    public static Boolean isAdFree()
    {
        return BooleanConstants.falseValue;
    }

    public static Boolean isHebrew()
    {
        return getLanguage() == Language.Hebrew;
    }

    public enum Language
    {
        German, Hebrew, Spanish, English, Turkish, Korean, Russian, Italian, French, Hindi, Chinese, Japanese, Swedish, Greek, Malay, Indonesian, Romanian, Dutch, Danish, Portuguese, Urdu, Ukrainian;
    }

}
