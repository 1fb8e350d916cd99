/*
 * The same hooks as LoadCallBackListener, but onSuccess delivers two values, of types T and E.
 */
package dictionary.english.freeapptck_premium.model;

public interface LoadCallBackListener2P<T, E> {
    void onStart();

    void onError(String message);

    void onFailure(Exception e);

    void onSuccess(T t, E e);
}
