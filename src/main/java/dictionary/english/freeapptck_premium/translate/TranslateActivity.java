/*
 * A translation screen with two spinners and a text box. The spinners show the stored source and
 * target languages and write any change straight back to AppPreferences. On Translate the typed
 * text is posted with Volley through the shared App queue, together with the stored language codes
 * and a bearer token. The JSON reply fills resultText, and any failure there shows a fixed
 * message. The preferences act as the single shared state between the spinners and the request.
 */
package dictionary.english.freeapptck_premium.translate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;
import dictionary.english.freeapptck_premium.view.ScreenActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates typed text between the stored source and target languages (defaults en → th)
 * through the translation service.
 */
public class TranslateActivity extends ScreenActivity implements AdapterView.OnItemSelectedListener {

    public static final String TRANSLATE_URL = "https://v2.api.example/api/translate";
    /**
     * LANGUAGE_CODES and LANGUAGE_NAMES are parallel arrays, and a spinner position indexes both.
     * Any new language must be added to both at the same index.
     */
    static final String[] LANGUAGE_CODES = {"en", "th"};
    static final String[] LANGUAGE_NAMES = {"English", "Thai"};

    Spinner sourceSpinner;
    Spinner targetSpinner;
    EditText textEditText;
    Button translateButton;
    ProgressBar progressBar;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        setupTopBar("Translate");
        sourceSpinner = (Spinner) findViewById(R.id.spSource);
        targetSpinner = (Spinner) findViewById(R.id.spTarget);
        textEditText = (EditText) findViewById(R.id.etText);
        translateButton = (Button) findViewById(R.id.btnTranslate);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        resultText = (TextView) findViewById(R.id.tvResult);

        // The map is read with the keys "source" and "translate"; the same keys are used again
        // when the request is built.
        HashMap<String, String> languages = AppPreferences.getTranslationLanguages(this);
        setupSpinner(sourceSpinner, languages.get("source"));
        setupSpinner(targetSpinner, languages.get("translate"));

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                translate();
            }
        });
    }

    private void setupSpinner(Spinner spinner, String code) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, LANGUAGE_NAMES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf returns -1 for a code not in the list or for null, and Math.max turns that into
        // position 0. For example, "th" selects position 1, while a missing preference selects
        // English.
        spinner.setSelection(Math.max(0, Arrays.asList(LANGUAGE_CODES).indexOf(code)));
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Whichever spinner fired, both current positions are saved together, so the stored pair
        // always matches what the screen shows.
        AppPreferences.setTranslationLanguages(this, LANGUAGE_CODES[sourceSpinner.getSelectedItemPosition()],
                LANGUAGE_CODES[targetSpinner.getSelectedItemPosition()]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void translate() {
        // The text is trimmed, so input made only of spaces counts as empty and takes the branch
        // below.
        final String text = textEditText.getText().toString().trim();
        if (text.length() == 0) {
            resultText.setText("");
            Toast.makeText(this, "Please enter text to translate", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkChecker.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // The languages are read again from preferences at send time, not taken from the spinners,
        // so the last saved selection is the one posted.
        final HashMap<String, String> languages = AppPreferences.getTranslationLanguages(this);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, TRANSLATE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    // "success" is read as a string and parsed. Only "true", in any case, counts
                    // as success. A missing key or a bad body throws JSONException and falls
                    // through to the failure text below.
                    if (Boolean.parseBoolean(json.getString("success"))) {
                        resultText.setText(json.getJSONObject("data").getString("text"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both when the service answers with a false "success" and when the JSON
                // cannot be read.
                resultText.setText("Can not translate this text.");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                resultText.setText("Can not translate this text.");
            }
        }) {
            // The parameters are sent as a form-encoded POST body, and they use the text and
            // languages captured when translate() ran.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("text", text);
                params.put("source", languages.get("source"));
                params.put("target", languages.get("translate"));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The token is fetched when Volley builds the request headers, not when the button
                // is pressed.
                params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromData(TranslateActivity.this));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
