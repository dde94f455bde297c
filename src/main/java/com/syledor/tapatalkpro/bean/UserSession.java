package com.syledor.tapatalkpro.bean;

/**
 * The signed-in directory account of this device.
 */
public class UserSession {
}
