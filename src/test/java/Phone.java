import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs CalorieCounter in MicroEmulator's headless phone, as the device runs it,
 * and presses its keys. The app's classes come from the MIDlet class loader,
 * so their members are reached by reflection.
 */
final class Phone {
    /**
     * These are the key codes the emulated device reports for its soft keys, arrows and fire key.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    private Phone() {
    }

    /** Starts the MIDlet; returns it once its splash screen shows. */
    static Object start() throws Exception {
        // The app's classes come from target/classes, so they must be compiled first.
        Headless.main(new String[] {"--quiet", "--device", "org/microemu/device/large/device.xml",
                "--appclasspath", "target/classes", "CalorieCounter"});
        // waitFor gives up silently after 5 s, and the next assertion then fails.
        waitFor("SplashCanvas");
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet again in the same phone, with the record stores it has. */
    static Object restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("SplashCanvas");
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and skips the splash with a key. */
    static Object startToMainMenu() throws Exception {
        Object app = start();
        // Any key ends the splash.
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
        // Both the press and the release are sent.
        display().keyPressed(key);
        display().keyReleased(key);
        // what the key's handling puts on the event queue (such as a new screen) runs before a later mark
        for (int i = 0; i < 3 && display() != null; i++) {
            final CountDownLatch handled = new CountDownLatch(1);
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    handled.countDown();
                }
            });
            handled.await(2, TimeUnit.SECONDS);
        }
    }

    static void waitFor(String screen) throws Exception {
        for (int i = 0; i < 100 && !screen.equals(screen()); i++) {
            Thread.sleep(50);
        }
    }

    /** In a list: moves the bar down to the line and takes it with the key. */
    static void choose(int index, int key) throws Exception {
        while ((Integer) get(current(), "selectedIndex") < index) {
            press(DOWN);
        }
        press(key);
    }

    /** Paints the canvas into an image taller than the screen, so that what lies below it is kept. */
    static int[] paint(Object canvas) throws Exception {
        // The 240-pixel width matches the width that shows uses.
        Image image = Image.createImage(240, 1000);
        call(canvas, "paint", image.getGraphics());
        int[] rgb = new int[240 * 1000];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 1000);
        return rgb;
    }

    /** Whether the painted pixels hold the text as the app's font draws it from x 5, wrapped at 228. */
    static boolean shows(Object app, int[] painted, String text) throws Exception {
        Object font = get(app, "MenuRenderer", "fontNormal");
        // 5 + 228 = 233, so columns from 233 on are ignored below.
        String[] lines = ((String) call(font, "wrapText", text, 228)).split("\n");
        // Lines sit lineHeight + 3 apart, with no gap after the last one.
        int step = (Integer) get(font, "lineHeight") + 3, height = lines.length * step - 3;
        Image image = Image.createImage(240, height);
        for (int i = 0; i < lines.length; i++) {
            call(font, "drawString", image.getGraphics(), lines[i], 5, i * step);
        }
        int[] drawn = new int[240 * height];
        image.getRGB(drawn, 0, 240, 0, 0, 240, height);
        // The drawn block is tried at every y down the painted image.
        for (int y = 0; y + height <= 1000; y++) {
            int p = 0;
            while (p < drawn.length && (p % 240 >= 233 || painted[y * 240 + p] == drawn[p])) {
                p++;
            }
            if (p == drawn.length) {
                return true;
            }
        }
        return false;
    }

    static Object get(Object o, String field) throws Exception {
        // Only fields declared in the object's own class are found.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A static field of one of the app's classes. */
    static Object get(Object app, String className, String field) throws Exception {
        // The class must come through the MIDlet's loader. The test's own copy of it would be a
        // different class with its own statics.
        Field f = app.getClass().getClassLoader().loadClass(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static Object call(Object o, String name, Object... args) throws Exception {
        // The first declared method with the same name and argument count is taken, and the
        // argument types are not checked.
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
