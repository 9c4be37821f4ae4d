/*
 * Stand-in for me2day's Java client (not served by any registry): a file to attach to a post.
 * Written from Me2DayController's calls; see STAND-INS.md and the README.
 */
package net.me2day;

import java.io.File;

public class VirtualFile {
	private final File file;

	private VirtualFile(File file) {
		this.file = file;
	}

	public static VirtualFile create(File file) {
		return new VirtualFile(file);
	}

	public File getFile() {
		return file;
	}
}
