package com.caldetor.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses must set image and all 95 glyph slots in their constructor. drawString reads both
 * with no null or range checks.
 */
public class BitmapFont {

        private int width = 0;
        private int height= 0;

        protected Image image = null;

        // One glyph per printable ASCII character, indexed by (char - 32)
        protected Glyph[] glyphs = new Glyph[95];

        public BitmapFont(int width, int height) {
                this.width  = width;
                this.height = height;
        }

        // Draws the text glyph by glyph from the font image; returns the y of the next line
        public final int drawString(Graphics g, String text, int x, int y, int anchor) {

                char[] c = text.toCharArray();

                for (int i = 0; i < text.length(); i++) {
                        // Only codes 32 to 126 are accepted. '\n' (10) gives index -22 and 'é'
                        // (233) gives 201, and both throw ArrayIndexOutOfBoundsException. A null
                        // slot throws NullPointerException on the next line.
                        Glyph glyph = glyphs[ c[i] - 32];

                        int sourceX = glyph.getSourceX();
                        int sourceY = glyph.getSourceY();
                        int w = glyph.getWidth();
                        int h = glyph.getHeight();
                        int offsetX = glyph.getOffsetX();
                        int offsetY = glyph.getOffsetY();

                        // clipRect only narrows the current clip, so the clip is reset to the full
                        // area first. Without the reset, each character's clip would intersect the
                        // previous one and only the first character would show. The last
                        // character's clip is left in place after return.
                        g.setClip(0, 0, width, height);
                        // The clip starts at the pen x, not x + offsetX, so its width adds offsetX
                        // to still reach the glyph's right edge.
                        g.clipRect( x,  y + offsetY, w + offsetX, h);
                        // Offsetting the whole image by the source position puts source pixel
                        // (sourceX, sourceY) at (x + offsetX, y + offsetY).
                        // For example, source (100, 8) with offset (1, 3) and pen (10, 20) draws
                        // the image at (-89, 15), and the glyph lands at (11, 23).
                        g.drawImage(image, x - sourceX + offsetX, y - sourceY + offsetY, Graphics.TOP | Graphics.LEFT);

                        // The pen moves by the advance, not the drawn width. The final x is not
                        // returned.
                        x += glyph.getAdvance();
                }
                // An empty string still returns this value.
                return y + glyphs[4].getHeight() + 1;
        }
}
