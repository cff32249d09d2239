package com.brarorel.core.social;

/**
 * Gives a fresh callback for the last request of a posting chain.
 */
public interface ErrorListenerProvider {

	BaseErrorListener getErrorListener();
}
