/*
 * A callback with hooks for start, an error message, an exception and a single successful value.
 */
package dictionary.english.freeapptck_premium.model;

public interface LoadCallBackListener<T> {
    void onStart();

    void onError(String message);

    void onFailure(Exception e);

    void onSuccess(T t);
}
