package com.bellaren.shortly;

import androidx.core.content.FileProvider;

import org.robolectric.TestLifecycleApplication;

import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app's own application for tests (robolectric.properties). Retrofit chooses its Android
 * platform (callbacks on the main looper, as on a device) from the VM name, which on this JVM is
 * not Dalvik, once per sandbox: that is done before the app's first call. Each test gets new data
 * folders, so FileProvider's cache of folder roots, kept across tests in one sandbox, is emptied.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
