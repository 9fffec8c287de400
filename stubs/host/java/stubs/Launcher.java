/*
 * Stand-in for the phone's launcher and screen (the host's part of the start, nothing more):
 * starts the REST server stand-in, starts the manifest's launcher activity under Robolectric,
 * runs the main looper past the splash, creates the services the app starts, and brings each
 * activity the app starts to the front, printing its texts and drawing it to
 * target/screens/<Activity>.png. Run it with the start command of README.md.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launcher {
    private static final Map<ComponentName, Service> running = new HashMap<>();
    private static Application runningIn;

    @Test
    public void start() throws Exception {
        RestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ShadowApplication host = shadowOf(app);
        for (int shown = 0; next != null && shown < 10; shown++) {
            show(next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (Intent service; (service = host.getNextStartedService()) != null; ) {
                System.out.println("service started: " + startService(service).getClass().getName());
            }
            next = host.getNextStartedActivity();
        }
    }

    /**
     * Creates and starts the service the intent names, as the phone does, and hands its binder to
     * every later bindService for it.
     */
    public static Service startService(Intent intent) throws ClassNotFoundException {
        if (runningIn != RuntimeEnvironment.getApplication()) {
            running.clear();
            runningIn = RuntimeEnvironment.getApplication();
        }
        Service service = running.get(intent.getComponent());
        if (service != null) {
            service.onStartCommand(intent, 0, 1);
            return service;
        }
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        shadowOf(runningIn).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(intent.getComponent()), intent.getComponent(), service.onBind(intent));
        running.put(intent.getComponent(), service);
        return service;
    }

    private static void show(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("== system screen: " + intent.getAction());
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + type.getName());
        print(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, type.getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
