/*
 * Works the same way as the bold font but reads a different image and table of values. It loads
 * its glyph sheet from the application's resources and assigns a Glyph to each of the 95 inherited
 * slots, covering character codes 32 to 126. BitmapFont.drawString later looks up a character c at
 * glyphs[c - 32], draws the matching region of this one image, and then moves x by the glyph's
 * advance. Everything is set up inside the constructor, and a failure there is only printed, so
 * the returned object may hold a null image and null slots.
 */
package com.caldetor.font;

import javax.microedition.lcdui.Image;

/**
 * Final, with no members of its own; it only sets the image and glyphs fields that BitmapFont
 * declares protected.
 */
public final class VerdanaFont extends BitmapFont {
        /**
         * The width and height go to BitmapFont, whose drawString calls setClip(0, 0, width,
         * height) before clipping to each glyph, so text outside that rectangle is not drawn.
         */
        public VerdanaFont(int width, int height) {
                super(width, height);
                // Because the image load and all 95 assignments share one try, the first exception
                // ends the constructor's work and the rows after it never run.
                try {
                        // This path differs from the bold font's, so each font object holds its
                        // own image. createImage throws IOException when the resource is absent or
                        // unreadable, and then image and every glyph slot stay null.
                        this.image = Image.createImage("/fonts/verdana.jpg");

                        // Row index equals code - 32 throughout, with the code as the second
                        // argument: here 32 - 32 = 0 for the space. The first argument ties each
                        // glyph to this font, and the seven numbers after the code are handed
                        // unchanged to the Glyph constructor.
                        this.glyphs[ 0] = new Glyph( this,  32, 254,   8,  1,  0, 0, 12,  3);
                        this.glyphs[ 1] = new Glyph( this,  33, 107,   8,  1,  7, 2,  3,  5);
                        this.glyphs[ 2] = new Glyph( this,  34, 234,   8,  3,  3, 1,  2,  5);
                        this.glyphs[ 3] = new Glyph( this,  35, 141,   8,  5,  5, 1,  4,  7);
                        // drawString takes the line position it returns from this row alone (index
                        // 4, code 36): y + height + 1. Drawing at y = 40 with a height h here
                        // returns 41 + h, so this row's height sets the line step for all text in
                        // this font.
                        this.glyphs[ 4] = new Glyph( this,  36,   0,   0,  5, 10, 1,  2,  7);
                        this.glyphs[ 5] = new Glyph( this,  37,  92,   0,  9,  7, 1,  3, 11);
                        this.glyphs[ 6] = new Glyph( this,  38, 160,   0,  6,  7, 1,  3,  7);
                        this.glyphs[ 7] = new Glyph( this,  39, 241,   8,  1,  3, 1,  2,  3);
                        this.glyphs[ 8] = new Glyph( this,  40,  18,   0,  3, 10, 1,  2,  4);
                        this.glyphs[ 9] = new Glyph( this,  41,  22,   0,  3, 10, 0,  2,  4);
                        this.glyphs[10] = new Glyph( this,  42, 147,   8,  5,  5, 1,  1,  7);
                        this.glyphs[11] = new Glyph( this,  43, 153,   8,  5,  5, 1,  4,  7);
                        this.glyphs[12] = new Glyph( this,  44, 238,   8,  2,  3, 0,  8,  3);
                        this.glyphs[13] = new Glyph( this,  45,   7,  19,  3,  1, 1,  6,  5);
                        this.glyphs[14] = new Glyph( this,  46, 252,   8,  1,  2, 1,  8,  3);
                        this.glyphs[15] = new Glyph( this,  47,  42,   0,  4,  9, 0,  2,  4);
                        // '0' (48) lands at index 16 and '9' (57) at index 25.
                        this.glyphs[16] = new Glyph( this,  48, 216,   0,  5,  7, 1,  3,  7);
                        this.glyphs[17] = new Glyph( this,  49, 252,   0,  3,  7, 2,  3,  7);
                        this.glyphs[18] = new Glyph( this,  50, 222,   0,  5,  7, 1,  3,  7);
                        this.glyphs[19] = new Glyph( this,  51, 228,   0,  5,  7, 1,  3,  7);
                        this.glyphs[20] = new Glyph( this,  52, 234,   0,  5,  7, 1,  3,  7);
                        this.glyphs[21] = new Glyph( this,  53, 240,   0,  5,  7, 1,  3,  7);
                        this.glyphs[22] = new Glyph( this,  54, 246,   0,  5,  7, 1,  3,  7);
                        this.glyphs[23] = new Glyph( this,  55,   0,  11,  5,  7, 1,  3,  7);
                        this.glyphs[24] = new Glyph( this,  56,   6,  11,  5,  7, 1,  3,  7);
                        this.glyphs[25] = new Glyph( this,  57,  12,  11,  5,  7, 1,  3,  7);
                        this.glyphs[26] = new Glyph( this,  58, 220,   8,  1,  5, 1,  5,  4);
                        this.glyphs[27] = new Glyph( this,  59, 116,   8,  2,  6, 0,  5,  4);
                        this.glyphs[28] = new Glyph( this,  60, 159,   8,  5,  5, 1,  4,  7);
                        this.glyphs[29] = new Glyph( this,  61, 222,   8,  5,  3, 1,  5,  7);
                        this.glyphs[30] = new Glyph( this,  62, 165,   8,  5,  5, 1,  4,  7);
                        this.glyphs[31] = new Glyph( this,  63,  78,   9,  4,  7, 1,  3,  6);
                        this.glyphs[32] = new Glyph( this,  64,  56,   0,  8,  8, 1,  3, 10);
                        // 'A' (65) is index 33 and 'Z' (90) is index 58. The codes 91 to 96 then
                        // fill indices 59 to 64 before the lower-case rows.
                        this.glyphs[33] = new Glyph( this,  65, 102,   0,  8,  7, 0,  3,  8);
                        this.glyphs[34] = new Glyph( this,  66,  18,  11,  5,  7, 1,  3,  7);
                        this.glyphs[35] = new Glyph( this,  67, 167,   0,  6,  7, 1,  3,  8);
                        this.glyphs[36] = new Glyph( this,  68, 174,   0,  6,  7, 1,  3,  8);
                        this.glyphs[37] = new Glyph( this,  69,  24,  11,  5,  7, 1,  3,  7);
                        this.glyphs[38] = new Glyph( this,  70,  30,  11,  5,  7, 1,  3,  6);
                        this.glyphs[39] = new Glyph( this,  71, 181,   0,  6,  7, 1,  3,  8);
                        this.glyphs[40] = new Glyph( this,  72, 188,   0,  6,  7, 1,  3,  8);
                        this.glyphs[41] = new Glyph( this,  73, 103,   8,  3,  7, 1,  3,  5);
                        this.glyphs[42] = new Glyph( this,  74,  83,   9,  4,  7, 0,  3,  5);
                        this.glyphs[43] = new Glyph( this,  75,  36,  10,  5,  7, 1,  3,  7);
                        this.glyphs[44] = new Glyph( this,  76,  42,  10,  5,  7, 1,  3,  6);
                        this.glyphs[45] = new Glyph( this,  77, 120,   0,  7,  7, 1,  3,  9);
                        this.glyphs[46] = new Glyph( this,  78, 195,   0,  6,  7, 1,  3,  8);
                        this.glyphs[47] = new Glyph( this,  79, 128,   0,  7,  7, 1,  3,  9);
                        this.glyphs[48] = new Glyph( this,  80,  48,  10,  5,  7, 1,  3,  7);
                        this.glyphs[49] = new Glyph( this,  81,  34,   0,  7,  9, 1,  3,  9);
                        this.glyphs[50] = new Glyph( this,  82,  54,  10,  5,  7, 1,  3,  7);
                        this.glyphs[51] = new Glyph( this,  83,  60,   9,  5,  7, 1,  3,  7);
                        this.glyphs[52] = new Glyph( this,  84, 136,   0,  7,  7, 0,  3,  7);
                        this.glyphs[53] = new Glyph( this,  85, 202,   0,  6,  7, 1,  3,  8);
                        this.glyphs[54] = new Glyph( this,  86, 111,   0,  8,  7, 0,  3,  8);
                        this.glyphs[55] = new Glyph( this,  87, 144,   0,  7,  7, 1,  3,  9);
                        this.glyphs[56] = new Glyph( this,  88, 152,   0,  7,  7, 0,  3,  7);
                        this.glyphs[57] = new Glyph( this,  89,  66,   9,  5,  7, 1,  3,  7);
                        this.glyphs[58] = new Glyph( this,  90,  72,   9,  5,  7, 1,  3,  7);
                        this.glyphs[59] = new Glyph( this,  91,  26,   0,  2, 10, 1,  2,  4);
                        this.glyphs[60] = new Glyph( this,  92,  47,   0,  4,  9, 0,  2,  4);
                        this.glyphs[61] = new Glyph( this,  93,  29,   0,  2, 10, 1,  2,  4);
                        this.glyphs[62] = new Glyph( this,  94, 228,   8,  5,  3, 1,  3,  7);
                        this.glyphs[63] = new Glyph( this,  95,   0,  19,  6,  1, 0, 11,  6);
                        this.glyphs[64] = new Glyph( this,  96, 249,   8,  2,  2, 2,  2,  6);
                        // 'a' (97) is index 65 and 'z' (122) is index 90, and codes 123 to 126
                        // take the last four slots.
                        this.glyphs[65] = new Glyph( this,  97, 177,   8,  4,  5, 1,  5,  6);
                        this.glyphs[66] = new Glyph( this,  98,  65,   0,  4,  8, 1,  2,  6);
                        this.glyphs[67] = new Glyph( this,  99, 182,   8,  4,  5, 1,  5,  6);
                        this.glyphs[68] = new Glyph( this, 100,  70,   0,  4,  8, 1,  2,  6);
                        this.glyphs[69] = new Glyph( this, 101, 187,   8,  4,  5, 1,  5,  6);
                        this.glyphs[70] = new Glyph( this, 102,  75,   0,  4,  8, 0,  2,  3);
                        this.glyphs[71] = new Glyph( this, 103,  88,   9,  4,  7, 1,  5,  6);
                        this.glyphs[72] = new Glyph( this, 104,  80,   0,  4,  8, 1,  2,  6);
                        this.glyphs[73] = new Glyph( this, 105, 109,   8,  1,  7, 1,  3,  3);
                        this.glyphs[74] = new Glyph( this, 106,  52,   0,  3,  9,-1,  3,  3);
                        this.glyphs[75] = new Glyph( this, 107,  85,   0,  4,  8, 1,  2,  6);
                        this.glyphs[76] = new Glyph( this, 108,  90,   0,  1,  8, 1,  2,  3);
                        this.glyphs[77] = new Glyph( this, 109, 119,   8,  7,  5, 1,  5,  9);
                        this.glyphs[78] = new Glyph( this, 110, 192,   8,  4,  5, 1,  5,  6);
                        this.glyphs[79] = new Glyph( this, 111, 197,   8,  4,  5, 1,  5,  6);
                        this.glyphs[80] = new Glyph( this, 112,  93,   8,  4,  7, 1,  5,  6);
                        this.glyphs[81] = new Glyph( this, 113,  98,   8,  4,  7, 1,  5,  6);
                        this.glyphs[82] = new Glyph( this, 114, 212,   8,  3,  5, 1,  5,  4);
                        this.glyphs[83] = new Glyph( this, 115, 202,   8,  4,  5, 1,  5,  6);
                        this.glyphs[84] = new Glyph( this, 116, 111,   8,  4,  6, 0,  4,  4);
                        this.glyphs[85] = new Glyph( this, 117, 207,   8,  4,  5, 1,  5,  6);
                        this.glyphs[86] = new Glyph( this, 118, 127,   8,  6,  5, 0,  5,  6);
                        this.glyphs[87] = new Glyph( this, 119, 171,   8,  5,  5, 1,  5,  7);
                        this.glyphs[88] = new Glyph( this, 120, 134,   8,  6,  5, 0,  5,  6);
                        this.glyphs[89] = new Glyph( this, 121, 209,   0,  6,  7, 0,  5,  6);
                        this.glyphs[90] = new Glyph( this, 122, 216,   8,  3,  5, 1,  5,  5);
                        this.glyphs[91] = new Glyph( this, 123,   6,   0,  5, 10, 0,  2,  6);
                        this.glyphs[92] = new Glyph( this, 124,  32,   0,  1, 10, 2,  2,  5);
                        this.glyphs[93] = new Glyph( this, 125,  12,   0,  5, 10, 1,  2,  6);
                        // Slot 94 (126 - 32) is the highest the 95-element array holds. Given a
                        // character outside 32 to 126, drawString computes an index outside 0 to
                        // 94 and throws ArrayIndexOutOfBoundsException.
                        this.glyphs[94] = new Glyph( this, 126, 243,   8,  5,  2, 1,  6,  7);
                }catch (Exception e){
                        // Only a message reaches standard error, and the caller gets a normally
                        // constructed font whose unassigned slots and image remain null.
                        // drawString reading a null slot throws NullPointerException.
                        System.err.println("Problem loading Image : " + e);
                }
        }
}
