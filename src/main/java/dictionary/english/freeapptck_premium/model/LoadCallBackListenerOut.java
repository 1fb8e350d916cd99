package dictionary.english.freeapptck_premium.model;

/**
 * Result callback. The interactors in this package only ever call onSuccess.
 */
public interface LoadCallBackListenerOut<T> {
    void onSuccess(T t);
    void onErrorNoNetwork(T t);
}
