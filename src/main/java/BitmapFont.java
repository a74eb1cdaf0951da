/*
 * Draws text in a bitmap font whose glyphs sit side by side in one image strip. The constructor
 * records each glyph's x offset and width, indexed by character code, and keeps the tallest glyph
 * height as lineHeight. drawString and stringWidth then read these tables, and wrapText measures
 * candidate lines with stringWidth.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * Bitmap font: "<name>.png" holds the glyphs side by side in one row,
 * "<name>.txt" one line a glyph, in the same order: character code, width, height.
 */
public final class BitmapFont {
    public int lineHeight= 0;

    private Image glyphs;
    private int[] glyphX= new int[256];
    /**
     * A zero width marks a character with no glyph, so drawString skips it and stringWidth adds
     * nothing for it.
     */
    private int[] glyphWidth= new int[256];

    public BitmapFont(String name) {
        glyphs= ResourceUtils.loadImage(name + ".png");
        Vector lines= splitLines("\n", ResourceUtils.loadText(name + ".txt"));
        int x= 0;
        for (int i= 0; i < lines.size(); i++) {
            String line= (String) lines.elementAt(i);
            if (line.trim().length() == 0) {
                continue;
            }
            FieldSpec glyph= new FieldSpec(line);
            // The glyph line's name field is parsed as the decimal character code, which indexes
            // both tables.
            int c= Integer.parseInt(glyph.name);
            glyphX[c]= x;
            glyphWidth[c]= glyph.width;
            // Offsets build up in file order, so widths 5, 7 and 4 give offsets 0, 5 and 12.
            x+= glyph.width;
            if (glyph.height > lineHeight) {
                lineHeight= glyph.height;
            }
        }
    }

    public final void drawString(Graphics g, String text, int x, int y) {
        for (int i= 0; i < text.length(); i++) {
            char c= text.charAt(i);
            if (c < 256 && glyphWidth[c] > 0) {
                // Every glyph is cut lineHeight tall from the strip's top, so the cut for a
                // shorter glyph includes the strip pixels below it.
                g.drawRegion(glyphs, glyphX[c], 0, glyphWidth[c], lineHeight,
                        Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                x+= glyphWidth[c];
            }
        }
    }

    public final int stringWidth(String text) {
        int width= 0;
        for (int i= 0; i < text.length(); i++) {
            char c= text.charAt(i);
            if (c < 256) {
                width+= glyphWidth[c];
            }
        }
        return width;
    }

    /*
     * Breaks the text between words so that no line is wider than width
     * (a single word wider than that stands alone); the text's own line
     * breaks and empty lines are kept.
     */
    public final String wrapText(String text, int width) {
        StringBuffer out= new StringBuffer();
        Vector paragraphs= splitLines("\n", text);
        for (int p= 0; p < paragraphs.size(); p++) {
            if (p > 0) {
                out.append('\n');
            }
            Vector words= splitLines(" ", (String) paragraphs.elementAt(p));
            // splitLines always returns at least one element, so an empty paragraph still yields
            // an empty line.
            String line= (String) words.elementAt(0);
            for (int w= 1; w < words.size(); w++) {
                String word= (String) words.elementAt(w);
                // If adding the word makes the line too wide, the current line is written out and
                // the word starts the next one.
                if (stringWidth(line + " " + word) > width) {
                    out.append(line).append('\n');
                    line= word;
                } else {
                    line+= " " + word;
                }
            }
            out.append(line);
        }
        return out.toString();
    }

    public static final Vector splitLines(String separator, String text) {
        Vector lines= new Vector();
        int start= 0, end;
        // Adjacent separators yield empty strings, so "a  b" split on " " gives "a", "", "b".
        while ((end= text.indexOf(separator, start)) != -1) {
            lines.addElement(text.substring(start, end));
            start= end + separator.length();
        }
        lines.addElement(text.substring(start));
        return lines;
    }
}
