/*
 * Sits between a word screen and WordRepository without keeping any state of its own beyond the
 * two references. The check, toggle and load methods only ask the repository and answer through
 * the caller's ResultCallback. The caller then pushes the outcome to the view itself with
 * applyFavourite or setLikeState, so the view changes only when the caller chooses.
 */
package dictionary.english.freeapptck_premium.presenter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.view.WordView;

/**
 * Loads a word's entry and favourite state from WordRepository and hands them to the WordView.
 */
public class FavoriteManager {
    private WordView view;
    private WordRepository wordRepository;

    /**
     * Each manager builds its own WordRepository from the given context, so two managers do not
     * share a repository instance.
     */
    public FavoriteManager(Context context, WordView view) {
        this.view = view;
        this.wordRepository = new WordRepository(context);
    }

    /**
     * The answer arrives through the callback rather than as a return value, so callers must not
     * read the favourite state right after this call.
     */
    public void checkFavourite(int wordId, ResultCallback<Boolean> callback) {
        wordRepository.isFavourite(wordId, callback);
    }

    /**
     * isFullStar 1 removes the favourite, 0 adds it; the callback gets the new state.
     */
    public void toggleFavourite(String language, int wordId, int isFullStar, ResultCallback<Boolean> callback) {
        wordRepository.checkCount(wordId, isFullStar, callback);
    }

    /**
     * The word is handed to the repository's loadLongmanContext, and the filled Word comes back
     * through the callback, ready to be passed to applyFavourite.
     */
    public void loadFavourite(Word word, ResultCallback<Word> callback) {
        wordRepository.loadLongmanContext(word, callback);
    }

    public void applyFavourite(Word word) {
        view.showWord(word);
    }

    public void setLikeState(boolean isFavourite) {
        view.setLikeState(isFavourite);
    }
}
