package com.syledor.tapatalkpro.ics;

/** A screen of a host's own back stack. */
public class NavigationItem {
}
