/*
 * Popup activity started for a result: it fills its texts from intent extras and answers through
 * setResult. Callers must check for the result code 1456, not RESULT_OK, and read TYPE to tell
 * which request was confirmed.
 */
package dictionary.english.freeapptck_premium.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

/**
 * Confirm popup: shows TITLE and DESCRIPTION with an OK button labelled BTN_OK. OK returns result
 * 1456 with STATUS "OK" and the TYPE it was opened with; Cancel just closes it.
 */
public class ConfirmNotification2Activity extends BaseActivity implements View.OnClickListener {
    public static final int RESULT_CONFIRM = 1456;

    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvOk;
    private TextView tvCancel;
    /**
     * Defaults to an empty string, so the OK result always carries a non-null TYPE.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_confirm_notification_2);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("TITLE"));
        tvDescription.setText(intent.getStringExtra("DESCRIPTION"));
        // Without BTN_OK the OK button keeps the text from the layout.
        if (intent.getStringExtra("BTN_OK") != null) {
            tvOk.setText(intent.getStringExtra("BTN_OK"));
        }
        if (intent.getStringExtra("TYPE") != null) {
            type = intent.getStringExtra("TYPE");
        }

        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvOk) {
            Intent data = new Intent();
            data.putExtra("STATUS", "OK");
            data.putExtra("TYPE", type);
            setResult(RESULT_CONFIRM, data);
        }
        // Cancel never calls setResult, so the caller sees Android's default canceled result with
        // no data.
        finish();
    }
}
