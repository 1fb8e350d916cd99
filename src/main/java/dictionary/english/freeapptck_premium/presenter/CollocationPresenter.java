/*
 * Thin presenter: search hands the query to CollocationDataSource, and the results go to the
 * supplied callback, not to the view. The caller must pass them on through showResults for them to
 * reach CollocationResultsListener.
 */
package dictionary.english.freeapptck_premium.presenter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.CollocationDataSource;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.view.CollocationResultsListener;

import java.util.ArrayList;

/**
 * Collocation search: runs CollocationDataSource and hands the results to the view.
 */
public class CollocationPresenter {
    private CollocationResultsListener view;
    private CollocationDataSource dataSource;

    public CollocationPresenter(Context context, CollocationResultsListener view) {
        this.view = view;
        this.dataSource = new CollocationDataSource(context);
    }

    /**
     * type and typeSub are passed through unchanged; this class adds no filtering or threading.
     */
    public void search(String word, String type, String typeSub, ResultCallback<ArrayList<Collocation>> callback) {
        dataSource.search(word, type, typeSub, callback);
    }

    public void showResults(ArrayList<Collocation> list) {
        view.onCollocationResults(list);
    }
}
