import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs CalorieCounter in MicroEmulator's headless phone, as the device runs it,
 * and presses its keys. The app's classes come from the MIDlet class loader,
 * so their members are reached by reflection.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    private Phone() {
    }

    /** Starts the MIDlet; returns it once its splash screen shows. */
    static Object start() throws Exception {
        Headless.main(new String[] {"--quiet", "--device", "org/microemu/device/large/device.xml",
                "--appclasspath", "target/classes", "CalorieCounter"});
        waitFor("SplashCanvas");
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and skips the splash with a key. */
    static Object startToMainMenu() throws Exception {
        Object app = start();
        press(DOWN);
        return app;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object current() {
        return display().getCurrent();
    }

    static String screen() {
        Object c = current();
        return c == null ? null : c.getClass().getName();
    }

    static void press(int key) throws Exception {
        display().keyPressed(key);
        display().keyReleased(key);
        Thread.sleep(100);
    }

    static void waitFor(String screen) throws Exception {
        for (int i = 0; i < 100 && !screen.equals(screen()); i++) {
            Thread.sleep(50);
        }
    }

    static Object get(Object o, String field) throws Exception {
        for (Class c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** A static field of one of the app's classes. */
    static Object get(Object app, String className, String field) throws Exception {
        Field f = app.getClass().getClassLoader().loadClass(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
