package com.syledor.tools.callback;

/**
 * A fragment that work started for its activity (e.g. an avatar upload) hands its result to.
 */
public interface ActivityAttachListener {
	/**
	 * result is untyped; a receiver tells what it holds by code.
	 */
	void sendResultMessage(int code, Object result);
}
