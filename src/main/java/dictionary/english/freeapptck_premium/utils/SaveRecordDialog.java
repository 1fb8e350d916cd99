/*
 * Wraps an AlertDialog with a single-line name field. The dialog is built once in the constructor,
 * and show and dismiss then act on that same dialog. A button press reaches the Listener on the
 * main thread.
 */
package dictionary.english.freeapptck_premium.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import dictionary.english.freeapptck_premium.R;

/**
 * Asks for a name for a voice recording: Save hands the typed name to onSave, Discard calls
 * onDiscard.
 */
public class SaveRecordDialog {

    public interface Listener {
        void onSave(String text);

        void onDiscard();
    }

    private AlertDialog dialog;

    public SaveRecordDialog(Context context, String title, String message, boolean cancelable,
                            boolean cancelOnTouchOutside, final Listener listener) {
        final EditText nameEditText = new EditText(context);
        // A fixed id lets the field be found through R.id.etRecordName from the dialog's view
        // hierarchy.
        nameEditText.setId(R.id.etRecordName);
        nameEditText.setHint("Your voice name");
        nameEditText.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(nameEditText)
                .setCancelable(cancelable)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The name is trimmed, so "  my voice " arrives as "my voice". The name
                        // can arrive empty, and the listener must handle that.
                        listener.onSave(nameEditText.getText().toString().trim());
                    }
                })
                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDiscard();
                    }
                });
        // message must not be null; an empty string means the dialog has no message line.
        if (message.length() > 0) {
            builder.setMessage(message);
        }
        dialog = builder.create();
        // Touching outside is configured separately from the back-button cancel set by
        // setCancelable, so the two can differ.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
