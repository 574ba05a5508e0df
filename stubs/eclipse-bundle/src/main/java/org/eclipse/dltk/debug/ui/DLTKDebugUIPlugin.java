// Stand-in for Eclipse DLTK (not served by any registry): DLTKDebugUIPlugin, only the members this project calls.
package org.eclipse.dltk.debug.ui;

import org.eclipse.core.runtime.*;

/** Logging of the script debug UI, into the platform log. */
public final class DLTKDebugUIPlugin {
	public static final String PLUGIN_ID = "org.eclipse.dltk.debug.ui";

	private DLTKDebugUIPlugin() {
	}

	public static void log(Throwable t) {
		IStatus status = t instanceof CoreException ? ((CoreException) t).getStatus()
				: new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(t.getMessage()), t);
		Platform.getLog(DLTKDebugUIPlugin.class).log(status);
	}
}
