/*
 * Wraps MainInterator for the main dictionary screen with two independent flows, word search and
 * version check. Each flow converts the interactor's LoadCallBackListenerOut into the caller's
 * ResultCallback. The caller then passes the outcome on with showResults or handleVersionResult,
 * so no result reaches the view unless the caller forwards it.
 */
package dictionary.english.freeapptck_premium.presenter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MainInterator;
import dictionary.english.freeapptck_premium.view.WordResultsListener;

import java.util.ArrayList;

/**
 * Dictionary search and version check: runs MainInterator and hands the results to the view.
 */
public class WordPresenter {
    private WordResultsListener view;
    private MainInterator mainInterator;

    public WordPresenter(Context context, WordResultsListener view) {
        this.view = view;
        this.mainInterator = new MainInterator(context);
    }

    public void search(String word, String type, String typeSub, final ResultCallback<ArrayList<Word>> callback) {
        // Success maps to onResult and the no-network case maps to onError. Both carry the
        // interactor's list unchanged, so an offline search can still hand back a list.
        mainInterator.SearchWord(word, type, typeSub, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                callback.onResult(list);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> list) {
                callback.onError(list);
            }
        });
    }

    public void showResults(ArrayList<Word> list) {
        view.onWordResults(list);
    }

    public void checkVersion(String version, final ResultCallback<String> callback) {
        // The version string is sent as given. The interactor's reply is passed through as a raw
        // String, and nothing here parses it.
        mainInterator.CheckVersion(version, new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onResult(response);
            }

            @Override
            public void onErrorNoNetwork(String response) {
                callback.onError(response);
            }
        });
    }

    /**
     * Hands the raw version reply to the view, which decides what it means.
     */
    public void handleVersionResult(String response) {
        view.onCheckVersionResult(response);
    }
}
