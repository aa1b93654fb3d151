package com.caldetor.ui.item;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One person as a row of SearchResultForm: the text given, highlighted while the row has the
 * focus. It keeps the person's id and nickname for the form's Select, and the row that last took
 * the focus for getSelected.
 */
public final class FriendItem extends CustomItem {

	private static FriendItem selected = null;

	private final int id;
	private final String name;
	private final String text;
	private boolean focused = false;

	/**
	 * @param id the person's id
	 * @param name the person's nickname
	 * @param text what the row shows
	 */
	public FriendItem(int id, String name, String text) {
		super(null);
		this.id = id;
		this.name = name;
		this.text = (text == null ? "" : text);
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	/** The row that has (or last had) the focus, or null before any row took it. */
	public static FriendItem getSelected() {
		return selected;
	}

	protected final int getMinContentWidth() {
		return font().stringWidth(text) + 4;
	}

	protected final int getMinContentHeight() {
		return font().getHeight() + 4;
	}

	protected final int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}

	protected final int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}

	protected final void paint(Graphics g, int w, int h) {
		g.setFont(font());
		if (focused) {
			g.setColor(0x000080);
			g.fillRect(0, 0, w, h);
			g.setColor(0xFFFFFF);
		} else {
			g.setColor(0x000000);
		}
		g.drawString(text, 2, 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Taking the focus makes this row the selected one; there is no traversal inside a row.
	 */
	protected final boolean traverse(int dir, int viewportWidth, int viewportHeight,
			int[] visRect_inout) {
		if (!focused) {
			focused = true;
			selected = this;
			repaint();
		}
		return false;
	}

	protected final void traverseOut() {
		focused = false;
		repaint();
	}

	private static Font font() {
		return Font.getDefaultFont();
	}
}
