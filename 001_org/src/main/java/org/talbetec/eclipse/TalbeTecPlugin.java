/*
 * Activates and stops the TalbeTec plugin. start stores the shared instance, sets the default
 * perspective, loads the external contribution, initializes packages, opens the console,
 * optionally launches CoCoA and then checks the console width setting. stop clears the shared
 * instance and shuts down the CoCoA server and process. Most static helpers (logging, getPluginId,
 * template store) go through getDefault, so they work only between start and stop. The template
 * store, context registry and text tools are created lazily on first request and reused
 * afterwards.
 */
package org.talbetec.eclipse;

import java.io.IOException;

import org.talbetec.eclipse.cocoawrapper.CoCoAProcessManager;
import org.talbetec.eclipse.cocoawrapper.CoCoAServerManager;
import org.talbetec.eclipse.console.TalbeTecConsole;
import org.talbetec.eclipse.core.ACPackageManager;
import org.talbetec.eclipse.editor2.TalbeTecTextTools;
import org.talbetec.eclipse.templates.TalbeTecContextType;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 *
 */
public class TalbeTecPlugin extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "org.talbetec.eclipse"; //$NON-NLS-1$			

    //The shared instance.
	private static TalbeTecPlugin plugin;
	
	/**
	 * Preference key under which the contribution template store keeps user-edited templates in
	 * the plugin preference store.
	 */
	private static final String CUSTOM_TEMPLATES_AC_KEY= "ACTemplates";
		
	private static ContributionContextTypeRegistry fTalbeTecContextRegistry= null;
	private static TemplateStore fTalbeTecTemplateStore;
	 
	/**
	 * Always true here, so debugLog prints every message to standard output.
	 */
	private static boolean DEBUG = true;
	
	private TalbeTecConsole apCoCoAconsole;
	private static CoCoAProcessManager fCoCoAProcessManager;

	private IExternalContribution fTalbeTecContribution;

	private TalbeTecTextTools fTextTools;

	/**
	 * The constructor.
	 */
	public TalbeTecPlugin() {
	}
	
	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		debugLog("Start TalbeTecPlugin");		
		super.start(context);
		// Assigned after super.start so that getDefault works for the preference reads later in
		// this method.
		plugin = this;
		
		PlatformUI.getWorkbench()
		    .getPerspectiveRegistry()
		    .setDefaultPerspective(ITalbeTecConstants.TALBETEC_PERSPECTIVE_ID);

		// Must run before getExternalContribution is used, which returns null until then.
		initContributionExtension();
		
		ACPackageManager.initializeACPackages(false);

		// create console
		
		apCoCoAconsole 	= new TalbeTecConsole("TalbeTec");
		apCoCoAconsole.show(true);
		
		// With autostart on, restartTalbeTec() launches the CoCoA process while the plugin starts.
		if( getDefault().getPreferenceStore().getBoolean( ITalbeTecConstants.PREF_COCOA_AUTOSTART) ){
			CoCoAProcessManager pTalbeTecProcessManager = CoCoAProcessManager.getCoCoAProcessManager();
			
			pTalbeTecProcessManager.restartTalbeTec();
		}
		checkConsoleWidthLimit();
	}
	
	
	/**
	 * Runs on the thread calling start, opening a question dialog with no parent shell.
	 */
	private void checkConsoleWidthLimit() {
		IPreferenceStore aPrefStore = TalbeTecPlugin.getDefault().getPreferenceStore();
		
		boolean doCheck = aPrefStore.getBoolean(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH);
				
		if( doCheck ){
			// Blocks until the user answers and returns true for Yes.
			boolean result = MessageDialog.openQuestion( null, "Warning" ,
					"The width of the TalbeTec output shell is currently limited." +
					"\nThis feature can currently cause TalbeTec to crash." +
					"\nDo you want to disable this feature (recommended).");
			
			if( result )
				aPrefStore.setValue(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH, false);			
		}
	}


	/**
	 * Reads only the first configuration element of the extension point and instantiates its class
	 * attribute; with no element, or if creation fails, the contribution stays null.
	 */
	private void initContributionExtension() {
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		
		fTalbeTecContribution = null;
			
		IConfigurationElement[] config = reg
							.getConfigurationElementsFor("org.talbetec.external.contribution");
		if( 0 == config.length ){
			return;
		}	
		IConfigurationElement e = config[0];
		try {
			fTalbeTecContribution = (IExternalContribution)e.createExecutableExtension("class");

		} catch (CoreException exc) {
			exc.printStackTrace();
		}
		System.out.println("Init Contr Ext done." + ((null == fTalbeTecContribution)?"null":"NN"));

	}


	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Later failures are caught and printed, so a failing CoCoA shutdown does not make stop
		// throw.
		super.stop(context);
		try{
			// After this, getDefault returns null, so static helpers that go through it fail from
			// here on.
			plugin = null;
			debugLog("[TalbeTecPlugin.stop() called]");
			// The server is stopped before the CoCoA process.
			CoCoAServerManager.stopCoCoAServer();
			CoCoAProcessManager pTalbeTecProcessManager = CoCoAProcessManager.getCoCoAProcessManager();		
			pTalbeTecProcessManager.stopTalbeTec();
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static TalbeTecPlugin getDefault() {
		return plugin;
	}
	
	public static TalbeTecPlugin getPlugin() {
		return getDefault();
	}

	public TalbeTecConsole getConsole(){
		return apCoCoAconsole;
	}
	
	public MessageConsole getServerConsole(){
		// Reuses the console named TalbeTec-Server if it is already registered, otherwise creates
		// it.
		return findConsole("TalbeTec-Server");
	}
	
	public static Display getStandardDisplay(){
		// getCurrent is null off the UI thread; the default display is used then.
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		return display;
	}

	public static ImageDescriptor getImageDescriptor(String path){
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	public static CoCoAProcessManager getTalbeTecProcessManager(){
		return CoCoAProcessManager.getCoCoAProcessManager();
	}

	/**
	 * Restarts CoCoA in a job on the UI thread, where CoCoAProcess may open its error dialogs.
	 */
	public void startCoCoAByJob() {
		// schedule returns at once, so the restart happens later on the UI thread, after this
		// method has returned.
		new UIJob("Restart TalbeTec") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				getTalbeTecProcessManager().restartTalbeTec();
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * The text tools shared by all CoCoA editors, created on first use.
	 */
	public TalbeTecTextTools getTextTools() {
		if (fTextTools == null)
			fTextTools = new TalbeTecTextTools(true);
		return fTextTools;
	}
		
	
	/**
	 * Returns the first registered console whose name matches, cast to MessageConsole. Otherwise
	 * it creates one with no image and registers it, so later calls get the same console.
	 */
	private MessageConsole findConsole(String name) {
	      ConsolePlugin plugin = ConsolePlugin.getDefault();
	      IConsoleManager conMan = plugin.getConsoleManager();
	      IConsole[] existing = conMan.getConsoles();
	      for (int i = 0; i < existing.length; i++)
	         if (name.equals(existing[i].getName()))
	            return (MessageConsole) existing[i];
	      //no console found, so create a new one
	      MessageConsole myConsole = new MessageConsole(name, null);
	      conMan.addConsoles(new IConsole[]{myConsole});
	      return myConsole;
	}
	
	public static TemplateStore getTalbeTecTemplateStore() {
		if (fTalbeTecTemplateStore == null) {
			// Built over the lazily created context registry and the plugin preference store, so
			// the plugin must be started.
			fTalbeTecTemplateStore= new ContributionTemplateStore( getTalbeTecContextTypeRegistry(), getDefault().getPreferenceStore(), CUSTOM_TEMPLATES_AC_KEY);
			try {
				fTalbeTecTemplateStore.load();
			} catch (IOException e) {
				// A load failure is logged and rethrown unchecked to the caller; the next call loads again.
				log("Loading TeX template store", e);
				fTalbeTecTemplateStore= null;
				throw new RuntimeException(e);
			}
		}
		return fTalbeTecTemplateStore;
	}
	
	/**
	 * Created on first use with the TalbeTec context type as its only context type.
	 */
	public static ContextTypeRegistry getTalbeTecContextTypeRegistry() {
		if (fTalbeTecContextRegistry == null) {
			fTalbeTecContextRegistry= new ContributionContextTypeRegistry();
			fTalbeTecContextRegistry.addContextType(TalbeTecContextType.AC_CONTEXT_TYPE);
		}
		return fTalbeTecContextRegistry;
	}
	
	
	/**
	 * Builds an ERROR status whose code is also IStatus.ERROR, tagged with the bundle's symbolic
	 * name; the one-argument form passes a null exception.
	 */
	public static IStatus stat(String message, Throwable e) {
		return new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, message, e);
	}

	public static IStatus stat(String message) {
		return stat(message, null);
	}
	
	public static void log(String message, Throwable e) {
		log(message, e, IStatus.ERROR);
	}
	
	
	/**
	 * Severity is reused as the status code, e.g. log(msg, e) sends IStatus.ERROR for both;
	 * getDefault must be non-null.
	 */
	public static void log(String message, Throwable e, int severity) {
			Status status= new Status(severity, getPluginId(), severity, message, e);
			getDefault().getLog().log(status);
	}

	public static void debugLog(String msg){
		if(DEBUG){
			System.out.println(msg);
		}
	}
	
	public static String getPluginId() {
		// getDefault is null before start and after stop, so this call then throws
		// NullPointerException.
		return getDefault().getBundle().getSymbolicName();
	}

	/**
	 * Null until start has run initContributionExtension, and also null when no extension is
	 * registered or its class failed to load.
	 */
	public IExternalContribution getExternalContribution() {
		return fTalbeTecContribution;
	}

}
