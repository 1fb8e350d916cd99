/*
 * Mixes local SQLite work with one network call. The local methods use the inherited repo.
 * Recent-word reads join word with the dictionary's recent table and decrypt the stored columns.
 * Adds and resets pick a table by dictionary name, and insert fills content for a word not yet
 * stored. These run synchronously and report on the calling thread. getHomeContent instead queues
 * a Volley GET that carries the saved access token, and it reports later through Volley's
 * listeners.
 */
package dictionary.english.freeapptck_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.data.model.Record;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.CipherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recent words, favourites/history resets, saved records and offline content of the word table,
 * and the home page (word of the day) from the app server.
 */
public class DictionaryDatabase extends Interator {

    public DictionaryDatabase(Context context) {
        super(context);
    }

    /**
     * "english-longman" uses recent_es, any other dictionary recent_se. A word already present
     * moves to the newest place.
     */
    public void addRecentWord(String language, int wordId) {
        // Only the exact string "english-longman" selects the ES table. Any other value selects
        // SE, and language must not be null.
        if (language.equals("english-longman")) {
            repo.addRecentES(wordId);
        } else {
            repo.addRecentSE(wordId);
        }
    }

    /**
     * Up to limit recent words of the dictionary, newest first.
     */
    public void getRecentWords(String language, int limit, ResultCallback<ArrayList<Word>> callback) {
        // The limit is turned into a string and bound to the LIMIT placeholder. For example, 10
        // gives LIMIT ? with "10".
        callback.onResult(loadRecentWords(language, String.valueOf(limit)));
    }

    /**
     * Every recent word of the dictionary, newest first.
     */
    public void getWordList(String language, ResultCallback<ArrayList<Word>> callback) {
        // A null limit drops the LIMIT clause, so every joined row is read.
        callback.onResult(loadRecentWords(language, null));
    }

    private ArrayList<Word> loadRecentWords(String language, String limit) {
        ArrayList<Word> list = new ArrayList<>();
        // A table name cannot be a bound parameter, so it is picked from two fixed names. The
        // language string itself never reaches the SQL.
        String table = language.equals("english-longman") ? "recent_es" : "recent_se";
        String query = "SELECT w.id,w.word,w.spelling,w.bre,w.ame,w.status,w.code,w.type FROM word w JOIN " + table
                + " r ON w.id = r.word_id ORDER BY r.id DESC";
        SQLiteDatabase db = repo.getWritableDatabase();
        Cursor cursor = limit == null ? db.rawQuery(query, null) : db.rawQuery(query + " LIMIT ?", new String[]{limit});
        // An empty join leaves isAfterLast true after moveToFirst, so an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            String code = cursor.getString(6);
            String type = cursor.getString(7);
            try {
                spelling = CipherUtils.decrypt(spelling, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                code = CipherUtils.decrypt(code, CipherKeys.key);
                type = CipherUtils.decrypt(type, CipherKeys.key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // id, word and status are read as stored. The empty strings fill the Word fields this
            // query does not load.
            list.add(new Word(cursor.getInt(0), cursor.getString(1), code, type, "", spelling, bre, ame,
                    "", "", "", "", "", "", cursor.getInt(5)));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Word favourites are kept in favourite_es whatever the dictionary (see WordRepository), so
     * that table is cleared.
     */
    public void resetFavorites(String language) {
        repo.DeleteAllFavoritesES();
    }

    public void resetHistory(String language) {
        // The table choice matches addRecentWord: "english-longman" clears ES history, and any
        // other name clears SE.
        if (language.equals("english-longman")) {
            repo.DeleteAllHistoryES();
        } else {
            repo.DeleteAllHistorySE();
        }
    }

    /**
     * Saved recordings (status 1), newest first.
     */
    public void loadRecords(ResultCallback<ArrayList<Record>> callback) {
        ArrayList<Record> list = new ArrayList<>();
        // Rows with any status other than 1 are left out. Newest means highest id.
        Cursor cursor = repo.getWritableDatabase().rawQuery(
                "SELECT id,name,path,duration,status,created FROM record WHERE status = ? ORDER BY id DESC",
                new String[]{"1"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(new Record(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getString(5)));
            cursor.moveToNext();
        }
        cursor.close();
        callback.onResult(list);
    }

    /**
     * Stores downloaded content for a word that has none yet (status 0) and marks it stored.
     * onError(null) when no such word exists.
     */
    public void insert(int id, String content, ResultCallback<Word> callback) {
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id FROM word WHERE id = ? AND status = 0 LIMIT 1",
                new String[]{String.valueOf(id)});
        // True only while the word with this id has status 0, so a repeated insert reports
        // onError(null).
        boolean found = cursor.moveToFirst();
        cursor.close();
        if (found) {
            Word word = new Word();
            word.setId(id);
            word.setContent(content);
            // The Word carries only id and content, and "1" is passed as the status to set.
            repo.UpdateContent("word", word, "1");
            callback.onResult(word);
        } else {
            callback.onError(null);
        }
    }

    /**
     * The word-of-the-day page for a date (yyyy-MM-dd): an HTML fragment with /dictionary/,
     * /topic/ and /tab-topic/ links.
     */
    public void getHomeContent(String date, final ResultCallback<String> callback) {
        // date is appended unencoded, so it must be a plain yyyy-MM-dd string with nothing that
        // needs escaping.
        String uri = "https://v2.appserver.example/api/dictionaries/longman-dictionary-english/home?date=" + date;
        StringRequest request = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply with success true and data.content gives that content
                            // string. success false gives the server's message, or "" when the
                            // message key is absent, since optString defaults to an empty string.
                            if (json.getBoolean("success")) {
                                callback.onResult(json.getJSONObject("data").getString("content"));
                            } else {
                                callback.onError(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            callback.onError("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError("");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                return headers;
            }
        };
        // The request goes on the app-wide Volley queue, and this method returns before any
        // callback runs.
        App.getInstance().addToRequestQueue(request);
    }
}
