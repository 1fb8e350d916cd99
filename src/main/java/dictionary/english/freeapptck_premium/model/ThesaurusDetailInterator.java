/*
 * Loads the detail entries of one thesaurus headword and reads or changes its favourite mark.
 * ThesaurusWordDetail first reads thesaurus_word rows with status 1 from the local database. When
 * there are none and a connection exists, it posts the thesaurus id through the app-wide Volley
 * queue. It then writes each returned context back with status "1", so the next call for that
 * headword is answered locally. CheckFavourite and SetFavourite work on the favourite_thesaurus
 * table. Every method is void and hands its result to a LoadCallBackListenerOut.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.data.model.ThesaurusEntry;
import dictionary.english.freeapptck_premium.utils.CipherUtils;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The superclass also receives the context; SetFavourite calls a repo that this class does not
 * declare, so it comes from Interator.
 */
public class ThesaurusDetailInterator extends Interator {
    /**
     * Inside both row loops a local String named context hides this field, so only code outside
     * those loops, such as the NetworkChecker call and getHeaders, uses the Context.
     */
    private Context context;

    public ThesaurusDetailInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Local rows with status = 1 take precedence, and the network is asked only when there are
     * none. In the local case the listener is called before this method returns. In the remote
     * case it is called later from the Volley response, through onErrorNoNetwork when the request
     * fails or the reply is not valid JSON. With no network only a toast is shown and the listener
     * is never called.
     */
    public void ThesaurusWordDetail(final ThesaurusItem thesaurus,final LoadCallBackListenerOut<ArrayList<ThesaurusEntry>> listener) {
        // Both branches fill this one list, and the Volley callbacks capture it. In the remote
        // case it is filled after this method has already returned.
        final ArrayList<ThesaurusEntry> list= new ArrayList<>();
        // A fresh helper, not the shared getInstance one. It is final because onResponse still
        // calls UpdateContentThesaurusWord on it later.
        final DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        SQLiteDatabase db = repo.getWritableDatabase();
        // Status 1 is the value a successful fetch writes back below, so only entries whose
        // content is already stored are read here.
        Cursor cursor = db.rawQuery("SELECT id,groups,title,code,context,status FROM thesaurus_word WHERE thesaurus_id = " + thesaurus.getId() + " AND status = 1" , null);
        // An empty result falls through to the network check.
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            while (!cursor.isAfterLast()) {
                // Ids are read as text and parsed, so a non-numeric id throws out of the method
                // before the listener is called.
                int id = Integer.parseInt(cursor.getString(0));
                String groups = cursor.getString(1);
                String title = cursor.getString(2);
                String code = cursor.getString(3);
                // From here to the end of the loop body this name refers to the column value, not
                // the Context field.
                String context = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                try {
                    // If decryption throws, code keeps its stored value and the entry is still
                    // added.
                    code = CipherUtils.decrypt(code, CipherKeys.key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ThesaurusEntry w = new ThesaurusEntry(
                        id,
                        thesaurus,
                        groups,
                        title,
                        code,
                        context,
                        status);
                list.add(w);
                cursor.moveToNext();
            }
            listener.onSuccess(list);
        } else if (NetworkChecker.isConnected(context)){
            String uri = "https://v2.api.example/api/dictionaries/longman-dictionary-english/thesaurus-word/content";
            StringRequest jsObjRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The flag is read as a string, so only "true" in any letter case counts
                        // as success. A JSON boolean true also passes, because getString turns it
                        // into "true".
                        boolean success = Boolean.parseBoolean(json.getString("success"));
                        if (success) {
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0 ; i < data.length() ; i++) {
                                JSONObject item = data.getJSONObject(i);
                                int id = Integer.parseInt(item.getString("id"));
                                String groups = item.getString("groups");
                                String title = item.getString("title");
                                // Server content is used as received, unlike local rows, which are
                                // decrypted.
                                String code = item.getString("code");
                                String context = item.getString("context");
                                ThesaurusEntry thesaurusWord = new ThesaurusEntry(
                                        id,
                                        thesaurus,
                                        groups,
                                        title,
                                        code,
                                        context,
                                        0);
                                list.add(thesaurusWord);
                                // Rows are written back one at a time, so a JSONException on a
                                // later item leaves the earlier items already stored with status
                                // 1.
                                repo.UpdateContentThesaurusWord("thesaurus_word",id,context,"1");
                            }
                        }
                        // Also reached when success is false, so the listener then gets an empty
                        // list.
                        listener.onSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The listener receives whatever entries were parsed before the failing
                        // item.
                        listener.onErrorNoNetwork(list);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Nothing is added to the list outside onResponse, so this error path always
                    // passes an empty list.
                    listener.onErrorNoNetwork(list);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Sent as a form field, matching the Content-Type header below; for example,
                    // id 42 is sent as the string "42".
                    params.put("thesaurus_id", "" + thesaurus.getId());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    // The token is read from AppPreferences each time headers are built.
                    params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                    return params;
                }
            };
            // The request runs asynchronously, so the cursor and database below are closed before
            // any response arrives.
            App.getInstance().addToRequestQueue(jsObjRequest);
        } else {
            // This path never calls the listener, so a caller waiting for onSuccess or
            // onErrorNoNetwork gets no answer.
            Toast.makeText(context,context.getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();
        }
        // A fetch's writes reopen the helper's database and close it again.
        cursor.close();
        db.close();
    }

    /**
     * Reports true when at least one favourite_thesaurus row has this thesaurus_id.
     */
    public void CheckFavourite(final int thesaurus_id, final LoadCallBackListenerOut<Boolean> listenerOut) {
        // This uses the shared helper instance, and its copy-progress callbacks are left empty.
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
        SQLiteDatabase db = repo.getWritableDatabase();
        String table_favourite = "favourite_thesaurus";
        // LIMIT 1 is enough because only whether a row exists is reported.
        Cursor cursor = db.rawQuery("SELECT id,thesaurus_id FROM " + table_favourite + " WHERE thesaurus_id = " + thesaurus_id + " LIMIT 1",null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            listenerOut.onSuccess(true);
        } else {
            listenerOut.onSuccess(false);
        }
        // Only the cursor is closed: the shared helper's database stays open for other callers.
        cursor.close();
    }

    /**
     * Type 1 removes the favourite and reports true only when deleteFavouriteThesaurus returns 0
     * or less; deleting one row returns 1, so the result is false. Type 0 adds it and reports true
     * only for a positive row value. Any other type leaves the listener uncalled.
     */
    public void SetFavourite(final int thesaurus_id, int type,final LoadCallBackListenerOut<Boolean> listenerOut) {
        boolean isFavourite = false;
        if (type == 1) {
            long row = repo.deleteFavouriteThesaurus(thesaurus_id);
            if (row <= 0) {
                isFavourite = true;
            }
            listenerOut.onSuccess(isFavourite);
        } else if (type == 0) {
            long row = repo.addFavouriteThesaurus(thesaurus_id);
            if (row > 0) {
                isFavourite = true;
            }
            listenerOut.onSuccess(isFavourite);
        }
    }
}
