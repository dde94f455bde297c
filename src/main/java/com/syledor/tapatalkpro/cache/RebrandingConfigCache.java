package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.RebrandingConfig;

import java.io.Serializable;

/**
 * The rebranding config as RebrandingManager keeps it in its cache file, with the time it was
 * written.
 */
public class RebrandingConfigCache implements Serializable {
    private static final long serialVersionUID = 1L;

    public RebrandingConfig rebrandingConfig;
    /**
     * The constructor leaves this at 0. It holds a real time only once set.
     */
    public long writeTime;

    public RebrandingConfigCache(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }
}
