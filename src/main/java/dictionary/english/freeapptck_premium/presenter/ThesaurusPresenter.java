/*
 * Wraps ThesaurusInterator for a thesaurus screen. search converts the interactor's
 * LoadCallBackListenerOut outcomes into the caller's ResultCallback. The caller then decides
 * whether to pass the list on with showResults, so fetching and displaying stay two separate
 * steps.
 */
package dictionary.english.freeapptck_premium.presenter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.ThesaurusInterator;
import dictionary.english.freeapptck_premium.view.ThesaurusResultsListener;

import java.util.ArrayList;

/**
 * Thesaurus search: runs ThesaurusInterator and hands the results to the view.
 */
public class ThesaurusPresenter {
    private ThesaurusResultsListener view;
    private ThesaurusInterator thesaurusInterator;

    public ThesaurusPresenter(Context context, ThesaurusResultsListener view) {
        this.view = view;
        this.thesaurusInterator = new ThesaurusInterator(context);
    }

    public void search(String word, String type, String typeSub, final ResultCallback<ArrayList<ThesaurusItem>> callback) {
        // A successful search goes to onResult, and the no-network outcome goes to onError. Both
        // receive the list the interactor supplies, so a caller can still show whatever list
        // arrives with the error.
        thesaurusInterator.SearchWord(word, type, typeSub, new LoadCallBackListenerOut<ArrayList<ThesaurusItem>>() {
            @Override
            public void onSuccess(ArrayList<ThesaurusItem> list) {
                callback.onResult(list);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<ThesaurusItem> list) {
                callback.onError(list);
            }
        });
    }

    /**
     * Only forwards to the view; nothing here checks the list for null or empty.
     */
    public void showResults(ArrayList<ThesaurusItem> list) {
        view.onThesaurusResults(list);
    }
}
