package com.caldetor.ui.item;

import javax.microedition.lcdui.TextField;

/**
 * One person as a row of SearchResultForm: the text given, read-only. It keeps the person's id and
 * nickname for the form's Select. It is a TextField because MicroEmulator gives the focus (and
 * with it the item's commands and the select key) only to its own interactive items, never to a
 * CustomItem.
 */
public final class FriendItem extends TextField {

	private final int id;
	private final String name;

	/**
	 * @param id the person's id
	 * @param name the person's nickname
	 * @param text what the row shows
	 */
	public FriendItem(int id, String name, String text) {
		super(null, text, text == null || text.length() == 0 ? 1 : text.length(),
				TextField.ANY | TextField.UNEDITABLE);
		this.id = id;
		this.name = name;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The row that has the focus. A TextField is told nothing when it takes the focus, so this is
	 * null; SearchResultForm's Select gets its row as the item the command comes with instead.
	 */
	public static FriendItem getSelected() {
		return null;
	}
}
