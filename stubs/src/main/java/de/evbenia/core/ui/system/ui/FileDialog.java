// Stand-in for the host platform: the system's file chooser.
package de.evbenia.core.ui.system.ui;

import java.io.IOException;

import de.evbenia.core.logging.II18nMsg;

/**
 * The file chooser. {@link #answer} is the path the user would choose (null: cancelled); the
 * other fields keep what the last use asked for.
 */
public class FileDialog {

	private static final FileDialog instance = new FileDialog();

	public String answer;

	public II18nMsg title;

	public String fileName;

	public String ext;

	public boolean save;

	public static FileDialog getDefault() {
		return instance;
	}

	public void setTitle(II18nMsg title) {
		this.title = title;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** Asks for a file with that extension, to save or to open; returns the chosen path. */
	public String open(String ext, II18nMsg desc, boolean save) throws IOException {
		this.ext = ext;
		this.save = save;
		return answer;
	}
}
