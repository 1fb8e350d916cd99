// Stand-in for the app's key and server constants: placeholder key, URLs on the stand-in servers.
package dictionary.english.freeapptck_premium.utils;

public class CipherKeys {
    public static final String key = "stand-in";
    public static final String oxfordUrl = "https://v2.dictionary-api.example/api/dictionaries/oxford-dictionary-english/content";
    public static final String API_LONGMANSTORE_APP = "https://v2.appserver.example/api/moreapp/longman-store";
}
