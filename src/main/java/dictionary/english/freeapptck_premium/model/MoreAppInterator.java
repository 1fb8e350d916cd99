/*
 * Fetches two lists of app entries from a server through the Volley queue, sending a bearer token
 * with each request. The JSON reply must have a code of 1 and a data array with one object per
 * item. Both methods are static and return at once, and the result arrives later through Volley's
 * callbacks. A malformed reply or a code other than 1 still gives onSuccess, with whatever items
 * were parsed before the problem. A failed request gives onErrorNoNetwork with the list, which is
 * still empty.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.data.model.LongmanStore;
import dictionary.english.freeapptck_premium.data.model.WordItem;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppInterator {

    /**
     * type is added to the query string as given, without encoding.
     */
    public static void GetListMoreApp(final Context context, String type, final LoadCallBackListenerOut<ArrayList<WordItem>> listenerOut) {
        // Final because both anonymous listeners use it. Only the response listener adds to it.
        final ArrayList<WordItem> list = new ArrayList<>();
        String uri = "https://v2.appserver.example/api/moreapp/list?type="+type;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Reads code as a string, so both 1 and "1" in the JSON give 1 here.
                            if(Integer.parseInt(code) == 1){
                               JSONArray data =  jsonObject.getJSONArray("data");
                               for (int i = 0; i<data.length();i++){
                                   JSONObject o = data.getJSONObject(i);
                                   // getString turns JSON numbers into text, so an id or rate sent
                                   // as 4 or as "4" both parse to 4.
                                   int id = Integer.parseInt(o.getString("id"));
                                   String name = o.getString("name");
                                   String pack = o.getString("pack");
                                   String img = o.getString("img");
                                   int rate = Integer.parseInt(o.getString("rate"));
                                   WordItem moreApp = new WordItem(id,name,pack,img,rate);
                                   list.add(moreApp);
                               }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when code is not 1, in which case the list is empty.
                        listenerOut.onSuccess(list);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures reach the caller only through this callback, with an empty
                        // list.
                        listenerOut.onErrorNoNetwork(list);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // No Content-Type header is set, since this GET request has no body.
                params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                return params;
            }
        };
        //move request to queue
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same response shape as GetListMoreApp, but each item has a description instead of a rate,
     * and the URL comes from CipherKeys.
     */
    public static void GetListLongmanStore(final Context context, final LoadCallBackListenerOut<ArrayList<LongmanStore>> listenerOut) {
        final ArrayList<LongmanStore> list = new ArrayList<>();
        String uri = CipherKeys.API_LONGMANSTORE_APP;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Only a code of 1 reads data. Any other code gives onSuccess with an
                            // empty list.
                            if(Integer.parseInt(code) == 1){
                                JSONArray data =  jsonObject.getJSONArray("data");
                                for (int i = 0; i<data.length();i++){
                                    JSONObject o = data.getJSONObject(i);
                                    int id = Integer.parseInt(o.getString("id"));
                                    String name = o.getString("name");
                                    String pack = o.getString("pack");
                                    String img = o.getString("img");
                                    // Each item must have a description key, so an item without
                                    // one ends the loop, as in GetListMoreApp.
                                    String description = o.getString("description");

                                    // The argument order differs from WordItem: description comes
                                    // before img, and pack comes last.
                                    LongmanStore moreApp = new LongmanStore(id,name,description,img,pack);
                                    list.add(moreApp);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the parse whether it succeeded or not, so a partial list can
                        // reach the caller as a success.
                        listenerOut.onSuccess(list);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This list is always empty here, because only the response listener fills
                        // it.
                        listenerOut.onErrorNoNetwork(list);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(context));
                return params;
            }
        };
        //move request to queue
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
