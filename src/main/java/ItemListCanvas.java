/*
 * Shows a vertical list of word-wrapped text items with a highlighted selection, a scroll bar and
 * optional soft-key menus, and reports choices to its owner through onAction. addLine wraps each
 * item with MenuRenderer.fontNormal and records its pixel height in parallel vectors. paint draws
 * from scrollOffset and records selectedTop and lastItemVisible. handleKey reads those values on
 * the next key to decide whether to scroll, so scrolling depends on the most recent paint. Key
 * input is dropped while setInputLocked(true) is in effect.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListCanvas extends Canvas {
    /**
     * These action codes are passed to owner.onAction; the two menu actions also pass the
     * highlighted menu index.
     */
    public static int openAction=2,backAction=3,nextAction=4,leftMenuAction=5,rightMenuAction=6;

    private static int colorBackground = 0xffffff, colorNormalText = 0x333333,
            colorSelectedText = 0xffffff, colorSelectedBackground = 0x999999,
            colorScrollBar = 0x666666, colorScrollThumb = 0xffffff;

    /**
     * Pixel layout shared by addLine's height formula and paint's line stepping. The stored
     * heights match what paint draws only because both use these same values.
     */
    private static int scrollBarWidth = 5, leftMargin = 5, extraGap = 0,
            paddingTop = 6, itemSpacing = 3, lineSpacing = 3;
    /**
     * Parallel vectors indexed by item: the item's wrapped lines, its image, which may be null,
     * and its pixel height as an Integer.
     */
    private Vector wrappedItems, itemImages, itemHeights;
    public int selectedIndex= 0;
    public CalorieCounter owner= null;
    /**
     * scrollOffset is zero or negative and shifts all content up. selectedTop is the selected
     * box's top as last painted.
     */
    private int viewWidth, viewHeight, scrollOffset, selectedTop;
    /**
     * Number of leading items scrolled above the top. scrollOffset is rebuilt as minus the sum of
     * their heights.
     */
    private int scrolledCount= 0;
    /**
     * paint sets this when the last item's box ends within the drawable height. While it is true,
     * moving down does not scroll further.
     */
    private boolean lastItemVisible= false;
    public Image headerImage;

    // while set, key input is ignored and the loading indicator is shown
    private boolean inputLocked= false;

    /**
     * Soft keys only set these on press so the menu bar can draw them as held; the action happens
     * on release.
     */
    private boolean leftKeyHeld= false, rightKeyHeld= false;
    private Vector leftMenuItems= new Vector(), rightMenuItems= new Vector();
    private boolean leftMenuOpen= false, rightMenuOpen= false;
    /**
     * Highlighted entry of whichever soft-key menu is open.
     */
    private int subIndex= 0;
    private int footerHeight= 10;

    /**
     * Takes the screen size and font from MenuRenderer's static fields, so those must be set
     * before a canvas is built. The footer is one normal line plus 8 pixels.
     */
    public ItemListCanvas() {
        setFullScreenMode(true);
        this.wrappedItems= new Vector();
        itemImages= new Vector();
        itemHeights= new Vector();
        selectedIndex= 0;
        owner= null;
        viewWidth= MenuRenderer.screenWidth;
        viewHeight= MenuRenderer.screenHeight;
        scrollOffset= 0;
        selectedTop= 0;
        scrolledCount= 0;
        headerImage= null;
        footerHeight= MenuRenderer.fontNormal.lineHeight + 4 + 4;
    }

    public final void addLeftMenuItem(String item) {
        leftMenuItems.addElement(item);
    }

    public final void addRightMenuItem(String item) {
        rightMenuItems.addElement(item);
    }

    public final void clearMenuItems() {
        leftMenuItems.removeAllElements();
        rightMenuItems.removeAllElements();
    }

    /**
     * Wraps text to the width left of the scroll bar. With a 12-pixel line height, two lines give
     * a stored height of 2 * 15 + 6 + 3 = 39.
     */
    public final void addLine(String text, Image img) {
        Vector lines= BitmapFont.splitLines("\n",
                MenuRenderer.fontNormal.wrapText(text, viewWidth
                        - scrollBarWidth - leftMargin - 2));
        wrappedItems.addElement(lines);
        itemImages.addElement(img);
        int h= lines.size() * (MenuRenderer.fontNormal.lineHeight + lineSpacing)
                + paddingTop + itemSpacing;
        itemHeights.addElement(new Integer(h));
    }

    public final void addTextLine(String text) {
        this.addLine(text, null);
    }

    /**
     * Removes every item and returns to the top; the soft-key menus and the header image are kept.
     */
    public final void reset() {
        wrappedItems= null;
        itemImages= null;
        itemHeights= null;
        System.gc();
        wrappedItems= new Vector();
        itemImages= new Vector();
        itemHeights= new Vector();
        selectedIndex= 0;
        scrollOffset= 0;
        selectedTop= 0;
        scrolledCount= 0;
    }

    public final String getSelectedText() {
        return getTextAt(selectedIndex);
    }

    /**
     * Rejoins an item's wrapped lines with single spaces, so line breaks in the text come back as
     * spaces. An index outside the list throws ArrayIndexOutOfBoundsException.
     */
    public final String getTextAt(int i) throws ArrayIndexOutOfBoundsException {
        String str= "";
        try {
            Vector v= (Vector)wrappedItems.elementAt(i);
            for(int j= 0;j < v.size();j++){
                if(j > 0){
                    str+= " ";
                }
                str+= (String)v.elementAt(j);
            }
        }catch(ArrayIndexOutOfBoundsException aioobe){
            throw aioobe;
        }
        return str;
    }

    public final void paint(Graphics g) {
        int drawHeight= viewHeight;
        if(leftMenuItems.size() > 0 || rightMenuItems.size() > 0){
            drawHeight-= footerHeight;
        }

        g.setColor(colorBackground);
        g.fillRect(0, 0, viewWidth, viewHeight);

        // The header scrolls with the items because drawing starts at scrollOffset.
        int y= scrollOffset;
        int lineHeight= MenuRenderer.fontNormal.lineHeight + lineSpacing;

        if(headerImage != null){
            if(y + headerImage.getHeight() > 0)
                g.drawImage(headerImage, 0, y, g.TOP | g.LEFT);
            y+= headerImage.getHeight();
        }
        y+= extraGap;

        lastItemVisible= false;
        for(int i= 0;i < wrappedItems.size();i++){
            Vector lines= (Vector)wrappedItems.elementAt(i);
            int boxHeight= ((Integer)itemHeights.elementAt(i)).intValue();

            // Records where the selected box lands; handleKey compares this value with half the
            // screen height on the next key.
            if(selectedIndex == i){
                selectedTop= y;
                g.setColor(colorSelectedBackground);
                g.fillRect(0, y, viewWidth, boxHeight);
                g.setColor(colorSelectedText);
            }else{
                g.setColor(colorNormalText);
            }

            if ((i == (wrappedItems.size() - 1)) && (y + boxHeight <= drawHeight)) {
                lastItemVisible= true;
            }

            int lineY= y + paddingTop;
            for(int j= 0;j < lines.size();j++){
                String line= (String)lines.elementAt(j);

                // Lines outside the visible band are skipped but still advance lineY, so item
                // positions never depend on what is visible.
                if(lineY <= drawHeight && lineY + lineHeight >= 0){
                    if(selectedIndex == i){
                        MenuRenderer.fontInverted.drawString(g, line, leftMargin, lineY);
                    }else{
                        MenuRenderer.fontNormal.drawString(g, line, leftMargin, lineY);
                    }
                }
                lineY+= lineHeight;
            }
            y= lineY + itemSpacing;
        }

        if(inputLocked){
            g.drawImage(MenuRenderer.loadingImage,
                    viewWidth -
                    MenuRenderer.loadingImage.getWidth()
                    -
                    scrollBarWidth -
                    1,
                    1,
                    g.TOP|g.LEFT);
        }
        g.setColor(colorScrollBar);
        g.fillRect(viewWidth - scrollBarWidth, 0, scrollBarWidth, drawHeight);
        g.setColor(colorScrollThumb);

        // Thumb math is scaled by 100 to keep precision. With drawHeight 300 and 10 items, each
        // slot is 3000, so the thumb is 30 pixels and item 4 puts it at 120. With no items the
        // thumb spans the whole bar.
        int slotHeight= (100 * (drawHeight - 2));
        if(wrappedItems.size() > 0){
            slotHeight= (100 * drawHeight) / wrappedItems.size();
        }

        int splotHeight= slotHeight / 100;

        int splotY= (selectedIndex * slotHeight) / 100;
        // The thumb is at least 15 pixels tall, and when it would reach the bar's end it is pulled
        // up so its bottom stays inside.
        if(splotHeight < 15){
            splotHeight= 15;
        }
        if(splotY + 1 + splotHeight >= drawHeight){
            splotY= drawHeight - splotHeight - 2;
        }

        g.fillRect(viewWidth - scrollBarWidth + 1, splotY + 1, scrollBarWidth -
                2, splotHeight);

        MenuRenderer.drawMenu(g, viewWidth, viewHeight, leftMenuItems, rightMenuItems,
                leftKeyHeld, rightKeyHeld, leftMenuOpen, rightMenuOpen, subIndex);
    }

    public final void keyPressed(int keycode) {
        if(inputLocked){
            //throw away
        }else{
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
    }

    public final void keyReleased(int keycode) {
        if(inputLocked){
            //throw away
        }else{
            if(
                    ResourceUtils.isSoftKeyLeft(keycode)
            ){
                // With more than one left item and no menu open, this opens the left menu. With
                // either menu open, it confirms that menu's highlighted entry. Otherwise it sends
                // backAction.
                if(owner != null){
                    leftKeyHeld= false;
                    if(leftMenuItems.size() > 1 && !leftMenuOpen && !rightMenuOpen){
                        subIndex= 0;
                        leftMenuOpen= true;
                    }else if(leftMenuOpen){
                        owner.onAction(this, leftMenuAction, subIndex);
                        leftMenuOpen= false;
                    }else if(rightMenuOpen){
                        owner.onAction(this,rightMenuAction, subIndex);
                        rightMenuOpen= false;
                    }else{
                        owner.onAction(this, this.backAction);
                    }
                }
                repaint();
            }else if(
                    ResourceUtils.isSoftKeyRight(keycode)
            ){
                // With no menu open, this opens a right menu of more than one item or else sends
                // nextAction. With a menu open, it closes both menus without sending an action.
                if(owner != null){
                    rightKeyHeld= false;
                    if(
                            !leftMenuOpen && !
                            rightMenuOpen
                    ){
                        if(rightMenuItems.size() > 1 && !rightMenuOpen){
                            subIndex= 0;
                            rightMenuOpen= true;
                        }else{
                            owner.onAction(this, this.nextAction);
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
    }

    public final void keyRepeated(int keycode) {
        if(inputLocked){
            //throw away
        }else{
            // Repeats move like a press, so holding UP or DOWN keeps moving. FIRE acts only on
            // release, so it does not repeat.
            handleKey(keycode, false);
        }
    }

    private void handleKey(int keycode, boolean isUp) {
        if(!isUp && getGameAction(keycode) == DOWN){
            if(leftMenuOpen || rightMenuOpen){
                subIndex++;
                if(leftMenuOpen && subIndex == leftMenuItems.size()){
                    subIndex= 0;
                }else if(rightMenuOpen && subIndex == rightMenuItems.size()){
                    subIndex= 0;
                }
            }else{
                // Steps past the last item are undone.
                selectedIndex++;
                if(selectedIndex < wrappedItems.size()){
                    int newItemHeight=
                            ((Integer)itemHeights.elementAt(selectedIndex)).
                            intValue();

                    // Scrolls by one item when the new box would end below half the screen and the
                    // last item is not yet fully shown. With viewHeight 320, selectedTop 130 and a
                    // 39-pixel item, 169 exceeds 160, so scrollOffset becomes minus the first
                    // item's height.
                    if(selectedTop + newItemHeight > viewHeight / 2 &&
                            !lastItemVisible){
                        scrolledCount++;
                        scrollOffset= 0;
                        for(int i= 0;i < scrolledCount;i++){
                            scrollOffset-= ((Integer)itemHeights.elementAt(
                                    i)).intValue();
                        }
                    }
                }else{
                    selectedIndex--;
                }
            }
            repaint();
        }else if(!isUp && getGameAction(keycode) == UP){
            if(leftMenuOpen || rightMenuOpen){
                subIndex--;
                if(subIndex < 0){
                    if(leftMenuOpen){
                        subIndex= leftMenuItems.size() - 1;
                    }else if(rightMenuOpen){
                        subIndex= rightMenuItems.size() - 1;
                    }
                }
            }else{
                selectedIndex--;
                if(selectedIndex >= 0){
                    int newItemHeight=
                            ((Integer)itemHeights.elementAt(selectedIndex)).
                            intValue();
                    // Unscrolls one item, never below zero, once the previous box's top would sit
                    // at or above half the screen.
                    if(selectedTop - newItemHeight <= viewHeight / 2){
                        if(scrolledCount > 0){
                            scrolledCount--;
                        }
                        scrollOffset= 0;
                        for(int i= 0;i < scrolledCount;i++){
                            scrollOffset-= ((Integer)itemHeights.elementAt(
                                    i)).intValue();
                        }
                    }
                }else{
                    selectedIndex++;
                }
            }
            repaint();
        }else if(isUp && getGameAction(keycode) == FIRE){
            if(leftMenuOpen){
                if(owner != null){
                    owner.onAction(this, leftMenuAction, subIndex);
                }
                leftMenuOpen= false;
            }else if(rightMenuOpen){
                if(owner != null){
                    owner.onAction(this, rightMenuAction, subIndex);
                }
                rightMenuOpen= false;
            }else{
                if(wrappedItems.size() > 0){
                    owner.onAction(this, openAction); //OPEN
                }
            }
            repaint();
        }
    }

    public final void pointerPressed(int x, int y) {
    }

    /**
     * Repaints at once so the loading image appears or clears without waiting for a key.
     */
    public final void setInputLocked(boolean shouldLock) {
        inputLocked= shouldLock;
        repaint();
    }

    public final void resetSelection(){
        selectedIndex= 0;
        scrollOffset= 0;
        selectedTop= 0;
        scrolledCount= 0;
    }

    /**
     * Counts items, not wrapped display lines.
     */
    public final int getLineCount(){
        return this.wrappedItems.size();
    }
}
