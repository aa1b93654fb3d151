package com.caldetor.font;

/**
 * One character of a bitmap font: where it lies in the font image, where it is drawn relative to
 * the pen, and how far the pen then moves.
 */
public final class Glyph {

        private final int sourceX;
        private final int sourceY;
        private final int width;
        private final int height;
        private final int offsetX;
        private final int offsetY;
        private final int advance;

        public Glyph(BitmapFont font, int code, int sourceX, int sourceY, int width, int height,
                        int offsetX, int offsetY, int advance) {
                this.sourceX = sourceX;
                this.sourceY = sourceY;
                this.width = width;
                this.height = height;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
                this.advance = advance;
        }

        public final int getSourceX() { return sourceX; }

        public final int getSourceY() { return sourceY; }

        public final int getWidth() { return width; }

        public final int getHeight() { return height; }

        public final int getOffsetX() { return offsetX; }

        public final int getOffsetY() { return offsetY; }

        public final int getAdvance() { return advance; }
}
