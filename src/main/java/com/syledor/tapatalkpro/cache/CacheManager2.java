package com.syledor.tapatalkpro.cache;

public class CacheManager2 {
}
