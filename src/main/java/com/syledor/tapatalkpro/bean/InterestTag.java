package com.syledor.tapatalkpro.bean;

/**
 * An interest tag of the directory.
 */
public class InterestTag {
}
