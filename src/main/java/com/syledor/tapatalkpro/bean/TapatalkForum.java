package com.syledor.tapatalkpro.bean;

/**
 * A forum as the directory and the local store know it.
 */
public class TapatalkForum {
}
