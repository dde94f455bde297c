package com.syledor.tapatalkpro.bean;

/**
 * An event posted on the app's event bus: a name and its parameters.
 */
public class EventMessage {
}
