/*
 * Asks a server about the app version and searches the local word table. CheckVersion queues a GET
 * request through Volley, passes the raw reply body to onSuccess and ignores failures, so the
 * listener hears nothing when the request fails. SearchWord runs before returning, decrypting five
 * columns of each row before it builds a Word.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.CipherUtils;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainInterator {
    private Context context;

    public MainInterator(Context context) {
        this.context = context;
    }

    public void CheckVersion(String version, final LoadCallBackListenerOut<String> listener) {
        // The version is added to the query string as given, and os_version is always android.
        String uri = "https://v2.appserver.example/api/dictionaries/longman-dictionary-english/version-premium" + "?os_version=android&app_version=" + version;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is not parsed here, so reading it is left to the listener.
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                return params;
            }
        };
        //move request to queue
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Has the same modes as CultureInterator.SearchWord, but every mode returns at most 40 rows,
     * and the "top" mode filters on the imgs column instead.
     */
    public void SearchWord(String word, String type, String type_sub, LoadCallBackListenerOut<ArrayList<Word>> listener) {
        ArrayList<Word> list = new ArrayList<Word>();
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db;
        db = repo.getWritableDatabase();
        //query
        String query = "";
        // Stays null for "top", which binds no argument.
        String[] args = null;
        if (type.equals("search")) {
            if (type_sub.equals("start")) {
                query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 40";
                args = new String[]{word + "%"};
            } else {
                query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 40";
                args = new String[]{"%" + word + "%"};
            }

        } else if (type.equals("top")) {
            // Leaves out rows whose imgs column equals this fixed stored string, and picks 40 at
            // random on each call.
            query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE imgs != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 40";
        }
        Cursor cursor = db.rawQuery(query, args);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                String code = cursor.getString(6);
                String ty = cursor.getString(7);
                spelling = CipherUtils.decrypt(spelling, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                code = CipherUtils.decrypt(code, CipherKeys.key);
                ty = CipherUtils.decrypt(ty, CipherKeys.key);
                // A decrypted type of exactly "oun" is shown as "noun". Every other value passes
                // through unchanged.
                if (ty.equals("oun")) {
                    ty = "noun";
                }
                // Fields that this query does not read are filled with empty strings.
                Word w = new Word(id, wd, code, ty, "", spelling, bre, ame, "", "", "", "", "", "", status);
                list.add(w);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(list);
    }

}
