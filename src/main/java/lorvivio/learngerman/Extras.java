package lorvivio.learngerman;

/**
 * Intent extra keys. CategoryAdapter puts the repository's Turkish flag under IS_TURKISH, and
 * WordsPageActivity reads it there to offer the write-letter game in the letters category.
 */
class Extras {
    static final String IS_TURKISH = "isTurkish";
}
