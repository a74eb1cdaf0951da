import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas with an optional header image, a bold and a normal
 * text block, selectable item groups with check images, a scrollbar,
 * an overlay popup and a soft key menu bar.
 * <p>
 * Navigation:
 * <ul>
 *   <li>Up/Down: Scroll and move between item groups</li>
 *   <li>Fire: Close an open soft key menu, otherwise toggle the selected item</li>
 *   <li>Left soft key: Open the left menu or send {@code actionLeft}</li>
 *   <li>Right soft key: Open the right menu or send {@code actionRight}</li>
 * </ul>
 * </p>
 * <p>
 * Events are passed to the {@link CalorieCounter} listener together with one
 * of the action codes below; other keys are passed on with their key code.
 * </p>
 *
 * @see MenuRenderer
 * @see BitmapFont
 */
public final class MenuCanvas extends Canvas {
    // Component event action codes
    /** Action code: Item selected (sent when items are present and center key is pressed) */
    public static int actionSelect = 2;
    /** Action code: Left soft key released */
    public static int actionLeft = 3;
    /** Action code: Right soft key released */
    public static int actionRight = 4;
    public static int actionMenu = 5;
    public static int actionCancel = 6;
    /**
     * Vertical spacing between lines.
     */
    private int lineGap = 3;
    
    /**
     * Left margin for text.
     */
    private int leftMargin = 5;
    
    /**
     * Top offset for content.
     */
    private int topOffset = 0;
    
    /**
     * Indentation for menu text.
     */
    private int textIndent = 15;
    
    /**
     * Size of checkbox/radio images.
     */
    private int checkSize = 10;
    
    /**
     * Width of scrollbar.
     */
    private int rightMargin = 5;

    // Scroll state
    /**
     * Current scroll offset.
     */
    private int scrollOffset = 0;
    
    /**
     * Height of the scrollbar thumb.
     */
    private int scrollThumbHeight = 0;
    
    /**
     * Total content height for scrolling.
     */
    private int contentHeight = 0;

    // Layout measurements
    /**
     * View width in pixels.
     */
    private int viewWidth;
    
    /**
     * View height in pixels.
     */
    private int viewHeight;

    // Selection state
    /**
     * Currently selected menu item index.
     */
    private int selectedIndex = 0;
    
    /**
     * Vector of checkbox/radio states.
     */
    private Vector checkStates;

    /**
     * Selection mode: 0 keeps a single item checked, any other value toggles items independently.
     */
    private int selectionMode = 0;
    
    /**
     * Header image.
     */
    private Image headerImage = null;
    
    /**
     * Footer image below second text.
     */
    private Image footerImage = null;
    
    /**
     * Whether user input is currently locked (waiting).
     */
    private boolean inputLocked = false;

    // Text files and groups
    /**
     * First text element (normal font).
     */
    private String firstText;
    
    /**
     * Second text element (bold font).
     */
    private String secondText;
    
    /**
     * Wrapped lines of second text.
     */
    private Vector secondLines;
    
    /**
     * Wrapped lines of first text.
     */
    private Vector firstLines;
    
    /**
     * Vector of menu items (groups of strings).
     */
    private Vector itemGroups;
    
    /**
     * Content y position at the end of each item group.
     */
    private Vector groupOffsets;

    // Menu states
    /**
     * Whether left soft key is pressed.
     */
    private boolean leftPressed = false;
    
    /**
     * Whether right soft key is pressed.
     */
    private boolean rightPressed = false;

	private Vector leftMenuItems = new Vector();
	private Vector rightMenuItems = new Vector();
	private boolean leftMenuOpen = false;
	private boolean rightMenuOpen = false;
	private int menuSelection = 0;

    /**
     * Height of menu bar in pixels.
     */
    private int menuBarHeight = 10;

	private String overlayText = "";
	private boolean overlayVisible = false;

	/**
	 * Soft key actions and actionSelect are sent only while this is set.
	 */
	public CalorieCounter listener = null;

	/**
     * Creates a new {@code MenuCanvas} with no header image and empty content.
     * Full-screen mode automatically enabled.
     */
    public MenuCanvas() {
    	this.init(null);
    }

    /**
     * Initializes the canvas with header image.
     * Sets full-screen mode, screen dimensions, default state, and creates lists.
     * Calculates menu bar height from normal font line height.
     * Internal initialization method called by constructors.
     * @param image The header image to display at top of canvas, or null for no header
     */
    private void init(Image image) {
        this.setFullScreenMode(true);
        this.headerImage = image;
        // The view size is read once here; nothing shown updates it afterwards.
        this.viewWidth = MenuRenderer.screenWidth;
        this.viewHeight = MenuRenderer.screenHeight;
        this.selectionMode = 0;
        this.selectedIndex = 0;
        this.checkStates = new Vector();
        // MenuRenderer.fontNormal must be loaded before any MenuCanvas is built.
        this.menuBarHeight = MenuRenderer.fontNormal.lineHeight + 8;
        this.resetLists();
    }

    /**
     * Adds a menu item to the left context menu.
     * <p>
     * Left menu items appear in a popup menu when the left soft key is pressed.
     * </p>
     * @param item Menu item text to add to the left menu
     */
	public final void addLeftMenuItem(String item) {
		this.leftMenuItems.addElement(item);
	}

	/**
	 * Adds a menu item to the right context menu.
	 * <p>
	 * Right menu items appear in a popup menu when the right soft key is pressed.
	 * </p>
	 * @param item Menu item text to add to the right menu
	 */
	public final void addRightMenuItem(String item) {
		this.rightMenuItems.addElement(item);
	}

	/**
	 * Clears all menu items from both left and right menus.
	 */
	public final void clearMenuItems() {
		this.leftMenuItems.removeAllElements();
		this.rightMenuItems.removeAllElements();
	}

	
	/**
	 * Shows a popup overlay with the specified text.
	 * @param text The text to display in the overlay
	 */
	public final void showOverlay(String text) {
		// Input stays active; the next key release hides the overlay.
		this.overlayText = text;
		this.overlayVisible = true;
		this.repaint();
	}
        
    /**
     * Initializes or resets internal item lists and state variables.
     * Creates new empty Vectors for all text, item, and checkbox lists.
     * Sets selectedIndex to 0 (first item).
     * Called by init and reset methods to clean the state.
     */
    private void resetLists() {
        this.secondText = null;
        this.secondLines = new Vector();
        this.firstText = null;
        this.firstLines = new Vector();
        this.selectedIndex = 0;
        this.itemGroups = new Vector();
        this.checkStates = new Vector();
        this.groupOffsets = new Vector();
    }

    /**
     * Resets the canvas to initial empty state.
     * <p>
     * Clears all text, items, checkboxes, and selections.
     * Does not affect listener, selection modes, or header/footer images.
     * </p>
     */
    public final void reset() {
        // contentHeight, scrollOffset and groupOffsets positions keep their values until the next
        // setter recalculates the layout.
        this.resetLists();
    }

    /**
     * Recalculates layout positions and dimensions after changes.
     * Scrolls back to the top and selects the first item.
     * Calculates total content height from the images, the wrapped text lines
     * and the item groups, storing the end position of each group.
     * Updates scroll thumb size and repaints when shown.
     */
    private void recalculateLayout() {
        // Every text or image change jumps back to the top and selects the first group.
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        /**
         * Normal font line height in pixels.
         */
        int normalLineHeight = MenuRenderer.fontNormal.lineHeight;
        /**
         * Bold font line height in pixels.
         */
        int boldLineHeight = MenuRenderer.fontBold.lineHeight;
        /**
         * Content height for scroll calculations.
         */
        int totalHeight = this.topOffset;
        if (this.headerImage != null) {
            totalHeight += this.headerImage.getHeight();
        }
        if (this.footerImage != null) {
            totalHeight += this.footerImage.getHeight();
        }
        totalHeight += 5;
        totalHeight += this.secondLines.size() * (boldLineHeight + this.lineGap);
        if (this.secondLines.size() > 0) {
            totalHeight += 3;
        }
        // One normal line more than the wrapped first text is counted, so an empty first text
        // still reserves a line.
        totalHeight += (this.firstLines.size() + 1) * (normalLineHeight + this.lineGap);
        if (this.itemGroups.size() > 0) {
            totalHeight += normalLineHeight >> 1;
            int groupIndex = 0;
            java.util.Enumeration enumGroups = this.itemGroups.elements();
            while (enumGroups.hasMoreElements()) {
                Vector group = (Vector) enumGroups.nextElement();
                totalHeight += group.size() * (boldLineHeight + this.lineGap);
                // Stores the content y where each group ends. groupOffsets must already hold one
                // element per group, since setElementAt does not grow the Vector. Scrolling reads
                // these values to decide when the selection moves.
                this.groupOffsets.setElementAt(new Integer(totalHeight), groupIndex++);
            }
        }
        // A quarter of a bold line is added as bottom padding; with boldLineHeight 12 that is 3
        // pixels.
        this.contentHeight = totalHeight + (boldLineHeight >> 2);
        try {
            // Thumb height is the view height scaled by view over content, done in two integer
            // divisions. With viewHeight 200 and contentHeight 400: 40000 / 198 = 202, then 19800
            // / 202 = 98. Content shorter than the view gives a thumb taller than the track, so it
            // is cut to viewHeight - 2.
            this.scrollThumbHeight = ((this.viewHeight - 2) * 100) / ((this.contentHeight * 100) / (this.viewHeight - 2));
            if (this.scrollThumbHeight > this.viewHeight - 2) {
                this.scrollThumbHeight = this.viewHeight - 2;
            }
        } catch (Exception ex) {
            // Reached when the inner quotient is zero (contentHeight * 100 below viewHeight - 2)
            // or when viewHeight is 2; the thumb then falls back to half the view height.
            this.scrollThumbHeight = this.viewHeight >> 1;
        }
        if (this.isShown()) {
            this.repaint();
        }
    }

    public final void setFirstText(String str) {
        Vector vecFirstLines;
        if (str == null) {
            vecFirstLines = new Vector();
        } else {
            this.firstText = str.trim();
            // The wrap width leaves out the left margin and the scrollbar strip, so a 176 pixel
            // view wraps at 166.
            String wrappedTextFirst = MenuRenderer.fontNormal.wrapText(this.firstText, this.viewWidth - this.leftMargin - this.rightMargin);
            vecFirstLines = BitmapFont.splitLines("\n", wrappedTextFirst);
        }
        this.firstLines = vecFirstLines;
        this.recalculateLayout();
    }

    public final void setHeaderImage(Image image) {
        this.headerImage = image;
        this.recalculateLayout();
    }

    /**
     * Sets the second text element (bold font).
     * Text is wrapped and rendered in bold font. If header image is set,
     * this text is rendered below the image and above the first text.
     * @param str The text to display, or null to clear
     */
    public final void setSecondText(String str) {
        Vector vecSecondLines;
        if (str == null) {
            vecSecondLines = new Vector();
        } else {
            this.secondText = str.trim();
            String wrappedTextSecond = MenuRenderer.fontBold.wrapText(this.secondText, this.viewWidth - this.leftMargin - this.rightMargin);
            vecSecondLines = BitmapFont.splitLines("\n", wrappedTextSecond);
        }
        this.secondLines = vecSecondLines;
        this.recalculateLayout();
    }

    /**
     * Finds the index of the currently checked item.
     * @return Index of checked item, or -1 if none checked
     */
    private int indexOfChecked() {
        /**
         * Checked item index counter.
         */
        int checkIdx = 0;
        java.util.Enumeration enumChecks = this.checkStates.elements();
        while (enumChecks.hasMoreElements()) {
            Boolean checkState = (Boolean) enumChecks.nextElement();
            // Returns the first checked index; in mode 0, toggleCheck keeps at most one checked.
            if (checkState.booleanValue()) {
                return checkIdx;
            }
            checkIdx++;
        }
        return -1;
    }

    /**
     * Draws the scrollable content area.
     * <p>
     * Renders header image, second text, footer image, first text,
     * and item groups with checkboxes/radio buttons.
     * </p>
     * @param g Graphics context
     * @param availHeight Available height in pixels for content
     */
    private void drawContent(Graphics g, int availHeight) {
        /**
         * Bold font line height.
         */
        int boldLineHeight = MenuRenderer.fontBold.lineHeight;
        /**
         * Normal font line height.
         */
        int normalLineHeight = MenuRenderer.fontNormal.lineHeight;
        /**
         * Current Y position during rendering.
         */
        int yPos = this.topOffset + this.scrollOffset;
        if (this.headerImage != null) {
            if (yPos + this.headerImage.getHeight() > 0) {
                g.drawImage(this.headerImage, 0, yPos, Graphics.LEFT | Graphics.TOP);
            }
            yPos += this.headerImage.getHeight();
        }
        yPos += 6;
        if (this.secondLines.size() > 0) {
            java.util.Enumeration enumSecond = this.secondLines.elements();
            while (enumSecond.hasMoreElements()) {
                String line = (String) enumSecond.nextElement();
                if (yPos + boldLineHeight > 0 && yPos < availHeight) {
                    MenuRenderer.fontBold.drawString(g, line, this.leftMargin, yPos);
                }
                yPos += boldLineHeight + this.lineGap;
            }
            yPos += 3;
        }
        if (this.footerImage != null) {
            if (yPos + this.footerImage.getHeight() > 0) {
                g.drawImage(this.footerImage, this.leftMargin, yPos, Graphics.LEFT | Graphics.TOP);
            }
            yPos += this.footerImage.getHeight() + 3;
        }
        if (this.firstLines.size() > 0) {
            java.util.Enumeration enumFirst = this.firstLines.elements();
            while (enumFirst.hasMoreElements()) {
                String line = (String) enumFirst.nextElement();
                if (yPos + boldLineHeight > 0 && yPos < availHeight) {
                    MenuRenderer.fontNormal.drawString(g, line, this.leftMargin, yPos);
                }
                yPos += normalLineHeight + this.lineGap;
            }
        }
        if (this.itemGroups.size() > 0) {
            int checkboxYOffset = 0;
            if (boldLineHeight + this.lineGap > this.checkSize) {
                // Centers the check cell in the first row of the group. With boldLineHeight 12,
                // lineGap 3 and checkSize 10, the offset is (15 - 10) / 2 = 2.
                checkboxYOffset = (boldLineHeight + this.lineGap - this.checkSize) >> 1;
            }
            yPos += normalLineHeight >> 1;
            /**
             * Current item index being rendered.
             */
            int itemIdx = 0;
            java.util.Enumeration enumItems = this.itemGroups.elements();
            while (enumItems.hasMoreElements()) {
                Vector items = (Vector) enumItems.nextElement();
                // The check images are strips; the clip selects one frame by shifting the image left
                if (this.selectedIndex == itemIdx) {
                    g.setColor(0xDDDDDD);
                    // The highlight covers every line of the group, because a group is selected as
                    // a whole.
                    g.fillRect(1, yPos, this.viewWidth - 2, items.size() * (boldLineHeight + this.lineGap));
                    g.setClip(this.leftMargin, yPos + checkboxYOffset, this.checkSize, this.checkSize);
                    // On the highlighted group, the frames at offsets 2 and 3 are used (unchecked,
                    // checked); elsewhere, frames 0 and 1. Mode 0 takes them from checkImage, any
                    // other mode from radioImage.
                    if (this.selectionMode == 0) {
                        // checkStates must hold one Boolean per group; a missing entry throws
                        // here.
                        if (((Boolean) this.checkStates.elementAt(itemIdx)).booleanValue()) {
                            g.drawImage(MenuRenderer.checkImage, this.leftMargin - 3 * this.checkSize, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                        } else {
                            g.drawImage(MenuRenderer.checkImage, this.leftMargin - 2 * this.checkSize, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                        }
                    } else if (((Boolean) this.checkStates.elementAt(itemIdx)).booleanValue()) {
                        g.drawImage(MenuRenderer.radioImage, this.leftMargin - 3 * this.checkSize, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawImage(MenuRenderer.radioImage, this.leftMargin - 2 * this.checkSize, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    g.setClip(this.leftMargin, yPos + checkboxYOffset, this.checkSize, this.checkSize);
                    if (this.selectionMode == 0) {
                        if (((Boolean) this.checkStates.elementAt(itemIdx)).booleanValue()) {
                            g.drawImage(MenuRenderer.checkImage, this.leftMargin - this.checkSize, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                        } else {
                            g.drawImage(MenuRenderer.checkImage, this.leftMargin, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                        }
                    } else if (((Boolean) this.checkStates.elementAt(itemIdx)).booleanValue()) {
                        g.drawImage(MenuRenderer.radioImage, this.leftMargin - this.checkSize, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawImage(MenuRenderer.radioImage, this.leftMargin, yPos + checkboxYOffset, Graphics.LEFT | Graphics.TOP);
                    }
                }
                // Widens the one-cell clip used for the check image back to the content area.
                // availHeight keeps item text off the menu bar.
                g.setClip(0, 0, this.viewWidth, availHeight);
                java.util.Enumeration enumItemText = items.elements();
                while (enumItemText.hasMoreElements()) {
                    String itemText = (String) enumItemText.nextElement();
                    if (yPos + boldLineHeight > 0 && yPos < availHeight) {
                        g.setColor(this.selectedIndex == itemIdx ? 0x330066 : 0x000000);
                        MenuRenderer.fontBold.drawString(g, itemText, this.leftMargin + this.textIndent, yPos + 2);
                    }
                    yPos += boldLineHeight + this.lineGap;
                }
                itemIdx++;
            }
        }
    }

    public final void paint(Graphics g) {
        /**
         * Available height excluding menu bar.
         */
        int availHeight = this.viewHeight;
        // Space for the menu bar is reserved only when either soft key menu has items. clampScroll
        // applies the same rule, so both must change together.
        if (this.leftMenuItems.size() > 0 || this.rightMenuItems.size() > 0) {
            availHeight -= this.menuBarHeight;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.viewWidth, this.viewHeight);
        /**
         * Scroll position as a percentage.
         */
        int calcVal = 0;
        /**
         * Y position of the scrollbar thumb.
         */
        int posY = 0;
        // clampScroll never leaves scrollOffset positive, so the thumb moves only once the content
        // is scrolled down.
        if (this.scrollOffset < 0) {
            try {
                /**
                 * Scale factor from scroll offset to percentage.
                 */
                int normOffset = 100000 / (this.contentHeight - availHeight);
                // calcVal is the scroll position as a percentage of the scrollable range, and the
                // thumb is placed that far down its free track. With contentHeight 400,
                // availHeight 180, thumb 98 and scrollOffset -110: 100000 / 220 = 454, then 454 *
                // 110 / 1000 = 49, then 82 * 100 * 49 / 10000 = 40.
                calcVal = (normOffset * Math.abs(this.scrollOffset)) / 1000;
                posY = ((availHeight - this.scrollThumbHeight) * 10000 / 100 * calcVal ) / 10000;
            } catch (Exception ex) {
                // If contentHeight equals availHeight, the division above is by zero; the thumb
                // then stays at the top.
                calcVal = 0;
                posY = 0;
            }
            // At the very bottom, integer rounding gives 454 * 220 / 1000 = 99, not 100. From 99
            // percent on, the thumb is therefore pinned to the end of the track.
            if (calcVal > 98) {
                posY = availHeight - this.scrollThumbHeight - 2;
            }
        }
        this.drawContent(g, availHeight);
        // drawContent leaves the clip at the content area. It is widened here so the loading
        // image, overlay and menu bar can draw anywhere on screen.
        g.setClip(0, 0, this.viewWidth, this.viewHeight);
        if (this.inputLocked) {
            g.drawImage(MenuRenderer.loadingImage, this.viewWidth - MenuRenderer.loadingImage.getWidth() - this.rightMargin - 1, 1, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(0x666666);
        g.fillRect(this.viewWidth - this.rightMargin, 0, this.rightMargin, availHeight);
        g.setColor(0xFFFFFF);
        // The thumb is inset 1 pixel inside the dark track in the right margin strip.
        g.fillRect(this.viewWidth - this.rightMargin + 1, posY + 1, this.rightMargin - 2, this.scrollThumbHeight);

        /**
         * Draw overlay if visible (mesh background + popup)
         */
        if (this.overlayVisible) {
            /**
             * Tile the mesh image over the entire screen
             */
            int currentX = 0;
            // The mesh is tiled over the whole screen after the content, so the popup sits over
            // the covered view.
            while (currentX < this.viewWidth) {
                int currentY = 0;
                while (currentY < this.viewHeight) {
                    g.drawImage(MenuRenderer.meshImage, currentX, currentY, Graphics.LEFT | Graphics.TOP);
                    currentY += MenuRenderer.meshImage.getHeight();
                }
                currentX += MenuRenderer.meshImage.getWidth();
            }
            /**
             * Draw the popup background centered in the screen
             */
            int midcenterX = (this.viewWidth - MenuRenderer.popupImage.getWidth()) / 2;
            int midcenterY = (this.viewHeight - MenuRenderer.popupImage.getHeight()) / 2;
            g.drawImage(MenuRenderer.popupImage, midcenterX, midcenterY, Graphics.LEFT | Graphics.TOP);
            
            /**
             * Draw the overlay text
             */
            g.setColor(0x000000);
            int textWidth = MenuRenderer.popupImage.getWidth() - 20; // 10px margins on each side
            this.drawOverlayText(g, this.overlayText, textWidth);
        }
        
        // Draw menu bar with all rendering (menu bar, context menus)
        MenuRenderer.drawMenuBar(g, this.viewWidth, this.viewHeight, this.leftMenuItems, this.rightMenuItems,
            this.leftPressed, this.rightPressed, this.leftMenuOpen, this.rightMenuOpen, this.menuSelection, this.overlayVisible);
    }
    
    /**
     * Draws text within overlay with word wrapping.
     * @param g Graphics context
     * @param text Text to display
     * @param width Maximum width for text wrapping
     */
    private void drawOverlayText(Graphics g, String text, int width) {
        String wrappedText = MenuRenderer.fontBold.wrapText(text, width);
        java.util.Vector overlayLines = BitmapFont.splitLines("\n", wrappedText);
        
        // Center the text vertically in the overlay
        int startY = (this.viewHeight - (overlayLines.size() * MenuRenderer.fontBold.lineHeight)) / 2;
        
        for (int i = 0; i < overlayLines.size(); i++) {
            String line = (String) overlayLines.elementAt(i);
            int textX = (this.viewWidth - MenuRenderer.fontBold.stringWidth(line)) / 2;
            MenuRenderer.fontBold.drawString(g, line, textX, startY);
            startY += MenuRenderer.fontBold.lineHeight;
        }
    }

    public final void keyPressed(int keyCode) {
        // Every key press is ignored while input is locked.
        if (!this.inputLocked) {
            if (ResourceUtils.isSoftKeyLeft(keyCode)) {
		        // Under the overlay the left soft key is not marked pressed; the release that
		        // follows still hides the overlay.
		        if (overlayVisible) return;
		        this.leftPressed = true;
		        this.repaint();
            } else if (ResourceUtils.isSoftKeyRight(keyCode)) {
                this.rightPressed = true;
                this.repaint();
            } else {
                this.handleGameAction(keyCode);
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if (!this.inputLocked) {
			// While the overlay is shown, any key release only hides it and clears both pressed
			// flags. The key's own action is not carried out.
			if (overlayVisible) {
				overlayVisible = false;
				this.rightPressed = false;
				this.leftPressed = false;
				this.repaint();
				return;
			}
			if (ResourceUtils.isSoftKeyLeft(keyCode)) {
		        if (listener != null) {
		            this.leftPressed = false;
		            // A menu with one item or none never opens, so its release sends actionLeft
		            // directly. With more items, the first release opens the menu at entry 0. A
		            // later left release closes whichever menu is open.
		            if (this.leftMenuItems.size() > 1 && !this.leftMenuOpen && !this.rightMenuOpen) {
	                	this.menuSelection = 0;
	                	this.leftMenuOpen = true;
		            } else if (this.leftMenuOpen) {
	        			this.leftMenuOpen = false;
		            } else if (this.rightMenuOpen) {
	        			this.rightMenuOpen = false;
		            } else {
	            		listener.onAction(this, actionLeft);
	            	}
		        }
		        this.repaint();
			} else if (ResourceUtils.isSoftKeyRight(keyCode)) {
				if (listener != null) {
			        this.rightPressed = false;
		            // The right soft key first closes any open menu. Otherwise it opens the right
		            // menu if it has more than one item, else it sends actionRight.
		            if (this.leftMenuOpen || this.rightMenuOpen) {
		            	this.leftMenuOpen = false;
		            	this.rightMenuOpen = false;
		            } else if (this.rightMenuItems.size() > 1 && !this.rightMenuOpen) {
			                this.menuSelection = 0;
			                this.rightMenuOpen = true;
		            } else {
	            		listener.onAction(this, actionRight);
		            }
				}
			        this.repaint();
			}
		}
    }

    private void handleGameAction(int keyCode) {
        if (this.getGameAction(keyCode) == Canvas.DOWN) {
            if (this.selectedIndex < this.itemGroups.size() - 1) {
                // Each press scrolls 30 pixels while the content is taller than the view and not
                // yet at the bottom. Otherwise the selection steps to the next group at once.
                if (this.contentHeight > this.viewHeight && 
                    Math.abs(this.scrollOffset) != Math.abs(this.contentHeight - this.viewHeight)) {
                    this.scrollOffset -= 30;
                    this.clampScroll();
                    // While scrolling down, the selection moves to the next group only once that
                    // group's end is above the middle of the view, or the current group's end has
                    // scrolled off the top. Both are compared as group end minus the scrolled
                    // distance.
                    if (((Integer) this.groupOffsets.elementAt(this.selectedIndex + 1)).intValue() - Math.abs(this.scrollOffset) < this.viewHeight >> 1 ||
                        ((Integer) this.groupOffsets.elementAt(this.selectedIndex)).intValue() - Math.abs(this.scrollOffset) < 0) {
                        this.selectedIndex++;
                    }
                } else {
                    this.selectedIndex++;
                }
            } else {
                // On the last group, or when there are no groups, Down only scrolls.
                this.scrollOffset -= 30;
                this.clampScroll();
            }
            this.repaint();
        } else if (this.getGameAction(keyCode) == Canvas.UP) {
            if (this.selectedIndex > 0) {
                if (this.contentHeight > this.viewHeight && 
                    Math.abs(this.scrollOffset) != Math.abs(this.contentHeight - this.viewHeight)) {
                    this.scrollOffset += 30;
                    this.clampScroll();
                    // Scrolling up moves the selection back once the previous group's end is at
                    // least 10 pixels below the top of the view.
                    if (((Integer) this.groupOffsets.elementAt(this.selectedIndex - 1)).intValue() - Math.abs(this.scrollOffset) >= 10) {
                        this.selectedIndex--;
                    }
                } else {
                    // Without room to scroll, the selection steps up first. It then scrolls 30
                    // pixels if that group's end is within 10 pixels of the top or above it.
                    this.selectedIndex--;
                    if (((Integer) this.groupOffsets.elementAt(this.selectedIndex)).intValue() - Math.abs(this.scrollOffset) < 10) {
                        this.scrollOffset += 30;
                        this.clampScroll();
                    }
                }
            } else {
                // On the first group, or when there are no groups, Up only scrolls.
                this.scrollOffset += 30;
                this.clampScroll();
            }
            this.repaint();
        } else if (this.getGameAction(keyCode) == Canvas.FIRE) {
            /* FIRE closes an open soft key menu, otherwise toggles the selected item */
            if (this.leftMenuOpen) {
                this.leftMenuOpen = false;
            } else if (this.rightMenuOpen) {
                this.rightMenuOpen = false;
            } else {
                this.toggleCheck();
                // actionSelect is sent only when groups exist, and only after the check state has
                // changed, so the listener sees the new state.
                if (this.itemGroups.size() > 0 && this.listener != null) {
                    this.listener.onAction(this, actionSelect);
                }
            }
            this.repaint();
        } else if (this.listener != null) {
            // Keys other than the soft keys, Up, Down and Fire reach the listener with their raw
            // key code in place of an action code.
            this.listener.onAction(this, keyCode);
        }
    }

    private void toggleCheck() {
        if (this.checkStates.size() == 0) {
            return;
        }
        if (this.selectionMode == 0) {
            if (this.indexOfChecked() >= 0) {
                this.checkStates.setElementAt(new Boolean(false), this.indexOfChecked());
            }
            // In mode 0 the previous check is cleared first, so exactly one item is checked after
            // any toggle. selectedIndex must be below checkStates.size().
            this.checkStates.setElementAt(new Boolean(true), this.selectedIndex);
        } else if (((Boolean) this.checkStates.elementAt(this.selectedIndex)).booleanValue()) {
            this.checkStates.setElementAt(new Boolean(false), this.selectedIndex);
        } else {
            this.checkStates.setElementAt(new Boolean(true), this.selectedIndex);
        }
        this.repaint();
    }

    private void clampScroll() {
        /**
         * Available height excluding menu bar.
         */
        int availHeight = this.viewHeight;
        if (this.leftMenuItems.size() > 0 || this.rightMenuItems.size() > 0) {
            availHeight -= this.menuBarHeight;
        }
        // Content that fits keeps offset 0. Otherwise the offset stays between -(contentHeight -
        // availHeight) and 0.
        if (this.contentHeight <= availHeight) {
            this.scrollOffset = 0;
        } else {
            if (this.scrollOffset > 0) {
                this.scrollOffset = 0;
            }
            if (Math.abs(this.scrollOffset) > Math.abs(this.contentHeight - availHeight)) {
                this.scrollOffset = -(this.contentHeight - availHeight);
            }
        }
    }

    /**
     * While locked, all key presses and releases are ignored and the loading image is drawn at the
     * top right.
     */
    public final void setInputLocked(boolean locked) {
        this.inputLocked = locked;
        this.repaint();
    }
}
