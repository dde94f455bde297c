package com.syledor.tapatalkpro.bean;

/**
 * A forum user as lists and profiles show it.
 */
public class UserBean {
}
