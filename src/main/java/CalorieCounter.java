import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/*
 * The MIDlet: starts with the splash screen, then the main menu;
 * every canvas reports its actions back here.
 */
public final class CalorieCounter extends MIDlet {

    private Display display;
    private Image headerImage;
    private boolean started = false, splashFinished = false;

    private ItemListCanvas mainMenu;
    private SpriteCanvas about;

    protected void startApp() {
        if (started) {
            return;
        }
        started = true;
        display = Display.getDisplay(this);

        Canvas screen = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        screen.setFullScreenMode(true);
        MenuRenderer.setScreenSize(screen.getWidth(), screen.getHeight());
        MenuRenderer.loadResources();
        headerImage = ResourceUtils.loadImage("/header.png");

        mainMenu = newList("Select");
        mainMenu.addTextLine("Food Info");
        mainMenu.addTextLine("BMI Calculator");
        mainMenu.addTopItem("About");
        mainMenu.addTopItem("Exit");

        about = new SpriteCanvas("/about.png", 96, 4, 0xFFFFFF, 1);
        about.listener = this;

        SplashCanvas splash = new SplashCanvas(this, 3000, MenuRenderer.screenWidth, MenuRenderer.screenHeight);
        splash.loadImages();
        display.setCurrent(splash);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    private ItemListCanvas newList(String right) {
        ItemListCanvas list = new ItemListCanvas();
        list.owner = this;
        list.headerImage = headerImage;
        list.addBottomItem(right);
        return list;
    }

    // The splash ends after its time or on a key, whichever comes first
    public synchronized void splashDone() {
        if (!splashFinished) {
            splashFinished = true;
            display.setCurrent(mainMenu);
        }
    }

    public void spriteDismissed() {
        display.setCurrent(mainMenu);
    }

    public void onAction(Canvas c, int action) {
    }

    // An entry of a soft key menu
    public void onAction(Canvas c, int action, int index) {
        if (c == mainMenu && action == ItemListCanvas.editAction) {
            if (index == 0) {
                about.startThread();
                display.setCurrent(about);
            } else {
                destroyApp(true);
                notifyDestroyed();
            }
        }
    }
}
