/*
 * Checks the start of the app in the emulated phone: the splash giving way to the main menu by key
 * or by time, moving the bar, the left soft key menu, the About animation and Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    @Test
    public void aKeyOnTheSplashOpensTheMainMenuWhereArrowsMoveTheBar() throws Exception {
        Object app = Phone.startToMainMenu();
        Object menu = Phone.current();
        assertSame(Phone.get(app, "mainMenu"), menu);
        assertEquals(2, Phone.call(menu, "getLineCount"));
        assertEquals("Food Info", Phone.call(menu, "getTextAt", 0));
        assertEquals("BMI Calculator", Phone.call(menu, "getTextAt", 1));
        // The menu has two lines, and DOWN on the last one keeps the bar there.
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(menu, "selectedIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(menu, "selectedIndex"));
        Phone.press(Phone.UP);
        assertEquals(0, Phone.get(menu, "selectedIndex"));
    }

    @Test
    public void theSplashGivesWayToTheMainMenuAfterThreeSeconds() throws Exception {
        Object app = Phone.start();
        // Waits a little longer than the splash's three seconds.
        Thread.sleep(3600);
        assertSame(Phone.get(app, "mainMenu"), Phone.current());
    }

    @Test
    public void theLeftSoftKeyMenuOpensMovesAndClosesWithNothingDone() throws Exception {
        Phone.startToMainMenu();
        Object menu = Phone.current();
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(true, Phone.get(menu, "leftMenuOpen"));
        // Inside the open soft key menu, DOWN moves the menu's own index and leaves the list
        // selection alone; the right soft key closes the menu without running an entry.
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(menu, "subIndex"));
        assertEquals(0, Phone.get(menu, "selectedIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(false, Phone.get(menu, "leftMenuOpen"));
        assertSame(menu, Phone.current());
    }

    @Test
    public void aboutAnimatesUntilAKeyStopsItAndBringsBackTheMainMenu() throws Exception {
        Object app = Phone.startToMainMenu();
        Phone.press(Phone.LEFT_SOFT);
        // The second press takes the first entry, About.
        Phone.press(Phone.LEFT_SOFT);
        Object about = Phone.current();
        assertEquals("SpriteCanvas", about.getClass().getName());
        Object frame = Phone.get(about, "currAnimFrame");
        // The frame must change within 120 ms, showing that the animation thread runs.
        Thread.sleep(120);
        assertNotEquals(frame, Phone.get(about, "currAnimFrame"));
        Thread animation = (Thread) Phone.get(about, "thread");
        // Any key, here '5', dismisses About; its thread is then expected to end within a second.
        Phone.press('5');
        assertSame(Phone.get(app, "mainMenu"), Phone.current());
        animation.join(1000);
        assertFalse(animation.isAlive());
    }

    @Test
    public void exitEndsTheApp() throws Exception {
        Object app = Phone.startToMainMenu();
        Phone.press(Phone.LEFT_SOFT);
        // The second soft key menu entry is Exit.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Polls up to 100 times, 50 ms apart, until the app is no longer the current MIDlet; the
        // emulator's launcher then takes its place.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == app; i++) {
            Thread.sleep(50);
        }
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
