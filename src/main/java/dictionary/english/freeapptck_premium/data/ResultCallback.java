/*
 * Both methods take T, so onError can carry a value or null.
 */
package dictionary.english.freeapptck_premium.data;

/**
 * Result of a data-layer call: onResult with the value, or onError.
 */
public interface ResultCallback<T> {
    void onResult(T t);

    void onError(T t);
}
