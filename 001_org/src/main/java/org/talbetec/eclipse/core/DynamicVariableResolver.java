package org.talbetec.eclipse.core;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.IExternalContribution;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

public class DynamicVariableResolver implements IDynamicVariableResolver {

	/**
	 * Both parameters are ignored. The result is always the external contribution's path for
	 * "org.talbetec.path.cocoa_text".
	 */
	public String resolveValue(IDynamicVariable variable, 
			String argument) throws CoreException {

		return TalbeTecPlugin.getDefault().getExternalContribution().getPathFor(IExternalContribution.PROPERTY_COCOA_TEXT_PATH);
	}

}
