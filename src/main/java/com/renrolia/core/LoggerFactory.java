/*
 * Supplies loggers for the logger-provider contract, returning a new AndroidLogger on every call.
 */
package com.renrolia.core;

import unnamed.AndroidLogger;
import unnamed.Logger;
import unnamed.LoggerProvider;

public class LoggerFactory implements LoggerProvider {

	@Override
	public Logger createLogger() {
		return new AndroidLogger();
	}
}
