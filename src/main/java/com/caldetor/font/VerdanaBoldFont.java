/*
 * Loads a glyph sheet image from the application's resources and fills all 95 slots of the
 * inherited table with a Glyph each, one per printable ASCII character from space (32) through
 * tilde (126). The inherited drawString finds each character's glyph at index c - 32 and copies
 * that glyph's part of the shared image onto the Graphics. All the setup happens in the
 * constructor, so the font can draw as soon as it is built. If loading throws, the error is
 * printed and the object is still returned, with any fields not yet assigned left null.
 */
package com.caldetor.font;

import javax.microedition.lcdui.Image;

/**
 * Declared final and adds no members of its own; it only sets the protected image and glyphs
 * fields that BitmapFont reads while drawing.
 */
public final class VerdanaBoldFont extends BitmapFont {
        /**
         * BitmapFont stores width and height, and drawString uses them for the clip rectangle (0,
         * 0, width, height) that it resets before each glyph, so they bound the area any glyph can
         * reach.
         */
        public VerdanaBoldFont(int width, int height) {
                super(width, height);
                // One try covers the image load and every glyph assignment, so an exception from
                // any of them skips all the assignments after it.
                try {
                        // Image.createImage with a String reads a resource from the application's
                        // JAR by absolute path and throws IOException if it cannot. Control then
                        // jumps to the catch before any glyph is assigned, so image and all 95
                        // slots stay null. Every glyph below shares this one image.
                        this.image = Image.createImage("/fonts/verdanaBold.jpg");

                        // Each row sits at index code - 32 and passes that code as its second
                        // argument, so this row, at index 0, is the space (32). Each row also
                        // passes this font as its first argument, and the seven numbers after the
                        // code go straight to the Glyph constructor.
                        this.glyphs[ 0] = new Glyph( this,  32,  56,  18,  1,  0, 0, 12,  3);
                        this.glyphs[ 1] = new Glyph( this,  33, 144,   8,  2,  7, 1,  3,  4);
                        this.glyphs[ 2] = new Glyph( this,  34,  20,  19,  5,  3, 0,  2,  5);
                        this.glyphs[ 3] = new Glyph( this,  35, 126,   0,  7,  7, 0,  3,  8);
                        // Index 4 (character 36) is the row drawString reads for line spacing: it
                        // returns y plus this glyph's height plus 1. With a height h here and a
                        // string drawn at y = 20, the next line starts at 21 + h whatever
                        // characters the string holds, so editing this row moves every following
                        // line.
                        this.glyphs[ 4] = new Glyph( this,  36,   0,   0,  5, 10, 0,  2,  6);
                        this.glyphs[ 5] = new Glyph( this,  37, 104,   0, 10,  7, 0,  3, 11);
                        this.glyphs[ 6] = new Glyph( this,  38, 134,   0,  7,  7, 0,  3,  8);
                        this.glyphs[ 7] = new Glyph( this,  39,  32,  19,  2,  3, 0,  2,  3);
                        this.glyphs[ 8] = new Glyph( this,  40,  18,   0,  4, 10, 0,  2,  5);
                        this.glyphs[ 9] = new Glyph( this,  41,  23,   0,  4, 10, 0,  2,  5);
                        this.glyphs[10] = new Glyph( this,  42, 183,   8,  5,  5, 0,  2,  6);
                        this.glyphs[11] = new Glyph( this,  43, 189,   8,  5,  5, 1,  4,  8);
                        this.glyphs[12] = new Glyph( this,  44,  35,  19,  2,  3, 0,  8,  3);
                        this.glyphs[13] = new Glyph( this,  45,  52,  18,  3,  1, 0,  6,  4);
                        this.glyphs[14] = new Glyph( this,  46,  42,  18,  2,  2, 0,  8,  3);
                        this.glyphs[15] = new Glyph( this,  47,  46,   0,  5,  9, 0,  2,  6);
                        // Digits fill indices 16 through 25, since '0' is 48 and 48 - 32 = 16.
                        this.glyphs[16] = new Glyph( this,  48,  14,  11,  5,  7, 0,  3,  6);
                        this.glyphs[17] = new Glyph( this,  49, 251,   0,  4,  7, 1,  3,  6);
                        this.glyphs[18] = new Glyph( this,  50,  20,  11,  5,  7, 0,  3,  6);
                        this.glyphs[19] = new Glyph( this,  51,  26,  11,  5,  7, 0,  3,  6);
                        this.glyphs[20] = new Glyph( this,  52, 174,   0,  6,  7, 0,  3,  6);
                        this.glyphs[21] = new Glyph( this,  53,  32,  11,  5,  7, 0,  3,  6);
                        this.glyphs[22] = new Glyph( this,  54,  38,  10,  5,  7, 0,  3,  6);
                        this.glyphs[23] = new Glyph( this,  55,  44,  10,  5,  7, 0,  3,  6);
                        this.glyphs[24] = new Glyph( this,  56,  50,  10,  5,  7, 0,  3,  6);
                        this.glyphs[25] = new Glyph( this,  57,  56,  10,  5,  7, 0,  3,  6);
                        this.glyphs[26] = new Glyph( this,  58, 252,   8,  2,  5, 1,  5,  4);
                        this.glyphs[27] = new Glyph( this,  59, 162,   8,  2,  6, 1,  5,  4);
                        this.glyphs[28] = new Glyph( this,  60, 150,   8,  5,  6, 1,  4,  8);
                        this.glyphs[29] = new Glyph( this,  61,  26,  19,  5,  3, 1,  5,  8);
                        this.glyphs[30] = new Glyph( this,  62, 156,   8,  5,  6, 1,  4,  8);
                        this.glyphs[31] = new Glyph( this,  63,  62,   9,  5,  7, 0,  3,  6);
                        this.glyphs[32] = new Glyph( this,  64,  62,   0,  8,  8, 0,  3,  9);
                        // Upper-case letters run from index 33 ('A', 65 - 32) to index 58 ('Z', 90
                        // - 32), in the same order as their codes.
                        this.glyphs[33] = new Glyph( this,  65, 142,   0,  7,  7, 0,  3,  8);
                        this.glyphs[34] = new Glyph( this,  66, 181,   0,  6,  7, 0,  3,  7);
                        this.glyphs[35] = new Glyph( this,  67,  68,   9,  5,  7, 0,  3,  6);
                        this.glyphs[36] = new Glyph( this,  68, 188,   0,  6,  7, 0,  3,  7);
                        this.glyphs[37] = new Glyph( this,  69,  74,   9,  5,  7, 0,  3,  6);
                        this.glyphs[38] = new Glyph( this,  70,  80,   9,  5,  7, 0,  3,  6);
                        this.glyphs[39] = new Glyph( this,  71, 195,   0,  6,  7, 0,  3,  7);
                        this.glyphs[40] = new Glyph( this,  72, 202,   0,  6,  7, 0,  3,  7);
                        this.glyphs[41] = new Glyph( this,  73, 134,   8,  4,  7, 0,  3,  5);
                        this.glyphs[42] = new Glyph( this,  74, 139,   8,  4,  7, 0,  3,  5);
                        this.glyphs[43] = new Glyph( this,  75, 209,   0,  6,  7, 0,  3,  7);
                        this.glyphs[44] = new Glyph( this,  76,  86,   9,  5,  7, 0,  3,  6);
                        this.glyphs[45] = new Glyph( this,  77, 150,   0,  7,  7, 0,  3,  8);
                        this.glyphs[46] = new Glyph( this,  78, 216,   0,  6,  7, 0,  3,  7);
                        this.glyphs[47] = new Glyph( this,  79, 158,   0,  7,  7, 0,  3,  8);
                        this.glyphs[48] = new Glyph( this,  80, 223,   0,  6,  7, 0,  3,  7);
                        this.glyphs[49] = new Glyph( this,  81,  38,   0,  7,  9, 0,  3,  8);
                        this.glyphs[50] = new Glyph( this,  82, 166,   0,  7,  7, 0,  3,  7);
                        this.glyphs[51] = new Glyph( this,  83,  92,   9,  5,  7, 0,  3,  6);
                        this.glyphs[52] = new Glyph( this,  84, 230,   0,  6,  7, 0,  3,  6);
                        this.glyphs[53] = new Glyph( this,  85, 237,   0,  6,  7, 0,  3,  7);
                        this.glyphs[54] = new Glyph( this,  86, 244,   0,  6,  7, 0,  3,  7);
                        this.glyphs[55] = new Glyph( this,  87, 115,   0, 10,  7, 0,  3, 11);
                        this.glyphs[56] = new Glyph( this,  88,   0,  11,  6,  7, 0,  3,  7);
                        this.glyphs[57] = new Glyph( this,  89,   7,  11,  6,  7, 0,  3,  7);
                        this.glyphs[58] = new Glyph( this,  90,  98,   9,  5,  7, 0,  3,  6);
                        this.glyphs[59] = new Glyph( this,  91,  28,   0,  3, 10, 1,  2,  5);
                        this.glyphs[60] = new Glyph( this,  92,  52,   0,  5,  9, 0,  2,  6);
                        this.glyphs[61] = new Glyph( this,  93,  32,   0,  3, 10, 1,  2,  5);
                        this.glyphs[62] = new Glyph( this,  94,  13,  19,  6,  3, 1,  3,  8);
                        this.glyphs[63] = new Glyph( this,  95,  45,  18,  6,  1, 0, 11,  6);
                        this.glyphs[64] = new Glyph( this,  96,  38,  18,  3,  2, 2,  2,  6);
                        // Lower-case letters run from index 65 ('a', 97 - 32) to index 90 ('z',
                        // 122 - 32), and codes 123 to 126 take the last four slots.
                        this.glyphs[65] = new Glyph( this,  97, 195,   8,  5,  5, 0,  5,  6);
                        this.glyphs[66] = new Glyph( this,  98,  71,   0,  5,  8, 0,  2,  6);
                        this.glyphs[67] = new Glyph( this,  99, 237,   8,  4,  5, 0,  5,  5);
                        this.glyphs[68] = new Glyph( this, 100,  77,   0,  5,  8, 0,  2,  6);
                        this.glyphs[69] = new Glyph( this, 101, 201,   8,  5,  5, 0,  5,  6);
                        this.glyphs[70] = new Glyph( this, 102,  83,   0,  5,  8, 0,  2,  5);
                        this.glyphs[71] = new Glyph( this, 103, 104,   8,  5,  7, 0,  5,  6);
                        this.glyphs[72] = new Glyph( this, 104,  89,   0,  5,  8, 0,  2,  6);
                        this.glyphs[73] = new Glyph( this, 105, 147,   8,  2,  7, 0,  3,  3);
                        this.glyphs[74] = new Glyph( this, 106,  58,   0,  3,  9, 0,  3,  4);
                        this.glyphs[75] = new Glyph( this, 107,  95,   0,  5,  8, 0,  2,  6);
                        this.glyphs[76] = new Glyph( this, 108, 101,   0,  2,  8, 0,  2,  3);
                        this.glyphs[77] = new Glyph( this, 109, 165,   8,  8,  5, 0,  5,  9);
                        this.glyphs[78] = new Glyph( this, 110, 207,   8,  5,  5, 0,  5,  6);
                        this.glyphs[79] = new Glyph( this, 111, 213,   8,  5,  5, 0,  5,  6);
                        this.glyphs[80] = new Glyph( this, 112, 110,   8,  5,  7, 0,  5,  6);
                        this.glyphs[81] = new Glyph( this, 113, 116,   8,  5,  7, 0,  5,  6);
                        this.glyphs[82] = new Glyph( this, 114, 242,   8,  4,  5, 0,  5,  4);
                        this.glyphs[83] = new Glyph( this, 115, 247,   8,  4,  5, 0,  5,  5);
                        this.glyphs[84] = new Glyph( this, 116, 122,   8,  5,  7, 0,  3,  5);
                        this.glyphs[85] = new Glyph( this, 117, 219,   8,  5,  5, 0,  5,  6);
                        this.glyphs[86] = new Glyph( this, 118, 225,   8,  5,  5, 0,  5,  6);
                        this.glyphs[87] = new Glyph( this, 119, 174,   8,  8,  5, 0,  5,  9);
                        this.glyphs[88] = new Glyph( this, 120, 231,   8,  5,  5, 0,  5,  6);
                        this.glyphs[89] = new Glyph( this, 121, 128,   8,  5,  7, 0,  5,  6);
                        this.glyphs[90] = new Glyph( this, 122,   0,  19,  4,  5, 0,  5,  5);
                        this.glyphs[91] = new Glyph( this, 123,   6,   0,  5, 10, 0,  2,  6);
                        this.glyphs[92] = new Glyph( this, 124,  36,   0,  1, 10, 2,  2,  5);
                        this.glyphs[93] = new Glyph( this, 125,  12,   0,  5, 10, 0,  2,  6);
                        // Index 94 (tilde) is the last slot, so 95 rows fill 95 slots. A character
                        // above 126, such as 127, gives index 95, and one below 32 gives a
                        // negative index; either makes drawString throw
                        // ArrayIndexOutOfBoundsException.
                        this.glyphs[94] = new Glyph( this, 126,   5,  19,  7,  3, 0,  6,  8);
                }catch (Exception e){
                        // The catch only prints to standard error and the constructor still
                        // returns normally. Any slot not yet assigned stays null, so drawString
                        // reaching such a character throws NullPointerException.
                        System.err.println("Problem loading Image : " + e);
                }
        }
}
