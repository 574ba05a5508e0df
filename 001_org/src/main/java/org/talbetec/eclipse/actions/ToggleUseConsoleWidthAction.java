/*
 * Keeps a check-box action in step with the boolean console-width preference in the plugin's
 * preference store, in both directions. The constructor loads an icon, registers the action as a
 * store listener and sets the check state from the store. run writes the user's click into the
 * store, and propertyChange carries outside changes back into the check state. Turning the option
 * on by either path first asks the user to confirm, and a refusal leaves it off. dispose must be
 * called to stop listening.
 */
package org.talbetec.eclipse.actions;

import java.net.URL;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.console.TalbeTecConsole;
import org.talbetec.eclipse.ITalbeTecConstants;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Check-box action that mirrors the boolean preference "org.talbetec.prefUseConsoleWidth". It stays
 * registered as a preference listener until dispose() is called.
 */
public class ToggleUseConsoleWidthAction extends Action implements
		IPropertyChangeListener {

	public ToggleUseConsoleWidthAction(TalbeTecConsole console) {
		super("Set limiting the CoCoA output on or off.", IAction.AS_CHECK_BOX);

		// Falls back to the missing-image descriptor when the bundle or the icon file cannot be
		// found, so the action always has an image.
		ImageDescriptor id = ImageDescriptor.getMissingImageDescriptor();
		Bundle bundle = Platform.getBundle(TalbeTecPlugin.getPluginId());
		if (bundle != null) {
			URL url = FileLocator.find(bundle, new Path(
					 "$nl$/images/LimitWidth.gif"), null);
			if (url != null) {
				id = ImageDescriptor.createFromURL(url);
			}
		}
		
		setImageDescriptor(id);
		setToolTipText("Limit output width.");
	
		// Listen to changes of the preference.
		getPreferenceStore().addPropertyChangeListener(this);
		
		// Sets the check box from the stored value right away instead of waiting for a change
		// event.
		update();
	}

	/**
	 * Reads the store on every call rather than caching, so the store stays the only record of the
	 * setting.
	 */
	private void update() {
		setChecked(getPreferenceStore().getBoolean(
				ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH));
	}

	private IPreferenceStore getPreferenceStore() {
		return TalbeTecPlugin.getPlugin().getPreferenceStore();
	}

	
	/**
	 * Removes the property change listener...
	 */
	public void dispose() {
		getPreferenceStore().removePropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH)) {
			IPreferenceStore preferenceStore = getPreferenceStore();
			// Only a switch to true is questioned. On refusal, false is written back with the
			// listener detached, so that write does not call this method again and ask a second
			// time.
			if (preferenceStore.getBoolean(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH) && !confirmLimitWidth()) {
				preferenceStore.removePropertyChangeListener(this);
				preferenceStore.setValue(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH, false);
				preferenceStore.addPropertyChangeListener(this);
			}
			// Runs whether or not the user refused, so the check box shows the value finally
			// stored.
			update();
		}
	}


	/**
	 * Runs the limit_width action.
	 */
	public void run() {

		IPreferenceStore preferenceStore = getPreferenceStore();
		
		// When a check-box action runs, its check state already shows the user's click, so this
		// asks only when the box was just turned on.
		if (isChecked() && !confirmLimitWidth())
			setChecked(false);

		boolean checked = isChecked();
		// Detaching the listener stops this write from reaching propertyChange, which would ask
		// the same question again.
		preferenceStore.removePropertyChangeListener(this);
		preferenceStore.setValue(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH, checked);
		preferenceStore.addPropertyChangeListener(this);
	}


	/**
	 * Returns true only when the user answers yes in the question dialog.
	 */
	private boolean confirmLimitWidth() {
	    return MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Warning!", 
	    		"Limiting console widht is currently an experimental feature and can cause TalbeTec to crash.\nAre you sure that you want to enable this feature?");
	}
}
