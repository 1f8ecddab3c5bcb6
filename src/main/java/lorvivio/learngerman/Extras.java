package lorvivio.learngerman;

/**
 * Intent extra keys. CategoryAdapter puts the flag under IS_TURKISH and WordsPageActivity reads it
 * under ADAPTER_FLAG_KEY, so both names stand for one key.
 */
class Extras {
    static final String IS_TURKISH = "isTurkish";
    static final String ADAPTER_FLAG_KEY = IS_TURKISH;
}
