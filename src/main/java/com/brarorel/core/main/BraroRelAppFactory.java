package com.brarorel.core.main;

/**
 * Assigned to BraroRelApp.factory and used when getInstance runs before onCreate has stored an
 * instance.
 */
public interface BraroRelAppFactory
{
	BraroRelApp getApp();
}
