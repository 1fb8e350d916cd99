/*
 * Loads the text of a culture entry and checks or changes whether a culture id is a favourite.
 * WordDetail looks in the local culture table first. If the text is not there, it sends a POST
 * request through the app's Volley queue and writes the reply back, so the next call for that
 * entry finds it locally. CheckFavourite opens the shared helper, and WordDetail opens a helper of
 * its own. SetFavourite uses the repo that the Interator base class opens in its constructor, so
 * every instance holds an open database from the moment it is created.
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
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Interator only for its repo, which SetFavourite uses. CheckFavourite and WordDetail open
 * their own helpers instead.
 */
public class CultureDetailInterator extends Interator {

    /**
     * Holds the same Context as the base class's public field. The constructor sets both to one
     * object.
     */
    private Context context;

    public CultureDetailInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Calls listener.onSuccess once the culture's context is filled in. A local hit calls it
     * before this method returns; a fetch calls it later, or calls onErrorNoNetwork when the
     * request fails or the reply is not valid JSON or reports success false. With no network a
     * toast is shown and the listener is never called.
     */
    public void WordDetail(CultureEntry culture, final LoadCallBackListenerOut<CultureEntry> listener) {
        // Opens a new helper rather than the shared instance, and its progress callbacks do
        // nothing. The response listener later calls UpdateContentCulture on this same helper, so
        // the helper must stay reachable after the method returns.
        DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        String query = "";
        // Status 1 marks rows whose text is already stored, and a successful fetch writes "1"
        // back. A row with status 0 therefore misses here and is fetched from the server.
        query = "SELECT context FROM culture WHERE id = " + culture.getId() + " AND status = 1 LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            // From here to the end of this block, this local String hides the Context field.
            String context = cursor.getString(0);
            culture.setContext(context);
            listener.onSuccess(culture);
        } else {
            // The Context field is in scope again here, because the String local ended with the if
            // block.
            if (NetworkChecker.isConnected(context)) {
                String uri = "https://v2.appserver.example/api/dictionaries/longman-dictionary-english/culture/content";
                // Sends the culture code as a form-encoded body, with a bearer token header. The
                // response and error listeners run after this method has returned and the cursor
                // and database are closed.
                StringRequest jsObjRequest = new StringRequest(Request.Method.POST, uri,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Stays null if the reply is not valid JSON or success is false.
                                String context = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Reads success as a string and then parses it, so a JSON true
                                    // or "true" both pass. Any other value, for example 1, counts
                                    // as failure.
                                    boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                                    if (success) {
                                        // If data or its context key is missing, a JSONException
                                        // is thrown. It is caught below, and context stays null.
                                        context = jsonObject.getJSONObject("data").getString("context");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (context == null) {
                                    // Nothing is stored, so a later load asks the server again.
                                    listener.onErrorNoNetwork(culture);
                                    return;
                                }
                                // The listener runs before the local write.
                                culture.setContext(context);
                                listener.onSuccess(culture);
                                // store the fetched content locally
                                repo.UpdateContentCulture("culture", culture, "1");
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure ends here, including HTTP error statuses and
                        // timeouts. The culture goes back to the listener with its text still
                        // unset.
                        listener.onErrorNoNetwork(culture);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The server looks the entry up by its code, not by the local id.
                        params.put("code", culture.getCode());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        // The token is read again each time Volley builds the headers, so a token
                        // refreshed before the request goes out is the one that is sent.
                        params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                        return params;
                    }
                };
                //move request to queue
                App.getInstance().addToRequestQueue(jsObjRequest);
            } else {
                // Outside the if block, context means the Context field, so getResources works on
                // it.
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        // A fetch's write reopens the helper's database and closes it again.
        cursor.close();
        db.close();
    }


    /**
     * Reports whether any favourite_culture row has this culture_id. It always calls onSuccess and
     * never onErrorNoNetwork, for example true for an id with a saved row and false otherwise.
     */
    public void CheckFavourite(int culture_id, LoadCallBackListenerOut<Boolean> listenerOut) {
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
        String table_favourite = "favourite_culture";

        //query
        String query = "";
        // LIMIT 1 is enough because only the existence of a row matters.
        query = "SELECT id,culture_id FROM " + table_favourite + " WHERE culture_id = " + culture_id + " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            listenerOut.onSuccess(true);
        } else {
            listenerOut.onSuccess(false);
        }
        // Only the cursor is closed: the shared helper's database stays open for other callers.
        cursor.close();
    }

    /**
     * A type of 1 removes the favourite and 0 adds it. The boolean reported is the resulting
     * favourite state: a delete that returns 0 reports true and one that returns 1 reports false,
     * while an add that returns a positive value reports true. For any other type the listener is
     * not called.
     */
    public void SetFavourite(int culture_id, int type, LoadCallBackListenerOut<Boolean> listenerOut) {
        if (type == 1) {
            // Uses the repo field from Interator, which was opened when this object was
            // constructed.
            long row = repo.deleteFavouriteCulture(culture_id);
            boolean isFavourite = false;
            if (row <= 0) {
                isFavourite = true;
            }
            listenerOut.onSuccess(isFavourite);
        } else if (type == 0) {
            long row = repo.addFavouriteCulture(culture_id);
            boolean isFavourite = false;
            if (row > 0) {
                isFavourite = true;
            }
            listenerOut.onSuccess(isFavourite);
        }
    }
}
