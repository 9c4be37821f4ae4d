/*
 * Stand-in for me2day's Java client (not served by any registry): the post to send.
 * Written from Me2DayController's calls; see STAND-INS.md and the README.
 */
package net.me2day.entity;

import net.me2day.VirtualFile;

public class Post {
	private String body;
	private int iconIndex;
	private VirtualFile attachment;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getIconIndex() {
		return iconIndex;
	}

	public void setIconIndex(int iconIndex) {
		this.iconIndex = iconIndex;
	}

	public VirtualFile getAttachment() {
		return attachment;
	}

	public void setAttachment(VirtualFile attachment) {
		this.attachment = attachment;
	}
}
