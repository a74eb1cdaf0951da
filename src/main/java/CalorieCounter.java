/*
 * Builds every screen once in startApp, points each at this MIDlet for callbacks, and switches the
 * Display between them as the two onAction methods receive actions. The food list fills on its
 * first visit: the list is locked while a worker thread parses foods.csv into NutritionInfo
 * objects, then the names are appended on the event thread. The BMI flow keeps three indexes (unit
 * system, height, weight). They are read from a record store at start, turned into text for the
 * unit page and the pickers, and saved again whenever a result is shown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/*
 * The MIDlet: starts with the splash screen, then the main menu;
 * every canvas reports its actions back here.
 */
public final class CalorieCounter extends MIDlet implements Runnable {

    private static final String GI_NOTE = "The GI (glycaemic index) tells how fast a food raises blood sugar: "
            + "low 55 or less, medium 56 to 69, high 70 or more.";
    // The BMI choice: unit system, height and weight indexes, one byte each
    private static final String RECORD_NAME = "bmi";

    private Display display;
    private Image headerImage;
    private boolean started = false, splashFinished = false;

    private ItemListCanvas mainMenu, foodList, picker;
    private MenuCanvas foodDetail;
    private UnitSelectCanvas unitSelect;
    private BmiResultCanvas bmiResult;
    private SpriteCanvas about;
    /**
     * Holds the parsed foods in file order; element i belongs to foodList line i, which onAction
     * relies on to map the selected line to its NutritionInfo.
     */
    private Vector foods = new Vector();
    /**
     * unitIndex 0 is pounds, 1 stone and 2 metric, as heightText and weightText branch.
     * heightIndex runs 0 to 35 and weightIndex 0 to 87, the picker sizes, so all three fit in the
     * signed bytes of the saved record.
     */
    private int unitIndex = 0, heightIndex = 0, weightIndex = 0;

    protected void startApp() {
        // MIDP calls startApp again when the app resumes from a pause, so the flag stops the
        // screens and the splash from being built twice.
        if (started) {
            return;
        }
        started = true;
        display = Display.getDisplay(this);

        // This empty canvas only measures the full-screen size, which MenuRenderer needs before it
        // loads its resources and before any real canvas is laid out.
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
        mainMenu.addLeftMenuItem("About");
        mainMenu.addLeftMenuItem("Exit");

        foodList = newList("View");
        foodList.addLeftMenuItem("Back");

        foodDetail = new MenuCanvas();
        foodDetail.setHeaderImage(headerImage);
        foodDetail.addLeftMenuItem("Back");
        foodDetail.addRightMenuItem("GI");
        foodDetail.listener = this;

        picker = newList("Select");
        picker.addLeftMenuItem("Back");

        unitSelect = new UnitSelectCanvas(this, headerImage);
        unitSelect.addLeftMenuItem("Back");
        unitSelect.addRightMenuItem("Next");

        bmiResult = new BmiResultCanvas(this, headerImage);
        bmiResult.addLeftMenuItem("Back");
        bmiResult.addRightMenuItem("Menu");

        // The bytes are read in the order showResult writes them; without a record all three
        // indexes stay 0.
        if (RecordStorage.recordStoreExists(RECORD_NAME)) {
            byte[] data = RecordStorage.loadRecord(RECORD_NAME);
            unitIndex = data[0];
            heightIndex = data[1];
            weightIndex = data[2];
        }
        // Must come after the indexes are loaded and unitSelect exists, since it pushes the
        // current choice into that canvas as text.
        showChoice();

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
        list.addRightMenuItem(right);
        return list;
    }

    // The splash ends after its time or on a key, whichever comes first
    public synchronized void splashDone() {
        // The splash timer and a key press can both call this; synchronized plus the flag let only
        // the first call switch to the main menu.
        if (!splashFinished) {
            splashFinished = true;
            display.setCurrent(mainMenu);
        }
    }

    private void showFoods() {
        display.setCurrent(foodList);
        // Only an empty vector starts a load, so later visits reuse the parsed foods. Input stays
        // locked until the worker's callSerially task has appended every name, so no line can be
        // opened before its food is listed.
        if (foods.size() == 0) {
            foodList.setInputLocked(true);
            new Thread(this).start();
        }
    }

    // Reads the foods while the list is locked; the names join the list on the event thread
    public void run() {
        Vector lines = BitmapFont.splitLines("\n", ResourceUtils.loadText("/foods.csv"));
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // Blank lines are skipped so that foods and the list lines added below stay aligned
            // index by index.
            if (line.trim().length() > 0) {
                foods.addElement(new NutritionInfo(line));
            }
        }
        // Appending through callSerially runs on the event thread, so the list doesn't change
        // while it paints or handles a key.
        display.callSerially(new Runnable() {
            public void run() {
                for (int i = 0; i < foods.size(); i++) {
                    foodList.addTextLine(((NutritionInfo) foods.elementAt(i)).getName());
                }
                foodList.setInputLocked(false);
            }
        });
    }

    private void showFood(NutritionInfo food) {
        foodDetail.setSecondText(food.getName());
        foodDetail.setFirstText(food.toString());
        display.setCurrent(foodDetail);
    }

    public void spriteDismissed() {
        display.setCurrent(mainMenu);
    }

    public void onAction(Canvas c, int action) {
        // openAction and nextAction count alike, so either Fire or the right soft key opens the
        // selected line, in every list.
        boolean open = action == ItemListCanvas.openAction || action == ItemListCanvas.nextAction;
        if (c == mainMenu && open) {
            if (mainMenu.selectedIndex == 0) {
                showFoods();
            } else {
                unitSelect.setMode(UnitSelectCanvas.MODE_UNITS);
                display.setCurrent(unitSelect);
            }
        } else if (c == foodList) {
            if (action == ItemListCanvas.backAction) {
                display.setCurrent(mainMenu);
            } else if (open) {
                showFood((NutritionInfo) foods.elementAt(foodList.selectedIndex));
            }
        } else if (c == foodDetail) {
            if (action == MenuCanvas.actionLeft) {
                display.setCurrent(foodList);
            } else if (action == MenuCanvas.actionRight) {
                foodDetail.showOverlay(GI_NOTE);
            }
        } else if (c == unitSelect) {
            if (action == UnitSelectCanvas.openAction) {
                showPicker();
            } else if (unitSelect.mode == UnitSelectCanvas.MODE_UNITS) {
                if (action == UnitSelectCanvas.backAction) {
                    display.setCurrent(mainMenu);
                } else if (action == UnitSelectCanvas.nextAction) {
                    unitSelect.setMode(UnitSelectCanvas.MODE_WEIGHT);
                }
            } else if (action == UnitSelectCanvas.backAction) {
                unitSelect.setMode(UnitSelectCanvas.MODE_UNITS);
            } else if (action == UnitSelectCanvas.nextAction) {
                showResult();
            }
        } else if (c == picker) {
            if (open) {
                if (unitSelect.mode == UnitSelectCanvas.MODE_UNITS) {
                    unitIndex = picker.selectedIndex;
                } else if (unitSelect.selectedField == 0) {
                    heightIndex = picker.selectedIndex;
                } else {
                    weightIndex = picker.selectedIndex;
                }
                showChoice();
            }
            display.setCurrent(unitSelect);
        } else if (c == bmiResult) {
            if (action == BmiResultCanvas.actionLeft) {
                display.setCurrent(unitSelect);
            } else if (action == BmiResultCanvas.actionRight) {
                display.setCurrent(mainMenu);
            }
        }
    }

    // The lists follow BmiResultCanvas's arithmetic: 36 heights, 88 weights
    private void showPicker() {
        picker.reset();
        if (unitSelect.mode == UnitSelectCanvas.MODE_UNITS) {
            for (int i = 0; i < unitSelect.unitOptions.length; i++) {
                picker.addTextLine(unitSelect.unitOptions[i]);
            }
        } else if (unitSelect.selectedField == 0) {
            for (int i = 0; i < 36; i++) {
                picker.addTextLine(heightText(i));
            }
        } else {
            for (int i = 0; i < 88; i++) {
                picker.addTextLine(weightText(i));
            }
        }
        display.setCurrent(picker);
    }

    /**
     * Metric heights start at 126 cm in 3 cm steps: i = 18 gives 1.80 m, and i = 25 gives 201 cm,
     * whose remainder below 10 is padded to 2.01 m. Both other systems count inches from 49: i =
     * 21 gives 70, shown as 5'10".
     */
    private String heightText(int i) {
        if (unitIndex == 2) {
            int cm = 126 + 3 * i;
            return cm / 100 + "." + (cm % 100 < 10 ? "0" : "") + cm % 100 + " m";
        }
        return (49 + i) / 12 + "'" + (49 + i) % 12 + "\"";
    }

    /**
     * Stone multiplies before halving, so i = 20 gives 84 + 70 = 154 lbs, shown as 11 st 0 lbs;
     * metric halves 70 + 4i, so i = 33 gives 101 kg.
     */
    private String weightText(int i) {
        if (unitIndex == 0) {
            return (80 + 4 * i) + " lbs";
        } else if (unitIndex == 1) {
            int lbs = 84 + 7 * i / 2;
            return lbs / 14 + " st " + lbs % 14 + " lbs";
        }
        return (70 + 4 * i) / 2 + " kg";
    }

    // The BMI fields show the chosen indexes in the chosen units
    private void showChoice() {
        unitSelect.setUnitIndex(unitIndex);
        unitSelect.heightValue = heightText(heightIndex);
        unitSelect.weightValue = weightText(weightIndex);
    }

    private void showResult() {
        // The result canvas gets indexes, not text, and works out the BMI itself; resetScroll
        // starts each result at the top.
        bmiResult.unitMode = unitIndex;
        bmiResult.heightIndex = heightIndex;
        bmiResult.weightIndex = weightIndex;
        bmiResult.resetScroll();
        RecordStorage.saveRecord(new byte[] {(byte) unitIndex, (byte) heightIndex, (byte) weightIndex}, RECORD_NAME);
        display.setCurrent(bmiResult);
    }

    // An entry of a soft key menu
    public void onAction(Canvas c, int action, int index) {
        // Only the main menu's left soft key menu acts here: entry 0 starts the about animation
        // thread before showing it, and any other entry (Exit) ends the MIDlet.
        if (c == mainMenu && action == ItemListCanvas.leftMenuAction) {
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
