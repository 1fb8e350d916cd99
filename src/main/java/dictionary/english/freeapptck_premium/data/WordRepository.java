/*
 * Reads and writes the local dictionary database for words, topic links, favourites and record
 * files. It also fetches a word's Longman or Oxford content from a web service when the database
 * lacks it. Most methods build a fresh DatabaseHelper whose listener ignores every event. Lookups
 * answer through a ResultCallback, synchronously except on the network path; isFavourite uses the
 * shared helper from getInstance, and checkCount and deleteRecordFile go through the inherited
 * repo. Several text columns are decrypted with CipherKeys.key after reading, and lookups by code
 * encrypt their argument first so it matches the stored form. The two content loaders answer from
 * a cached column when it is filled, otherwise they queue a Volley POST and save the reply after
 * calling back.
 */
package dictionary.english.freeapptck_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.data.model.Record;
import dictionary.english.freeapptck_premium.data.model.Topic;
import dictionary.english.freeapptck_premium.data.model.TopicLink;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.CipherUtils;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Interator, which receives the same context and supplies the repo field that checkCount
 * and deleteRecordFile call.
 */
public class WordRepository extends Interator {
    /**
     * Kept for building helpers, showing toasts, reading resources and reading the access token.
     */
    private Context context;
    public WordRepository(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Writes the record through AddRecord, narrows the returned row id to int and sets it on the
     * same record object before returning it, so the caller's instance is changed too.
     */
    public Record insertRecord(Record record){
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper databaseHelper = new DatabaseHelper(context,databaseCallback);
        // The returned database is not used; the call only opens the helper for writing before
        // AddRecord runs.
        databaseHelper.getWritableDatabase();
        int id = (int) databaseHelper.AddRecord(record);
        record.setId(id);
        Log.d("T1", "R:" + id);
        return record;
    }
    /**
     * Deletes every record row whose status column equals wordId, together with the file at each
     * deleted row's path.
     */
    public void deleteRecordFiles(int wordId){
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper databaseHelper = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // wordId is matched against the status column, so for wordId 7 every record row with
        // status 7 is visited; the value is concatenated as an int, not bound.
        Cursor cursor = db.rawQuery("SELECT id,name,path FROM record WHERE status = " + wordId, null);
        // With no matching rows the cursor starts after the last row and the loop does nothing.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String path = cursor.getString(2);
                // Each row is removed by its own id, and its file only when that row was removed.
                if (databaseHelper.DeleteRecordById(id) > 0L) {
                    File file = new File(path);
                    if (file.exists()) {
                        // The delete result is ignored; a path that no longer exists is simply
                        // skipped.
                        file.delete();
                    }
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // An exception ends the loop early with the earlier rows already gone; it is only
            // printed, and the cursor and helper are still closed below.
            e.printStackTrace();
        }
        cursor.close();
        databaseHelper.close();
    }
    /**
     * Mode 1 calls the delete and mode 0 the add; any other mode returns without calling back.
     */
    public void checkCount(int wordId, int mode, ResultCallback<Boolean> resultCallback){
        if (mode == 1) {
            // The two literals are equal, so deleteFavouriteES is always called and
            // deleteFavouriteSE never is. A count of 0 or less reports true, and a positive count,
            // say 1, reports false.
            if ("english-longman".equals("english-longman") ? repo.deleteFavouriteES(wordId) <= 0L : repo.deleteFavouriteSE(wordId) <= 0L) {
                resultCallback.onResult(true);
                return;
            } else {
                resultCallback.onResult(false);
                return;
            }
        }
        else if (mode == 0) {
            // Same choice as above, so addFavouriteES is used; here a positive result, say 12,
            // reports true and 0 or less reports false, the reverse of mode 1.
            if ("english-longman".equals("english-longman") ? repo.addFavouriteES(wordId) <= 0L : repo.addFavouriteSE(wordId) <= 0L) {
                resultCallback.onResult(false);
                return;
            } else {
                resultCallback.onResult(true);
                return;
            }
        }
    }
    /**
     * Answers true when the favourites table holds a row for wordId and false otherwise, before
     * returning.
     */
    public void isFavourite(int wordId, ResultCallback<Boolean> resultCallback){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context,new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The equal literals make this always favourite_es, matching the ES methods used in
        // checkCount.
        String table = "english-longman".equals("english-longman") ? "favourite_es" : "favourite_se";
        Cursor cursor = db.rawQuery("SELECT id,word_id FROM " + table+ " WHERE word_id = " + wordId +" LIMIT 1", null);
        // With LIMIT 1 at most one row comes back, so one match or none decides the answer.
        if (cursor.moveToFirst() && cursor.getCount() != 0)
            resultCallback.onResult(true);
        else
            resultCallback.onResult(false);
        // The helper is the shared one, so only the cursor is closed.
        cursor.close();
    }

    /**
     * Loads the topic_word rows for the topic, decrypting topic name, word and code, and returns
     * them synchronously as TopicLink objects, with no ordering requested.
     */
    public void loadTopicWords(Topic topic, int limit, ResultCallback<ArrayList<TopicLink>> resultCallback){
        ArrayList<TopicLink> subwords = new ArrayList<>();
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper helper = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql;
        // A limit of 0 means no cap: limit 20 adds LIMIT 20, while 0 drops the clause and every
        // row for the topic is returned.
        if (limit != 0)
            sql = "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId() + " LIMIT " + limit;
        else
            sql = "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId();
        Cursor cursor = db.rawQuery(sql,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The numeric columns are read as strings and parsed; a null or non-numeric value
            // throws NumberFormatException out of the method before the callback runs.
            int id = Integer.parseInt(cursor.getString(0));
            int wordId = Integer.parseInt(cursor.getString(1));
            int topicId = Integer.parseInt(cursor.getString(2));
            String topicName = cursor.getString(3);
            String word = cursor.getString(4);
            String code = cursor.getString(5);
            int status = Integer.parseInt(cursor.getString(6));
            // A failed decrypt is only printed; fields before it are decrypted, later ones stay as
            // stored, and the link is still added.
            try {
                topicName = CipherUtils.decrypt(topicName, CipherKeys.key);
                word =  CipherUtils.decrypt(word, CipherKeys.key);
                code = CipherUtils.decrypt(code, CipherKeys.key);
            } catch (Exception e) {
                e.printStackTrace();
            }

            TopicLink subword = new TopicLink(id,wordId,topicId,topicName,word,code,status);
            subwords.add(subword);
            cursor.moveToNext();
        }
        cursor.close();
        helper.close();
        // Cursor and helper are closed before the callback, so the callback only sees plain
        // objects.
        resultCallback.onResult(subwords);
    }
    /**
     * Fills in the word's Longman content, from the word row when it is cached there, otherwise
     * from the remote content endpoint. A cache hit calls back before returning; the network path
     * calls back later from Volley, and only a successful answer is written back with
     * UpdateContent so the next call finds it locally.
     */
    public void loadLongmanContext(Word word , ResultCallback<Word> wordResultCallback){
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper dbh = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db = dbh.getWritableDatabase();
        // Only a row with status 1 counts as cached content; after a fetch UpdateContent is given
        // "1". The id is concatenated as an int.
        String sql = "SELECT context FROM word WHERE id = " + word.getId() + " AND status = 1 LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            cursor.close();
            // UpdateContent below opens the helper again for the save and closes it.
            dbh.close();
            // Offline, only a toast is shown and the callback is never called. A request error
            // goes to onError.
            if (NetworkChecker.isConnected(context)) {
                String url = "https://v2.dictionary-api.example/api/dictionaries/longman-dictionary-english/content";
                Response.Listener<String> listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // result stays null unless the response parses and reports success, which
                        // routes every other outcome to onError below.
                        String result = null;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // success is read as a string: "true" in any letter case gives true,
                            // anything else false; a missing key throws JSONException, caught
                            // below.
                            boolean success = Boolean.parseBoolean(jObj.getString("success"));
                            if (success) {
                                JSONObject data = jObj.getJSONObject("data");
                                result = data.getString("context");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On failure or unparsable JSON nothing is saved, so a later load asks
                        // again, and the caller gets onError.
                        if (result == null) {
                            wordResultCallback.onError(word);
                            return;
                        }
                        word.setContent(result);

                        // The caller gets the content before the database write, so it does not
                        // wait on the save.
                        wordResultCallback.onResult(word);

                        dbh.UpdateContent("word",word,"1");
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        wordResultCallback.onError(word);
                    }
                };
                // Volley sends the getParams map as a form-encoded POST body.
                StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        // The token is read when Volley builds the headers for sending, not when
                        // the request is created.
                        headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // The code as held on the Word, decrypted when the Word came from the find
                        // methods, identifies the entry to the service.
                        params.put("code", word.getCode());
                        params.put("lang", "english-longman");
                        return params;
                    }
                };
                // The request joins the app-wide queue and this method returns at once with no
                // callback yet.
                App.getInstance().addToRequestQueue(request);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The value is taken before the cursor closes, since a closed cursor cannot be read.
            word.setContent(cursor.getString(0));
            cursor.close();
            dbh.close();
            wordResultCallback.onResult(word);
            return;
        }
    }
    /**
     * Finds the word whose stored code equals the encrypted form of text and passes it, or null
     * when none matches, to the callback before the cursor and helper close.
     */
    public void findWordByCode(String text , ResultCallback<Word> wordResultCallback){
        String code = text;
        try {
            // Codes are stored encrypted, so text is encrypted for the match and trimmed; if
            // encrypt throws, the plain text is used as the query argument instead.
            code = CipherUtils.encrypt(code, CipherKeys.key);
            code = code.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper databaseHelper = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db  = databaseHelper.getWritableDatabase();
        // The code is bound as an argument, and LIMIT 1 keeps only the first matching row.
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE code = ? LIMIT 1", new String[]{String.valueOf(code)});
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {

            wordResultCallback.onResult(null);
        } else {

            int id = Integer.parseInt(cursor.getString(0));
            // The word column is used as stored, without decrypting, unlike the fields below.
            String rawWord = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String wcode = cursor.getString(6);
            String type = cursor.getString(7);
            try {
                spelling = CipherUtils.decrypt(spelling, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                wcode = CipherUtils.decrypt(wcode, CipherKeys.key);
                type = CipherUtils.decrypt(type, CipherKeys.key);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Empty strings fill the constructor's other text fields, which this query does not
            // load.
            Word word = new Word(id, rawWord, wcode,  type, "", spelling, bre, ame, "", "", "", "", "", "", status);
            wordResultCallback.onResult(word);

        }
        cursor.close();
        databaseHelper.close();
    }
    /**
     * Same as findWordByCode, but matches text against the word column directly, with no
     * encryption, since that column is read back undecrypted.
     */
    public void findWordByText(String text , ResultCallback<Word> wordResultCallback){
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper databaseHelper = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word = ? LIMIT 1", new String[]{String.valueOf(text)});
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            wordResultCallback.onResult(null);
        } else {

            int id = Integer.parseInt(cursor.getString(0));
            String rawWord = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String wordCode = cursor.getString(6);
            String type = cursor.getString(7);
            try {
                spelling = CipherUtils.decrypt(spelling, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                wordCode = CipherUtils.decrypt(wordCode, CipherKeys.key);
                type = CipherUtils.decrypt(type, CipherKeys.key);

            } catch (Exception e) {
                e.printStackTrace();
            }


            Word word = new Word(id, rawWord, wordCode, type, "", spelling, bre, ame, "", "", "", "", "", "", status);
            wordResultCallback.onResult(word);

        }
        cursor.close();
        databaseHelper.close();
    }
    /**
     * Updates the record through UpdateRecord and returns its long result narrowed to int.
     */
    public int updateRecord(Record record){
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper databaseHelper = new DatabaseHelper(context,databaseCallback);
        databaseHelper.getWritableDatabase();
        return (int) databaseHelper.UpdateRecord(record);
    }
    /**
     * Follows the same flow as loadLongmanContext. A cache hit needs dict = 'oxford', and a
     * successful response needs code 1. Any other answer, or a request error, goes to onError and
     * nothing is saved; offline only a toast is shown.
     */
    public void loadOxfordContext(Word word,ResultCallback<Word> wordResultCallback){
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper dbh = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db = dbh.getWritableDatabase();
        // Cached Oxford content lives in the oxford column of a word row whose dict is 'oxford'.
        String sql = "SELECT oxford FROM word WHERE id = " + word.getId() + " AND dict = 'oxford' LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            cursor.close();
            dbh.close();
            if (NetworkChecker.isConnected(context)) {
                String url = CipherKeys.oxfordUrl;
                Response.Listener<String> listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String result = null;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // code is read as text and parsed as an int before it is compared with
                            // 1.
                            int isOxford = Integer.parseInt(jObj.getString("code"));
                            if (isOxford == 1) {
                                JSONObject data = jObj.getJSONObject("data");
                                result = data.getString("oxford");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            wordResultCallback.onError(word);
                            return;
                        }
                        word.setOxfordContent(result);

                        wordResultCallback.onResult(word);

                        // As with Longman, the caller is answered first and the text saved
                        // afterwards with UpdateContentOxford so the next call is served locally.
                        dbh.UpdateContentOxford("word",word,"1");
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        wordResultCallback.onError(word);
                    }
                };
                StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // Only Authorization is set here; Volley supplies its default form content
                        // type for the getParams body.
                        headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("code", word.getCode());
                        // The lang value is the same as in the Longman request.
                        params.put("lang", "english-longman");

                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(request);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            word.setOxfordContent(cursor.getString(0));
            cursor.close();
            dbh.close();
            wordResultCallback.onResult(word);
            return;
        }
    }

    /**
     * Removes the record's row through the inherited repo and deletes the file at its path only
     * when that removal reported a positive count.
     */
    public void deleteRecordFile(Record record){
        if (repo.DeleteRecordById(record.getId()) > 0L) {
            File file = new File(record.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }
    /**
     * Looks up one topic by its encrypted code, as findWordByCode does for words, and calls back
     * with it or with null before closing the cursor and helper.
     */
    public void findTopicByCode(String text, ResultCallback<Topic> resultCallback){
        String code = text;
        try {
            code = CipherUtils.encrypt(code, CipherKeys.key);
            code = code.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper databaseHelper = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,name,code,word,status FROM topic WHERE code = ? LIMIT 1", new String[]{String.valueOf(code)});
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            resultCallback.onResult(null);
        } else {

            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String topicCode = cursor.getString(2);
            String topicWord = cursor.getString(3);
            // Status is read from the row here, whereas TopicRepository2.loadTopics gives every
            // topic 0.
            int status = Integer.parseInt(cursor.getString(4));
            try {
                name = CipherUtils.decrypt(name, CipherKeys.key);
                topicCode = CipherUtils.decrypt(topicCode, CipherKeys.key);
                topicWord = CipherUtils.decrypt(topicWord, CipherKeys.key);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Topic topic = new Topic(id, name, topicCode, topicWord, status);
            resultCallback.onResult(topic);
        }
        cursor.close();
        databaseHelper.close();
    }
}
