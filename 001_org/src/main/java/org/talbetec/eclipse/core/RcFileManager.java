package org.talbetec.eclipse.core;

import java.io.File;
import java.io.IOException;

import org.talbetec.eclipse.ITalbeTecConstants;
import org.talbetec.eclipse.TalbeTecPlugin;

/**
 * CoCoA is started with COCOARC set to the cocoaRcPath preference; this makes sure that file is there.
 */
public class RcFileManager {

	/**
	 * Creates the rc file, empty, when the preference names a file that does not exist. An existing
	 * file is left alone, and an empty preference does nothing.
	 */
	public static void initRcFile() {
		String rcPath = TalbeTecPlugin.getDefault().getPreferenceStore().getString(ITalbeTecConstants.PREF_AC_COCOARC_PATH);
		if (rcPath == null || rcPath.trim().equals(""))
			return;
		File rcFile = new File(rcPath.trim());
		if (rcFile.exists())
			return;
		try {
			if (rcFile.getParentFile() != null)
				rcFile.getParentFile().mkdirs();
			rcFile.createNewFile();
		} catch (IOException e) {
			TalbeTecPlugin.log("Could not create the CoCoA rc file " + rcFile, e);
		}
	}
}
