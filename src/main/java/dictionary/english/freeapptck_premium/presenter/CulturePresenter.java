/*
 * Presenter that adapts CultureInterator's LoadCallBackListenerOut to the data layer's
 * ResultCallback, so callers use the same callback type as the other searches. As with
 * CollocationPresenter, results reach the view only when the caller passes them to showResults.
 */
package dictionary.english.freeapptck_premium.presenter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.model.CultureInterator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.view.CultureResultsListener;

import java.util.ArrayList;

/**
 * Culture search: runs CultureInterator and hands the results to the view.
 */
public class CulturePresenter {
    private CultureResultsListener view;
    private CultureInterator cultureInterator;

    public CulturePresenter(Context context, CultureResultsListener view) {
        this.view = view;
        this.cultureInterator = new CultureInterator(context);
    }

    public void search(String word, String type, String typeSub, final ResultCallback<ArrayList<CultureEntry>> callback) {
        // onSuccess maps to onResult and onErrorNoNetwork maps to onError, each forwarding the
        // interator's list unchanged, so whatever the error path supplies reaches onError as it
        // is.
        cultureInterator.SearchWord(word, type, typeSub, new LoadCallBackListenerOut<ArrayList<CultureEntry>>() {
            @Override
            public void onSuccess(ArrayList<CultureEntry> list) {
                callback.onResult(list);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<CultureEntry> list) {
                callback.onError(list);
            }
        });
    }

    public void showResults(ArrayList<CultureEntry> list) {
        view.onCultureResults(list);
    }
}
