package com.syledor.tapatalkpro.bean;

/**
 * A forum topic as lists show it.
 */
public class Topic {
}
