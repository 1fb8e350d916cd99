package dictionary.english.freeapptck_premium.model;

/**
 * Result callback. The interactors call onErrorNoNetwork when a server request fails.
 */
public interface LoadCallBackListenerOut<T> {
    void onSuccess(T t);
    void onErrorNoNetwork(T t);
}
