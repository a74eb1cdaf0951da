/*
 * Shows the body-mass-index result screen as a full-screen canvas. The caller sets unitMode,
 * heightIndex and weightIndex, and paint turns them into a weight, height and BMI. It then draws a
 * header image, a graph marked at that weight and height, the result sentence and a category list.
 * The content scrolls vertically, and a scrollbar and a soft-key menu bar are drawn on top. Soft
 * keys either open one of the two menus or send an action code to the CalorieCounter listener. Any
 * other key scrolls.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BmiResultCanvas
extends Canvas
{

    /**
     * Action codes that keyReleased passes to listener.onAction.
     */
    public static int actionLeft = 3;
    public static int actionRight = 4;
    public static int actionMenu = 5;
    public static int actionCancel = 6;
    // 0 = National, 1 = Imperial, 2 = Metric
    public int unitMode;

    private static int backgroundColor = 0x00FFFFFF;
    private static int textColor = 0x00333333;
    private static int margin = 5;
    private static int lineSpacing = 3;

    /**
     * Pixel width of the scrollbar strip on the right edge; text wrapping leaves room for it.
     */
    private int scrollbarWidth = 5;
    private int width, height;
    private Image headerImage, graphImage, targetImage, graphBuffer;

    public int heightIndex, weightIndex;
    /**
     * scrollOffset is zero or negative and is added to every y position. contentHeight holds how
     * far the content overruns the visible area, as measured by the last paint.
     */
    private int scrollOffset, contentHeight, scrollbarHeight;
    private boolean leftKeyDown = false;
    private boolean rightKeyDown = false;
    private Vector leftMenuItems = new Vector();
    private Vector rightMenuItems = new Vector();
    private boolean leftMenuOpen = false;
    private boolean rightMenuOpen = false;
    private int menuSelection = 0;
    private int menuBarHeight = 10;

    public CalorieCounter listener = null;

    /**
     * Constructor.
     */
    public BmiResultCanvas(CalorieCounter l, Image headerImage)
    {
        // Full-screen mode
        setFullScreenMode(true);

        this.headerImage = headerImage;
        listener = l;
        this.width = MenuRenderer.screenWidth;
        this.height = MenuRenderer.screenHeight;
        unitMode = 0; // National
        Font.getDefaultFont();
        ResourceUtils.loadImage("/line.png");
        ResourceUtils.loadImage("/spacer.png");
        graphImage = ResourceUtils.loadImage("/bmi_graph.png");
        targetImage = ResourceUtils.loadImage("/target.png");
        resetScroll();
        // Reserves one normal-font line plus 6 pixels for the soft-key bar. paint subtracts this
        // only when a menu holds items.
        menuBarHeight = MenuRenderer.fontNormal.lineHeight + 6;
    }

    /**
     * Release memory
     */
    public final void releaseImages()
    {
        // Drops the graph and marker images so the collector can reclaim them. The header image is
        // kept.
        targetImage = null;
        graphImage = null;
        System.gc();
    }


    public final void resetScroll()
    {
        scrollOffset = 0;
    }

    public final void addLeftMenuItem(String msg)
    {
        leftMenuItems.addElement(msg);
    }

    public final void addRightMenuItem(String msg)
    {
        rightMenuItems.addElement(msg);
    }

    /**
     * Paint the contents of the screen.
     * @param g
     */
    public final void paint(Graphics g)
    {
        int drawAreaH = height;
        if (leftMenuItems.size() > 0 || rightMenuItems.size() > 0)
            drawAreaH -= menuBarHeight;

        // This local height shadows the screen-height field, which is reached below as
        // this.height. It holds inches for every unit mode so that the graph can use it.
        int weight = 0;
        int height = 0;
        int bmi = 0;
        int offset = scrollOffset;

        // BMI is kept as a fixed-point int scaled by one million. For example, weightIndex 10
        // gives 120 lb and heightIndex 16 gives 65 in. Then 120000000 / 4225 = 28402, and times
        // 703 that is 19966606, which is read as 19.96.
        if (unitMode == 0)  // National
        {
            weight = 80 + (weightIndex * 4);
            height = 49 + heightIndex;

            bmi = (weight * 1000000) / (height * height) * 703;
        }
        else if (unitMode == 1)   // Imperial
        {
            // Imperial looks the weight up in poundsTable, so weightIndex must stay within that
            // table. The formula matches National.
            weight = poundsTable[weightIndex];
            height = 49 + heightIndex;

            bmi = (weight * 1000000) / (height * height) * 703;
        }
        else if (unitMode == 2) // Metric
        {
            // Metric weight comes in 2 kg steps starting at 35 kg, and height comes in 3 cm steps
            // starting at 126 cm. For example, weightIndex 17 gives (70+68)/2 = 69 kg and
            // heightIndex 16 gives 174 cm. Then 69000000 / 30276 = 2279, and times 10000 that is
            // 22790000, which is read as 22.79. The pound and inch values are only used to place
            // the graph marker.
            int kgs = (70 + (weightIndex * 4)) / 2;
            int cm = 126 + (heightIndex * 3);

            // the graph works in pounds and inches
            weight = kgs * 22046 / 10000;
            height = cm * 100 / 254;

            bmi = ((kgs * 1000000) / (cm * cm)) * 10000;
        }

        // Splits the scaled BMI into a whole part and a remainder of millionths.
        int bmiPrefix = bmi / 1000000;
        int bmiSuffix = bmi - (bmiPrefix * 1000000);

        String suffix = null;
        // Padding the remainder to seven digits with a leading 1 keeps leading zeros. Characters 1
        // and 2 then give the truncated hundredths. For example, 50000 becomes "1050000", which
        // gives "05", and 966606 gives "96".
        if (bmiSuffix < 10)
            suffix = "00";
        else
            suffix = Integer.toString(1000000 + bmiSuffix).substring(1, 3);

        int bmiDecimals = Integer.parseInt(suffix);

        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, this.height);

        g.drawImage(headerImage, 0, offset, Graphics.TOP | Graphics.LEFT);
        offset += headerImage.getHeight() + 6;

        int contentY = offset;

        boolean drawGraph = false;

        // mark the current weight and height on the graph
        int xOffset = 93 * (weight - 50);
        // Each pound above 50 moves the marker 0.93 px to the right of x = 14. Each inch above 58
        // moves it 8.26 px up from y = 233. Both values are kept ×100 in integers until they are
        // divided below.
        int yOffset = 826 * (height - 58);

        // A fresh off-screen copy of the graph is made on every paint, so the red crosshair and
        // target never build up on graphImage itself.
        graphBuffer = Image.createImage(graphImage.getWidth(), graphImage.getHeight());
        Graphics gb = graphBuffer.getGraphics();
        gb.drawImage(graphImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        gb.setColor(0x00FF0000);
        int x = (xOffset / 100) + 14;
        gb.drawLine(x, 13, x, 238);
        int y = 233 - (yOffset / 100);
        gb.drawLine(9, y, 235, y);
        gb.drawImage(targetImage, x - 3, y - 3, Graphics.TOP | Graphics.LEFT);

        // The graph is drawn, and its height counted, only when the point falls inside the plotted
        // range of 50–280 lb and 58–84 in. Outside that range only the text is shown.
        if (weight <= 280 && weight >= 50 && height >= 58 && height <= 84)
        {
            g.drawImage(graphBuffer,
                        (MenuRenderer.screenWidth - graphBuffer.getWidth())/2,
                        contentY+2,
                        Graphics.TOP | Graphics.LEFT);

            contentY += graphBuffer.getHeight() + lineSpacing + 3;
            drawGraph = true;
        }

        String result = "Your BMI is " + bmiPrefix + "." +
                         suffix + " You are ";

        String bmiComment = "underweight.";

        // The checks run from lowest to highest, so each later match overrides the one before.
        // Healthy starts at 18.50 because both the whole part and the truncated hundredths are
        // tested. Overweight starts at 25 and obese at 30.
        if ((bmiPrefix >= 18 && bmiDecimals >= 50) || bmiPrefix >= 19)
            bmiComment = "a healthy weight.";

        if (bmiPrefix >= 25)
            bmiComment = "overweight.";

        if (bmiPrefix >= 30)
            bmiComment = "obese.";

        result += bmiComment;

        // draw the bmi result text
        g.setColor(textColor);
        // The text is wrapped to the width left after the margin and scrollbar, then split on
        // newlines. Each line advances both the drawing y and the total text height.
        Vector paragraphs = BitmapFont.splitLines("\n", MenuRenderer.fontNormal.wrapText(result, width - margin - scrollbarWidth - 2));
        int textHeight = 0;
        for (int i = 0; i < paragraphs.size(); i++)
        {
            MenuRenderer.fontNormal.drawString(g, (String)paragraphs.elementAt(i),
                                             margin, contentY);
            textHeight += MenuRenderer.fontNormal.lineHeight + lineSpacing;
            contentY += MenuRenderer.fontNormal.lineHeight + lineSpacing;
        }

        result = "\nFor adults aged over 20 BMI falls into the following categories:\n\n" +
                 " * Underweight: less than 18.5\n * Ideal: 18.5 to 24.9\n" +
                 " * Overweight: 25.0 - 29.9\n * Obese: above 30\n\n" +
                 "Note: BMI for Children and Teens is based on gender and age specific charts.\n";
        Vector paragraphs2 = BitmapFont.splitLines("\n", MenuRenderer.fontNormal.wrapText(result, width - margin - scrollbarWidth - 2));
        for (int i = 0; i < paragraphs2.size(); i++)
        {
            MenuRenderer.fontNormal.drawString(g, (String)paragraphs2.elementAt(i),
                                             margin, contentY);
            textHeight += MenuRenderer.fontNormal.lineHeight + lineSpacing;
            contentY += MenuRenderer.fontNormal.lineHeight + lineSpacing;
        }

        // The header height, text height, 10 px and the graph height (if drawn) make up the full
        // content. The visible area is then subtracted, so the result is the overflow that scroll
        // uses as its limit.
        contentHeight = headerImage.getHeight() + textHeight + 10;

        if (drawGraph)
            contentHeight += graphBuffer.getHeight();
        contentHeight -= drawAreaH;

        // draw scrollbar
        int scrollDistance = 0;
        int offsetPercentage = 0;
        if (scrollOffset < 0)
            scrollDistance = scrollOffset * -1;

        // The percentage scrolled is worked out in two integer steps, scaled by 1000 to keep
        // precision. When it is above 95 it snaps to 100, so the thumb reaches the bottom of the
        // track.
        offsetPercentage = (100 * 1000) / contentHeight;

        offsetPercentage = (offsetPercentage * scrollDistance) / 1000;

        // Comment out the follwowing if you want tiny odd scrolling with large
        // text. The intent is to make any large font visible.
        if (offsetPercentage > 95)
            offsetPercentage = 100;

        scrollbarHeight = 40;
        // The 40 px thumb travels over drawAreaH − 40 pixels. For example, drawAreaH 300 at 50%
        // gives 260 × 50 / 100 = 130 as the thumb's top.
        int ytmp = drawAreaH - scrollbarHeight;
        ytmp *= 10000;
        ytmp /= 100;
        ytmp *= offsetPercentage;
        ytmp /= 10000;

        int scrollbarY = ytmp;

        g.setColor(0x00666666);
        g.fillRect(width - scrollbarWidth, 0, scrollbarWidth, drawAreaH);

        g.setColor(0x00FFFFFF);
        g.fillRect(width - scrollbarWidth + 1, scrollbarY + 1,
                   scrollbarWidth - 2, scrollbarHeight);

        // Drawn last, so the menu bar and any open menu sit above the scrolled content.
        MenuRenderer.drawMenu(g, width, this.height, leftMenuItems, rightMenuItems,
                              leftKeyDown, rightKeyDown, leftMenuOpen,
                              rightMenuOpen, menuSelection);

    }


    /**
     * Handle user keypresses.
     * @param key
     */
    public final void keyPressed(int key)
    {
        // Pressing a soft key only marks it as held for the menu bar drawing. The action itself
        // runs on release.
        if (ResourceUtils.isSoftKeyLeft(key))
        {
            leftKeyDown = true;
            repaint();
        }
        else if (ResourceUtils.isSoftKeyRight(key))
        {
            rightKeyDown = true;
            repaint();
        }
        else
        {
            scroll(key);
        }
    }


    public final void keyReleased(int key)
    {
        // Left soft key
        if (ResourceUtils.isSoftKeyLeft(key))
        {
            if (listener != null)
            {
                // When no listener is set, the held flag stays true and nothing else happens.
                leftKeyDown = false;

                // A left menu with more than one item opens on the first release. Otherwise the
                // release closes whichever menu is open, or, if none is open, sends actionLeft.
                if (leftMenuItems.size() > 1 && !leftMenuOpen && !rightMenuOpen)
                {
                    menuSelection = 0;
                    leftMenuOpen = true;
                }
                else
                {
                    if (leftMenuOpen)
                    {
                        leftMenuOpen = false;
                    }
                    else if (rightMenuOpen)
                    {
                        rightMenuOpen = false;
                    }
                    else
                    {
                        listener.onAction(this, actionLeft);
                    }
                }
            }
        }
        // Right soft key
        else if (ResourceUtils.isSoftKeyRight(key))
        {
            if (listener != null)
            {
                rightKeyDown = false;

                // The right key first closes any open menu. If no menu is open, it opens the right
                // menu when that menu has more than one item, and otherwise sends actionRight.
                if (leftMenuOpen || rightMenuOpen)
                {
                    leftMenuOpen = false;
                    rightMenuOpen = false;
                }
                else if (rightMenuItems.size() > 1 && !rightMenuOpen)
                {
                    menuSelection = 0;
                    rightMenuOpen = true;
                }
                else
                {
                    listener.onAction(this, actionRight);
                }
            }
        }
        else
        {
            // Keys that are not soft keys leave without a repaint.
            return;
        }

        repaint();
    }


    private void scroll(int key)
    {
        if (getGameAction(key) == Canvas.DOWN )
        {
            // Down steps 15 px. An offset already past −contentHeight is clamped back first, so
            // the view never goes more than 15 px beyond the end. contentHeight comes from the
            // previous paint.
            if (scrollOffset <= (contentHeight * -1))
                scrollOffset = contentHeight * -1;

            scrollOffset -= 15;
        }
        if (getGameAction(key) == Canvas.UP)
        {
            // The condition reduces to scrollOffset <= −15. Up steps back 15 px, and a smaller
            // remaining offset snaps straight to 0.
            if (scrollOffset < 0 && (scrollOffset >= 0 || scrollOffset <= -15))
                scrollOffset += 15;
            else
                scrollOffset = 0;
        }
        repaint();
    }


    /**
     * The pound weights for Imperial mode, indexed by weightIndex. The 88 entries rise by 3 and 4
     * in turn, starting at 84.
     */
    private int[] poundsTable = {84, 87, 91, 94, 98, 101, 105, 108, 112, 115, 119, 122, 126, 129, 133, 136, 140, 143, 147, 150, 154, 157, 161, 164, 168, 171, 175, 178, 182, 185, 189, 192, 196, 199, 203, 206, 210, 213, 217, 220, 224, 227, 231, 234, 238, 241, 245, 248, 252, 255, 259, 262, 266, 269, 273, 276, 280, 283, 287, 290, 294, 297, 301, 304, 308, 311, 315, 318, 322, 325, 329, 332, 336, 339, 343, 346, 350, 353, 357, 360, 364, 367, 371, 374, 378, 381, 385, 388};

}
