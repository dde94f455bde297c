/*
 * Checks which saved rebranding configs RebrandingManager hands out for a forum, and that clearing
 * its cache removes the saved one.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RebrandingManagerTest {

    /**
     * Parses the JSON through RebrandingConfig.getConfig; the configs below differ only in
     * purchase and tabs.
     */
    private static RebrandingConfig config(String json) throws Exception {
        return RebrandingConfig.getConfig(new JSONObject(json));
    }

    @Test
    public void onlyAPaidCachedConfigWithTabsIsUsed() throws Exception {
        RebrandingManager manager = new RebrandingManager();
        TapatalkForum forum = new TapatalkForum();
        // An unpurchased config is not used, even though it has a tab.
        manager.saveConfig(config("{\"purchase\":false,\"tabs\":[{\"tab_id\":1092,\"display_name\":\"Talk\"}]}"));
        assertNull(manager.getConfigForForum(forum));
        // A purchased config with an empty tabs list is not used either.
        manager.saveConfig(config("{\"purchase\":true,\"tabs\":[]}"));
        assertNull(manager.getConfigForForum(forum));
        // A config with purchase true and at least one tab is returned, and its first tab reads
        // Talk.
        manager.saveConfig(config("{\"purchase\":true,\"tabs\":[{\"tab_id\":1092,\"display_name\":\"Talk\"}]}"));
        assertEquals("Talk", manager.getConfigForForum(forum).getTabList().get(0).getDisplayName());
        // clearCache also removes what loadCachedConfig reads back.
        manager.clearCache();
        assertNull(manager.loadCachedConfig());
    }
}
