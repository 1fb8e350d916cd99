package dictionary.english.freeapptck_premium.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import dictionary.english.freeapptck_premium.data.DataLoader;
import dictionary.english.freeapptck_premium.data.ResultCallback;

/**
 * Activity that hides the keyboard when the user taps outside of the focused EditText.
 */
public class KeyboardDismissActivity extends android.support.v4.app.FragmentActivity implements ResultCallback {
    DataLoader dataLoader;

    /**
     * Handles touch events in the EditText controls on the Activity, and dismisses the keyboard
     * if the user touches outside of any of them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch, so only a touch that began while an EditText had
            // focus can hide the keyboard.
            View focusedView = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);
            if (focusedView instanceof EditText) {
                // Focus may be gone after dispatch; the EditText that had it stands in.
                View currentFocusedView = getCurrentFocus() != null ? getCurrentFocus() : focusedView;
                int scrcoords[] = new int[2];

                currentFocusedView.getLocationOnScreen(scrcoords);
                // Maps the raw screen point into the parent's coordinates, the space
                // getLeft/getRight use: a view at screen x 100 with left 20, touched at raw x 150,
                // gives x 70.
                float x = ev.getRawX() + currentFocusedView.getLeft() - scrcoords[0];
                float y = ev.getRawY() + currentFocusedView.getTop() - scrcoords[1];

                if (ev.getAction() == MotionEvent.ACTION_UP &&
                        (x < currentFocusedView.getLeft() || x >= currentFocusedView.getRight() ||
                                y < currentFocusedView.getTop() || y > currentFocusedView.getBottom()))
                    ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
            return ret;
        } catch (Exception e) {
            // Any other exception is printed and the event reported as consumed.
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            dataLoader = new DataLoader(this);
            dataLoader.setCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the loader setup above throws.
        KeyboardUtil.hideKeyboard(this);
    }



    @Override
    public void onDataReceived(Object data) {
        // A non-String payload throws ClassCastException here, outside any catch.
        String response = (String) data;
        onTextReceived(response);
    }

    public void onTextReceived(String response) {
    }

    @Override
    public void onDataUpdated(Object data) {
        String response = (String) data;
        onTextUpdated(response);
    }

    public void onTextUpdated(String response) {
    }


}
