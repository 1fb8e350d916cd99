package dictionary.english.freeapptck_premium.utils;

import java.lang.reflect.Field;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;

/**
 * Robolectric's test application (found by its name): every test starts a new app with a new data
 * folder, as a new install does, so the process-wide DatabaseHelper of the last test is dropped.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
