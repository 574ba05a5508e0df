package org.talbetec.eclipse.cocoawrapper;

/**
 * Use this interface as a receiver to update UI elements
 * according to the state of a computation.
 */

public interface IComputationListener
{
	/**
	 * The method will be invoked when
	 * the computation is about to be started
	 */
	public void computationStarted();
	
	/**
	 * The method will be invoked when
	 * the computation has finished and all results are collected.
	 * 
	 */
	public void computationFinished();
	
	/**
	 * The method will be invoked when
	 * the computation was interrupted before it has finished
	 */
	public void computationInterrupted();

}
