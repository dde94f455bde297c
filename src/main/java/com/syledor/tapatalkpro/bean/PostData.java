package com.syledor.tapatalkpro.bean;

/**
 * A post of a topic.
 */
public class PostData {
}
