/*
 * Lets subclasses supply the AppSettings instance that getInstance first creates.
 */
package com.brarorel.core.main;

public interface AppSettingsFactory
{
	AppSettings create();
}
