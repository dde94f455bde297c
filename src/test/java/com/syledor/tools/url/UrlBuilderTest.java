/*
 * Checks the API address builders while a signed-in session is saved. Account-bound addresses get
 * the account id and token added as query parameters, with the token percent-encoded. The forum
 * lookup address carries only its own parameters.
 */
package com.syledor.tools.url;

import static org.junit.Assert.assertEquals;

import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Before
    public void signIn() throws Exception {
        UserSession.getInstance().saveUserInfo(new JSONObject("{\"au_id\":42,\"token\":\"t k\"}"), true);
    }

    @Test
    public void apiAddressesCarryTheAccountAndTheirParameters() {
        // The account id and token are appended after the address's existing query.
        assertEquals("https://sso.example/api/sso/dynamic_token/create?fid=5&au_id=42&token=t%20k",
                ApiUrlHelper.buildUrl(RuntimeEnvironment.getApplication(), "https://sso.example/api/sso/dynamic_token/create?fid=5"));
        assertEquals("https://api.pushservice.example/api/user/push_settings/update?au_id=42&token=t%20k&NT_FOLLOW=0",
                UrlBuilder.getPushSettingUrl(RuntimeEnvironment.getApplication(), "NT_FOLLOW", 0));
        // Arguments given as -1 are left out, while the two zeros appear as trending and
        // trending_push.
        assertEquals("https://api.pushservice.example/api/user/forum_push_settings/update?au_id=42&token=t%20k&fid=9"
                        + "&trending=0&trending_push=0",
                UrlBuilder.getForumPushSettingUrl(RuntimeEnvironment.getApplication(), "9", -1, 0, 0, -1));
        // The url argument is fully encoded, the empty string adds no parameter, and false becomes
        // social=0.
        assertEquals("https://apis.forumhub.example/api/user/follow?au_id=42&token=t%20k&target_au_id=7"
                        + "&url=http%3A%2F%2Ff.example&fuid=3&username=bob&state=1&social=0",
                UrlBuilder.buildFollowUrl(RuntimeEnvironment.getApplication(), "http://f.example", "3", "7", "bob", 1, "", false));
    }

    @Test
    public void theForumAddressNeedsNoAccount() {
        // The whole forum address, including its own query, is encoded into one url parameter,
        // followed by the mode.
        assertEquals("https://apis.forumhub.example/api/forum/get_by_url?url=http%3A%2F%2Fforum.example%2Fa%3Fb%3D1&mode=2",
                UrlBuilder.buildForumUrl("http://forum.example/a?b=1", 2));
    }
}
