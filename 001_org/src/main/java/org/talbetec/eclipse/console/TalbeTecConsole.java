package org.talbetec.eclipse.console;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.cocoawrapper.CoCoAProcessManager;
import org.talbetec.eclipse.ITalbeTecConstants;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleListener;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Message console showing commands, responses and errors in different colors.
 */
public class TalbeTecConsole extends MessageConsole implements IPropertyChangeListener, ICoCoAConsole
{
	/**
	 * Show console when there is output?
	 */
	private boolean showOnMessage= true;

	/**
	 * Document
	 */
	private ConsoleDocument document;

	/**
	 * Console manager of the plug in.
	 */
	private IConsoleManager consoleManager;

	

	/**
	 * Denotes whether the console is visible to the user.
	 */
	private boolean visible= false;

	/**
	 * whether basic initialization has been completed
	 */
	private boolean initialized= false;

	/**
	 * Console stream for commands
	 */
	private MessageConsoleStream commandStream;

	/**
	 * Console stream for responses
	 */
	private MessageConsoleStream messageStream;

	/**
	 * Console stream for error messages
	 */
	private MessageConsoleStream errorStream;

	

	

	/**
	 * The message stream color
	 */
	private Color messageColor;

	private Color commandColor;

	/**
	 * The error stream color
	 */
	private Color errorColor;

	/**
	 * The preference listener keeps colours, font and width in step with the preferences.
	 */
	public TalbeTecConsole(String name)
	{
		super(name, TalbeTecPlugin.getImageDescriptor(ITalbeTecConstants.IMG_AC)); //$NON-NLS-1$
		
		document= new ConsoleDocument();
		consoleManager= ConsolePlugin.getDefault().getConsoleManager();
		updateWidth();
		TalbeTecPlugin.getPlugin().getPreferenceStore().addPropertyChangeListener(this);
		addPatternMatchListener(CoCoAProcessManager.getCoCoAProcessManager());
	}

	/**
	 * @see org.eclipse.ui.console.IOConsole#init()
	 */
	protected void init()
	{
		super.init();
		updateFont();
		// Streams are created later on the display thread. Until dump runs, appended lines are
		// kept in the document.
		TalbeTecPlugin.getStandardDisplay().asyncExec(new Runnable()
		{

			public void run()
			{

				JFaceResources.getFontRegistry().addListener(TalbeTecConsole.this);
				initializeStreams();
				dump();

			}

		});

	}

	/**
	 * Create console streams and set default colors.
	 */
	private void initializeStreams()
	{
		TalbeTecPlugin.debugLog("Initialize streams..."); //$NON-NLS-1$		
		synchronized (document)
		{
			// Guards against a repeated init creating extra streams and colours. The error colour
			// is fixed rather than taken from preferences.
			if (!initialized)
			{
				commandStream= this.newMessageStream();
				errorStream= this.newMessageStream();
				messageStream = this.newMessageStream();
				commandColor= createColor(TalbeTecPlugin.getStandardDisplay(), ITalbeTecConstants.PREF_COMMANDS_COLOR);
				commandStream.setColor(commandColor);
				messageColor= createColor(TalbeTecPlugin.getStandardDisplay(), ITalbeTecConstants.PREF_RESPONSE_COLOR);
				messageStream.setColor(messageColor);
				errorColor= new Color(TalbeTecPlugin.getStandardDisplay(), new RGB(200, 0, 0));
				errorStream.setColor(errorColor);

				initialized= true;
			}
		}
	}

	/**
	 * Writes the lines buffered so far to the streams and marks the console visible.
	 */
	private void dump()
	{
		synchronized (document)
		{
			// Set under the document lock, so each appendLine either buffers before the replay or
			// prints after it. No line is lost, and order is kept.
			visible= true;
			ConsoleDocument.ConsoleLine lines[]= document.getLines();
			for (int i= 0; i < lines.length; i++)
			{
				ConsoleDocument.ConsoleLine line= lines[i];
				appendLine(line.type, line.line);
			}
			document.clear();

		}
	}
	
	/**
	 * Commands, responses and errors map to line types 0, 1 and 2 in appendLine.
	 */
	public synchronized void appendCommands(String command)
	{
		appendLine(0, command);
	}

	public synchronized void appendError(String error)
	{
		appendLine(2, error);
	}

	/**
	 * Appends text to this console.
	 * 
	 * @param lineType
	 *            0 for a command, 1 for a response, 2 for an error
	 * @param text
	 *            text to append
	 */
	protected void appendLine(final int lineType, final String text)
	{

		showConsole();
				synchronized (document)
				{
					if (visible)
					{
						// Other line types are dropped once visible, but they are buffered while
						// hidden.
						switch (lineType)
						{
							case 0:
								commandStream.print(text);
								break;
							case 1:
								messageStream.print(text);
								break;
							case 2:
								errorStream.print(text);
								break;
						}
					}
					else
						
					{
						document.appendConsoleLine(lineType, text);
					}
				}

	}

	/**
	 * Shows the console in the UI.
	 */
	private void showConsole()
	{
		show(false);
	}

	/**
	 * Shows the console view.
	 */
	public void show(boolean force)
	{
		if (force || showOnMessage)
		{
			// Only a console not yet marked visible goes through the factory, which registers it
			// with the manager if needed.
			if (visible)
			{
				consoleManager.showConsoleView(this);

			}
			else
			{
				TalbeTecConsoleFactory.showConsole(this);
			}
		}
	}

	/**
	 * Creates and returns the colour specified by the given preference key in the given display.
	 * 
	 * @param display
	 *            display the color will be used in
	 * @param preferenceKey
	 *            the preference key for the color
	 * @return the color corresponding to the key in the preference store
	 */
	private Color createColor(Display display, String preferenceKey)
	{
		RGB rgb= PreferenceConverter.getColor(TalbeTecPlugin.getPlugin().getPreferenceStore(), preferenceKey);
		return new Color(display, rgb);
	}

	/**
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		String type= event.getProperty();
		// Before initializeStreams there are no streams yet; it reads the colours itself.
		if(type.equals(ITalbeTecConstants.PREF_COMMANDS_COLOR) && initialized)
		{
			Color color= createColor(TalbeTecPlugin.getStandardDisplay(), ITalbeTecConstants.PREF_COMMANDS_COLOR);
			// The stream gets the new colour before the old one is disposed, so it never holds a
			// disposed colour.
			commandStream.setColor(color);
			commandColor.dispose();
			commandColor= color;
		}
		else if (type.equals(ITalbeTecConstants.PREF_RESPONSE_COLOR) && initialized)
		{
			Color color= createColor(TalbeTecPlugin.getStandardDisplay(), ITalbeTecConstants.PREF_RESPONSE_COLOR);
			messageStream.setColor(color);
			messageColor.dispose();
			messageColor= color;
		}	
		else if (type.equals("org.talbetec.eclipse.fontDefinition.ApCoCoAconsole"))
		{
			updateFont();
		}
		else if (type.equals(ITalbeTecConstants.PREF_CONSOLE_WIDTH) || type.equals(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH))
		{
			updateWidth();
		}
	}
	
	private void updateWidth(){
		boolean useWidth = TalbeTecPlugin.getPlugin().getPreferenceStore().getBoolean(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH);
		int consoleWidth = TalbeTecPlugin.getPlugin().getPreferenceStore().getInt(ITalbeTecConstants.PREF_CONSOLE_WIDTH);
		if (useWidth){
			setConsoleWidth(consoleWidth);
		}else{
			// A width of 0 turns off the fixed console width.
			setConsoleWidth(0);
		}
	}
	
	private void updateFont()
	{
		setFont(PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry()
				.get("org.talbetec.eclipse.fontDefinition.ApCoCoAconsole"));

	}
	
	public void shutdown()
	{
		super.dispose();
		
		// The colours exist only after initializeStreams has run.
		if (commandColor != null)
		commandColor.dispose();
		if (messageColor != null)
		messageColor.dispose();
		if (errorColor != null)
		errorColor.dispose();
		
		TalbeTecPlugin.getPlugin().getPreferenceStore().removePropertyChangeListener(this);
		JFaceResources.getFontRegistry().removeListener(this);
	}

	public class MyLifecycle implements IConsoleListener
	{

		/**
		 * @see org.eclipse.ui.console.IConsoleListener#consolesAdded(org.eclipse.ui.console.IConsole[])
		 */
		public void consolesAdded(IConsole[] consoles)
		{
			for (int i= 0; i < consoles.length; i++)
			{
				if (consoles[i] == TalbeTecConsole.this)
				{
					init();
				}
			}
		}

		/**
		 * @see org.eclipse.ui.console.IConsoleListener#consolesRemoved(org.eclipse.ui.console.IConsole[])
		 */
		public void consolesRemoved(IConsole[] consoles)
		{
			for (int i= 0; i < consoles.length; i++)
			{
				if (consoles[i] == TalbeTecConsole.this)
				{
					// The listener unregisters itself before disposing, so it handles this
					// console's removal once.
					ConsolePlugin.getDefault().getConsoleManager().removeConsoleListener(this);
					dispose();
				}
			}
		}
	}
	
	/**
	 * Returns only lines still buffered in the document; dump clears them, so once visible this is
	 * empty.
	 */
	public String getContent() {
		StringBuffer buffer= new StringBuffer();
		ConsoleDocument.ConsoleLine lines[]= document.getLines();
		for (int i= 0; i < lines.length; i++) {
			buffer.append(lines[i].line);
		}
		return buffer.toString();
	}

	public synchronized void appendResponse(String response) {
		this.appendLine(1, response);
	}
}
