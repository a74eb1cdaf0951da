/*
 * Draws a soft-key menu bar along the bottom of a J2ME screen and, when one side's menu is open, a
 * popup list of that side's items stacked above the bar. loadResources fills the static images and
 * three bitmap fonts, and it must run before any drawing because drawMenuBar reads fontNormal at
 * once. drawMenu forwards to drawMenuBar with okOnly false. The bar shows either an OK key alone,
 * Select/Cancel while a popup is open, or "Menu" or a single item's own text on each side. A
 * pressed side is drawn in the inverted font over a darker half.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuRenderer {

  public static Image meshImage;
  public static Image popupImage;
  public static Image radioImage;
  public static Image checkImage;
  public static Image loadingImage;

  /**
   * Null until loadResources runs; every drawing path dereferences fontNormal.
   */
  public static BitmapFont fontNormal = null;
  public static BitmapFont fontInverted = null;
  public static BitmapFont fontBold = null;

  /**
   * Set by setScreenSize; the drawing methods here take the width as a parameter instead of
   * reading these.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;

  /**
   * Colors are 0xRRGGBB values passed to Graphics.setColor.
   */
  private static int barColor = 0x999999;
  private static int textColor = 0x000000;
  private static int highlightColor = 0x333333;

  public static void loadResources() {
    meshImage   = ResourceUtils.loadImage("/mesh.png");
    popupImage  = ResourceUtils.loadImage("/popup.png");
    radioImage  = ResourceUtils.loadImage("/ui_radio.png");
    checkImage  = ResourceUtils.loadImage("/ui_check.png");
    loadingImage = ResourceUtils.loadImage("/ui_loading.png");

    fontNormal   = new BitmapFont("/fonts/franklin_pixel_17pt");
    fontInverted = new BitmapFont("/fonts/franklin_pixel_17pt_inv");
    fontBold     = new BitmapFont("/fonts/franklin_pixel_17pt_bold");
  }

  public static void setScreenSize(int w, int h) {
    screenWidth = w;
    screenHeight = h;
  }

  public static void drawMenu(Graphics g, int screenW, int barY, Vector leftItems, Vector rightItems, boolean leftPressed, boolean rightPressed, boolean leftMenuOpen, boolean rightMenuOpen, int selectedItemIndex) {
    drawMenuBar(g, screenW, barY, leftItems, rightItems, leftPressed, rightPressed, leftMenuOpen, rightMenuOpen, selectedItemIndex, false);
  }

  // When okOnly is set, only an "OK" soft key is drawn on the right side.
  public static void drawMenuBar(Graphics g, int screenW, int barY, Vector leftItems, Vector rightItems, boolean leftPressed, boolean rightPressed, boolean leftMenuOpen, boolean rightMenuOpen, int selectedItemIndex, boolean okOnly) {
    // The bar is one text line plus 4px padding above and below, and barY arrives as the bar's
    // bottom edge. For example, lineHeight 17 gives height 25, so barY 320 becomes a top of 295.
    int menuHeight = fontNormal.lineHeight + 8;
    barY = barY - menuHeight;

    // With both lists empty nothing is drawn at all, not even the bar.
    if (leftItems.size() > 0 || rightItems.size() > 0) {
      g.setColor(barColor);
      g.fillRect(0, barY, screenW, menuHeight);
      if (leftPressed || rightPressed) {
        g.setColor(highlightColor);
        // The pressed highlight covers only a half whose list has items.
        if (leftPressed && leftItems.size() > 0) g.fillRect(0, barY, screenW / 2, menuHeight);
        if (rightPressed && rightItems.size() > 0) g.fillRect(screenW / 2, barY, screenW / 2, menuHeight);
      }
      g.setColor(highlightColor);
      g.drawLine(screenW / 2, barY, screenW / 2, barY + menuHeight);
      if (okOnly) {
        if (rightPressed) {
          // Right-aligned with a 3px margin; the width is measured with fontNormal even when the
          // inverted font draws.
          fontInverted.drawString(g, "OK", screenW - fontNormal.stringWidth("OK") - 3, barY + 4);
        } else {
          fontNormal.drawString(g, "OK", screenW - fontNormal.stringWidth("OK") - 3, barY + 4);
        }
      } else if (leftMenuOpen) {
        if (leftPressed) {
          fontInverted.drawString(g, "Select", 3, barY + 4);
        } else {
          fontNormal.drawString(g, "Select", 3, barY + 4);
        }
        if (rightPressed) {
          fontInverted.drawString(g, "Cancel", screenW - fontNormal.stringWidth("Cancel") - 3, barY + 4);
        } else {
          fontNormal.drawString(g, "Cancel", screenW - fontNormal.stringWidth("Cancel") - 3, barY + 4);
        }
        // The popup gets one padded row per item and sits 2px above the bar. With 3 items and
        // lineHeight 17 it is 75px tall, with its top at 295 - 75 - 2 = 218.
        menuHeight = leftItems.size() * (fontNormal.lineHeight + 8);
        barY = barY - menuHeight - 2;
        g.setColor(barColor);
        g.fillRect(1, barY, 70, menuHeight);
        g.setColor(0);
        g.drawRect(1, barY, 70, menuHeight);
        g.setColor(textColor);
        // Moves to the first row's text top; the highlight fill below subtracts the 4 back to
        // cover the whole row.
        barY += 4;
        for (int i = 0; i < leftItems.size(); i++) {
          // selectedItemIndex indexes the open list, so a value outside its range highlights no
          // row.
          if (i == selectedItemIndex) {
            g.setColor(highlightColor);
            g.fillRect(1, barY - 4, 70, fontNormal.lineHeight + 8);
            fontInverted.drawString(g, (String) leftItems.elementAt(i), 5, barY);
          } else {
            fontNormal.drawString(g, (String) leftItems.elementAt(i), 5, barY);
          }
          barY += fontNormal.lineHeight + 8;
        }
      } else if (rightMenuOpen) {
        if (leftPressed) {
          fontInverted.drawString(g, "Select", 3, barY + 4);
        } else {
          fontNormal.drawString(g, "Select", 3, barY + 4);
        }
        if (rightPressed) {
          fontInverted.drawString(g, "Cancel", screenW - fontNormal.stringWidth("Cancel") - 3, barY + 4);
        } else {
          fontNormal.drawString(g, "Cancel", screenW - fontNormal.stringWidth("Cancel") - 3, barY + 4);
        }
        menuHeight = rightItems.size() * (fontNormal.lineHeight + 8);
        barY = barY - menuHeight - 2;
        g.setColor(barColor);
        // The right popup is 70px wide, ends 2px from the right edge, and its text starts at
        // screenW - 65.
        g.fillRect(screenW - 70 - 2, barY, 70, menuHeight);
        g.setColor(0);
        g.drawRect(screenW - 70 - 2, barY, 70, menuHeight);
        g.setColor(textColor);
        barY += 4;
        for (int i = 0; i < rightItems.size(); i++) {
          if (i == selectedItemIndex) {
            g.setColor(highlightColor);
            g.fillRect(screenW - 70 - 2, barY - 4, 70, fontNormal.lineHeight + 8);
            fontInverted.drawString(g, (String) rightItems.elementAt(i), screenW - 70 + 5, barY);
          } else {
            fontNormal.drawString(g, (String) rightItems.elementAt(i), screenW - 70 + 5, barY);
          }
          barY += fontNormal.lineHeight + 8;
        }
      } else {
        // More than one item shows a generic "Menu" label; exactly one shows that item's text, so
        // items must be Strings or the cast fails.
        if (leftItems.size() > 1) {
          if (leftPressed) {
            fontInverted.drawString(g, "Menu", 3, barY + 4);
          } else {
            fontNormal.drawString(g, "Menu", 3, barY + 4);
          }
        } else if (leftItems.size() > 0) {
          if (leftPressed) {
            fontInverted.drawString(g, (String) leftItems.elementAt(0), 3, barY + 4);
          } else {
            fontNormal.drawString(g, (String) leftItems.elementAt(0), 3, barY + 4);
          }
        }
        if (rightItems.size() > 1) {
          if (rightPressed) {
            fontInverted.drawString(g, "Menu", screenW - fontNormal.stringWidth("Menu") - 3, barY + 4);
          } else {
            fontNormal.drawString(g, "Menu", screenW - fontNormal.stringWidth("Menu") - 3, barY + 4);
          }
        } else if (rightItems.size() > 0) {
          if (rightPressed) {
            // A single right item is right-aligned by measuring its own text width.
            fontInverted.drawString(g, (String) rightItems.elementAt(0), screenW - fontNormal.stringWidth((String) rightItems.elementAt(0)) - 3, barY + 4);
          } else {
            fontNormal.drawString(g, (String) rightItems.elementAt(0), screenW - fontNormal.stringWidth((String) rightItems.elementAt(0)) - 3, barY + 4);
          }
        }
      }
    }
  }
}
