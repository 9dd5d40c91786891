// Stand-in for TagCloudLinkView's Tag (com.ns.developer.tagview.entity): one tag, an id and its text.
package com.ns.developer.tagview.entity;

public class Tag {

	private int id;
	private String text;

	public Tag(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
