/*
 * Supplies the launch configuration dialog with two tabs in this order: the standard environment
 * tab, where per-configuration variables are edited, then the standard common tab; the dialog and
 * mode arguments are not consulted.
 */
package org.talbetec.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class TalbeTecLaunchTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(final ILaunchConfigurationDialog dialog,
			final String mode) {
		EnvironmentTab envTab = new EnvironmentTab();
		CommonTab commonTab = new CommonTab();
		setTabs(new ILaunchConfigurationTab[] { envTab,
 commonTab }); 
	}

}
