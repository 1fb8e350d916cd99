/*
 * Shows one collocation from a list supplied by EntryDetailActivity. loadContent first looks for
 * the text in the local collocations table. On a miss it fetches the text from the server, stores
 * it and shows it. checkFavourite and setFavourite read and change the favourite_collocations
 * table and report through likeListener.
 */
package dictionary.english.freeapptck_premium.view;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.CollocationDataSource;
import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collocation entry from the result list passed under "COLLOCATIONS": its text from the
 * collocations table, else from the app server and then stored, and its favourite
 * (favourite_collocations).
 */
public class CollocationsDetailActivity extends EntryDetailActivity<Collocation> {

    /**
     * The endpoint receives a form POST carrying the collocation's "code" and the bearer token,
     * and returns JSON with a "success" flag and data.context.
     */
    public static final String CONTENT_URL = "https://v2.appserver.example/api/dictionaries/longman-dictionary-english/collocations/content";

    CollocationDataSource collocationDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collocationDataSource = new CollocationDataSource(this);
        showEntries("COLLOCATIONS");
    }

    @Override
    protected String getEntryWord(Collocation entry) {
        return entry.getWord();
    }

    @Override
    protected void loadContent(final int index) {
        final Collocation collocation = entries.get(index);
        // Only rows with status = 1 count as stored text. The server path stores the text with
        // "1", so a fetched collocation is found here the next time.
        Cursor cursor = collocationDataSource.repo.getWritableDatabase().rawQuery(
                "SELECT context FROM collocations WHERE id = ? AND status = 1 LIMIT 1",
                new String[]{String.valueOf(collocation.getId())});
        if (cursor.moveToFirst()) {
            collocation.setContext(cursor.getString(0));
            cursor.close();
            // The fetched text is also written to the Collocation object, so the entry in the list
            // holds it for later use.
            showContent(index, collocation.getContext());
            return;
        }
        cursor.close();
        // Without a network only a toast appears, and showContent is not called for this index.
        if (!NetworkChecker.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, CONTENT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Starts empty, so a reply with "success" not equal to "true", or one that cannot
                // be parsed, still calls showContent, but with blank text.
                String context = "";
                try {
                    JSONObject json = new JSONObject(response);
                    if (Boolean.parseBoolean(json.getString("success"))) {
                        context = json.getJSONObject("data").getString("context");
                        // The text is set on the object before it is stored, because
                        // UpdateContentCollocations receives the same Collocation.
                        collocation.setContext(context);
                        collocationDataSource.repo.UpdateContentCollocations("collocations", collocation, "1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showContent(index, context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server looks the text up by the collocation's code, not its local id.
                params.put("code", collocation.getCode());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(CollocationsDetailActivity.this));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void checkFavourite(Collocation entry) {
        Cursor cursor = collocationDataSource.repo.getWritableDatabase().rawQuery(
                "SELECT id FROM favourite_collocations WHERE collocations_id = ? LIMIT 1",
                new String[]{String.valueOf(entry.getId())});
        // Any row for this collocation means it is a favourite; no row means it is not.
        likeListener.onSuccess(cursor.moveToFirst());
        cursor.close();
    }

    @Override
    protected void setFavourite(Collocation entry, int type) {
        int id = entry.getId();
        // type 1 means the star is currently full, so this call removes the favourite; any other
        // value adds it.
        if (type == 1) {
            // The value passed on is the new favourite state. If deletion removed at least one
            // row, false is reported (no longer a favourite). If it removed none, true is
            // reported, keeping the star full.
            likeListener.onSuccess(collocationDataSource.repo.deleteFavouriteCollocations(id) <= 0);
        } else {
            // A positive return from the add counts as success and reports true. Anything else
            // reports false, so the star stays empty.
            likeListener.onSuccess(collocationDataSource.repo.addFavouriteCollocations(id) > 0);
        }
    }
}
