/*
 * Draws a full-screen settings form in one of two modes. MODE_UNITS shows a single unit-system
 * field with unitLabel. MODE_WEIGHT shows height and weight fields whose text comes from the
 * public heightValue and weightValue. unitIndex picks the matching entries of unitOptions,
 * heightUnits and weightUnits. Soft keys act on release and open a soft-key menu when it has more
 * than one entry. UP and DOWN either cycle that menu or switch the focused field, and choices
 * reach the owner as onAction calls.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UnitSelectCanvas extends Canvas {
    /**
     * Same values as ItemListCanvas's action codes.
     */
    public static int openAction=2,backAction=3,nextAction=4,leftMenuAction=5,rightMenuAction=6;

    private static int colorBackground = 0xffffff,
            colorText = 0x333333, colorLine= 0x333333,
            colorDimmed = 0x626262, colorDimmedText = 0x626262;

    private static int leftMargin = 5, spacing= 3;
    private Image headerImage = null, spacerImage, lineImage, downArrowImage;

    /**
     * 0 focuses the height field and 1 the weight field; only MODE_WEIGHT shows the focus.
     */
    public int selectedField= 0;

    /**
     * unitOptions, heightUnits and weightUnits are parallel arrays indexed by unitIndex, from 0 to
     * 2.
     */
    public String[] unitOptions= {
            "Imperial (lbs, feet/inch)",
            "Imperial (stone/lbs, feet/inch)",
            "Metric (kg, m)"};
    private String unitsHelpText= "Select the units you wish to use for weight and height below";
    private String unitLabel= unitOptions[0];
    private String heightHelpText= "Select your nearest height and weight below.";
    private String[] heightUnits= {"feet/inch", "feet/inch", "m"};
    private String[] weightUnits= {"lbs", "stone/lbs", "kg"};
    public String heightValue= "";
    public String weightValue= "";
    private int viewWidth, viewHeight;
    private int unitIndex= 0;
    /**
     * paint treats any mode other than MODE_UNITS as the height and weight form.
     */
    public static int MODE_UNITS= 0, MODE_WEIGHT= 1;
    public int mode= MODE_UNITS;
    public CalorieCounter owner= null;

    private boolean leftKeyHeld= false, rightKeyHeld= false;
    private Vector leftMenuItems= new Vector(), rightMenuItems= new Vector();
    private boolean leftMenuOpen= false, rightMenuOpen= false;
    /**
     * Highlighted entry of the open soft-key menu; it wraps in both directions.
     */
    private int focusIndex= 0;
    private int footerGap= 10;

    /**
     * Loads the line, spacer and arrow images once, and paint draws them directly.
     */
    public UnitSelectCanvas(CalorieCounter parent, Image hdr) {
        setFullScreenMode(true);
        this.headerImage= hdr;
        owner= parent;
        viewWidth= MenuRenderer.screenWidth;
        viewHeight= MenuRenderer.screenHeight;
        lineImage= ResourceUtils.loadImage("/line.png");
        spacerImage= ResourceUtils.loadImage("/spacer.png");
        downArrowImage= ResourceUtils.loadImage("/down.png");
    }

    public final void addLeftMenuItem(String item) {
        leftMenuItems.addElement(item);
    }

    public final void addRightMenuItem(String item) {
        rightMenuItems.addElement(item);
    }

    /**
     * The index must be 0 to 2, or the array lookup throws. The new label shows on the next
     * repaint.
     */
    public final void setUnitIndex(int ui) {
        unitIndex= ui;
        unitLabel= unitOptions[unitIndex];
    }

    /**
     * Repaints so the screen switches at once.
     */
    public final void setMode(int newMode) {
        mode= newMode;
        repaint();
    }

    public final void paint(Graphics g) {
        if(leftMenuItems.size() > 0 || rightMenuItems.size() > 0){
        }

        g.setColor(colorBackground);
        g.fillRect(0, 0, viewWidth, viewHeight);

        // Layout runs top to bottom with y as the cursor: header, wrapped help text, a rule image,
        // then the fields.
        int y= 0;
        if(headerImage != null){
            g.drawImage(headerImage, 0, y, g.TOP | g.LEFT);
        }
        y+= headerImage.getHeight() + spacing * 2;
        g.setColor(colorLine);
        String helpTextTmp;
        if(mode == MODE_UNITS){
            helpTextTmp= unitsHelpText;
        }else{
            helpTextTmp= heightHelpText;
        }
        // Help text wraps to nearly the full width because this screen has no scroll bar.
        Vector lines= BitmapFont.splitLines("\n",
                MenuRenderer.fontNormal.wrapText(helpTextTmp,
                        viewWidth - leftMargin - 2));
        for(int i= 0;i < lines.size();i++){
            MenuRenderer.fontNormal.drawString(g, (String)lines.elementAt(i),
                    leftMargin, y);
            y+= MenuRenderer.fontNormal.lineHeight + spacing;
        }
        y+= 5;
        g.drawImage(lineImage, 0, y, g.TOP | g.LEFT);
        y+= lineImage.getHeight() + spacing;
        y+= 5;

        if(mode == MODE_UNITS){
            MenuRenderer.fontNormal.drawString(g, "Units", leftMargin, y);
            y+= MenuRenderer.fontNormal.lineHeight + spacing;
            // Each field is a box one line plus 6 pixels tall, and its right 19 pixels hold a
            // divider and the down arrow. A red outline 1 pixel outside the box marks focus.
            g.drawRect(leftMargin, y, viewWidth - leftMargin - 6,
                    MenuRenderer.fontNormal.lineHeight + 6);
            MenuRenderer.fontNormal.drawString(g, unitLabel, leftMargin + 4,
                    y + 4);
            // White fill clears the arrow column before the divider and arrow are drawn over it.
            g.setColor(0xffffff);
            g.fillRect(viewWidth - leftMargin - 19, y + 1, 18,
                    MenuRenderer.fontNormal.lineHeight + 5);
            g.setColor(0x000000);
            g.drawLine(viewWidth - leftMargin - 19, y,
                    viewWidth - leftMargin - 19,
                    y + MenuRenderer.fontNormal.lineHeight + 6);
            g.drawImage(downArrowImage, viewWidth - leftMargin - 17, y,
                    g.TOP | g.LEFT);
            g.setColor(0xff0000);
            g.drawRect(leftMargin - 1, y - 1, viewWidth - leftMargin - 4,
                    MenuRenderer.fontNormal.lineHeight + 8);
            g.setColor(colorText);
        }else{
            // Field labels take their unit text from unitIndex, so index 2 gives Height (m) and
            // Weight (kg).
            MenuRenderer.fontNormal.drawString(g,
                    "Height (" + heightUnits[unitIndex] + ")", leftMargin, y);
            y+= MenuRenderer.fontNormal.lineHeight + spacing;
            // The focused field keeps normal colours and gets a red outline; the other field is
            // drawn in dimmed grey.
            if(selectedField == 0){
                g.drawRect(leftMargin, y, viewWidth - leftMargin - 6,
                        MenuRenderer.fontNormal.lineHeight + 6);
                g.setColor(0xff0000);
                g.drawRect(leftMargin - 1, y - 1, viewWidth - leftMargin - 4,
                        MenuRenderer.fontNormal.lineHeight + 8);
                g.setColor(colorText);
                MenuRenderer.fontNormal.drawString(g, heightValue, leftMargin + 4,
                        y + 4);
                g.drawLine(viewWidth - leftMargin - 19, y,
                        viewWidth - leftMargin - 19,
                        y + MenuRenderer.fontNormal.lineHeight + 6);
            }else{
                g.setColor(colorDimmed);
                g.drawRect(leftMargin, y, viewWidth - leftMargin - 6,
                        MenuRenderer.fontNormal.lineHeight + 6);
                g.drawLine(viewWidth - leftMargin - 19, y,
                        viewWidth - leftMargin - 19,
                        y + MenuRenderer.fontNormal.lineHeight + 6);
                g.setColor(colorDimmedText);
                MenuRenderer.fontNormal.drawString(g, heightValue, leftMargin + 4,
                        y + 4);
            }
            g.setColor(colorLine);
            g.drawImage(downArrowImage, viewWidth - leftMargin - 17, y,
                    g.TOP | g.LEFT);
            // Skips the box, its 2-pixel outline margin and the spacing before drawing the spacer
            // image.
            y+= MenuRenderer.fontNormal.lineHeight + 6 + 2 + spacing;
            g.drawImage(spacerImage, 0, y, g.TOP | g.LEFT);
            y+= spacerImage.getHeight();
            y+= 2 + spacing;
            MenuRenderer.fontNormal.drawString(g,
                    "Weight (" + weightUnits[unitIndex] + ")", leftMargin, y);
            y+= MenuRenderer.fontNormal.lineHeight + spacing;
            if(selectedField == 1){
                g.drawRect(leftMargin, y, viewWidth - leftMargin - 6,
                        MenuRenderer.fontNormal.lineHeight + 6);
                g.setColor(0xff0000);
                g.drawRect(leftMargin - 1, y - 1, viewWidth - leftMargin - 4,
                        MenuRenderer.fontNormal.lineHeight + 8);
                g.setColor(colorText);
                MenuRenderer.fontNormal.drawString(g, weightValue, leftMargin + 4,
                        y + 4);
                g.drawLine(viewWidth - leftMargin - 19, y,
                        viewWidth - leftMargin - 19,
                        y + MenuRenderer.fontNormal.lineHeight + 6);
            }else{
                g.setColor(colorDimmed);
                g.drawRect(leftMargin, y, viewWidth - leftMargin - 6,
                        MenuRenderer.fontNormal.lineHeight + 6);
                g.drawLine(viewWidth - leftMargin - 19, y,
                        viewWidth - leftMargin - 19,
                        y + MenuRenderer.fontNormal.lineHeight + 6);
                g.setColor(colorDimmedText);
                MenuRenderer.fontNormal.drawString(g, weightValue, leftMargin + 4,
                        y + 4);
            }
            g.setColor(colorLine);
            g.drawImage(downArrowImage, viewWidth - leftMargin - 17, y,
                    g.TOP | g.LEFT);
        }

        // The menu bar is drawn last so it overlays the form.
        MenuRenderer.drawMenu(g, viewWidth, viewHeight, leftMenuItems, rightMenuItems,
                leftKeyHeld, rightKeyHeld, leftMenuOpen, rightMenuOpen, focusIndex);
    }

    /**
     * There is no input lock here, so keys always act.
     */
    public final void keyPressed(int keycode) {
        if(ResourceUtils.isSoftKeyLeft(keycode)){
            leftKeyHeld= true;
            repaint();
        }else if(ResourceUtils.isSoftKeyRight(keycode)){
            rightKeyHeld= true;
            repaint();
        }else{
            handleKey(keycode, false);
        }
    }

    public final void keyReleased(int keycode) {
        if(ResourceUtils.isSoftKeyLeft(keycode)){
            // Opens a left menu of more than one entry, confirms the entry of whichever menu is
            // open, or otherwise sends backAction.
            if(owner != null){
                leftKeyHeld= false;
                if(leftMenuItems.size() > 1 && !leftMenuOpen && !rightMenuOpen){
                    focusIndex= 0;
                    leftMenuOpen= true;
                }else if(leftMenuOpen){
                    if(owner != null){
                        owner.onAction(this, leftMenuAction, focusIndex);
                    }
                    leftMenuOpen= false;
                }else if(rightMenuOpen){
                    if(owner != null){
                        owner.onAction(this, rightMenuAction, focusIndex);
                    }
                    rightMenuOpen= false;
                }else{
                    if(owner != null){
                        owner.onAction(this, backAction);
                    }
                }
            }
            repaint();
        }else if(ResourceUtils.isSoftKeyRight(keycode)){
            if(owner != null){
                rightKeyHeld= false;
                // With no menu open, this opens a right menu of more than one entry or sends
                // nextAction. With a menu open, it closes both menus without an action.
                if(!leftMenuOpen && !rightMenuOpen){
                    if(rightMenuItems.size() > 1 && !rightMenuOpen){
                        focusIndex= 0;
                        rightMenuOpen= true;
                    }else{
                        if(owner != null){
                            owner.onAction(this, nextAction);
                        }
                    }
                }else{
                    leftMenuOpen= false;
                    rightMenuOpen= false;
                }
            }
            repaint();
        }else{
            handleKey(keycode, true);
        }
    }

    private void handleKey(int keycode, boolean isUp) {
        if(!isUp && getGameAction(keycode) == DOWN){
            if(leftMenuOpen || rightMenuOpen){
                focusIndex++;
                if(leftMenuOpen && focusIndex == leftMenuItems.size()){
                    focusIndex= 0;
                }else if(rightMenuOpen && focusIndex == rightMenuItems.size()){
                    focusIndex= 0;
                }
            }else{
                // With only two fields, DOWN and UP both switch focus to the other field, in
                // either mode.
                if(selectedField == 0){
                    selectedField= 1;
                }else{
                    selectedField= 0;
                }
            }
            repaint();
        }else if(!isUp && getGameAction(keycode) == UP){
            if(leftMenuOpen || rightMenuOpen){
                focusIndex--;
                if(focusIndex < 0){
                    if(leftMenuOpen){
                        focusIndex= leftMenuItems.size() - 1;
                    }else if(rightMenuOpen){
                        focusIndex= rightMenuItems.size() - 1;
                    }
                }
            }else{
                if(selectedField == 0){
                    selectedField= 1;
                }else{
                    selectedField= 0;
                }
            }
            repaint();
        }else if(isUp && getGameAction(keycode) == FIRE){
            if(leftMenuOpen){
                if(owner != null){
                    owner.onAction(this, leftMenuAction, focusIndex);
                }
                leftMenuOpen= false;
            }else if(rightMenuOpen){
                if(owner != null){
                    owner.onAction(this, rightMenuAction, focusIndex);
                }
                rightMenuOpen= false;
            }else{
                if(owner != null){
                    owner.onAction(this, openAction);
                }
            }
        }
    }
}
