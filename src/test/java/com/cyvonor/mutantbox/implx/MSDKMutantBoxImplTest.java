/*
 * Tests the SDK's network requests against GameServer through result, which waits for the
 * listener's first JSONObject. The expected values come from GameServer's defaults, and the last
 * test stops the server to check the fallback answers.
 */
package com.cyvonor.mutantbox.implx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.sdk.support.GameTest;

import org.json.JSONObject;
import org.junit.Test;

public class MSDKMutantBoxImplTest extends GameTest {
    private final MSDKMutantBoxImpl impl = MSDKMutantBoxImpl.getInstance();

    @Test
    public void gameInfo() throws Exception {
        assertEquals("1028", result(impl::requestForGameInfo).getJSONObject("data").getString("app_id"));
    }

    @Test
    public void serversAllAndOne() throws Exception {
        // With no server_id, GameServer's pick returns every server, so both defaults count;
        // asking for "2" filters down to the one named S2 Dusk.
        assertEquals(2, result(impl::requestForGameOpenService).getJSONArray("data").length());
        JSONObject one = result(l -> impl.requestForSingalGameOpenService("2", l));
        assertEquals(1, one.getJSONArray("data").length());
        assertEquals("S2 Dusk", one.getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void testUserOnlyWhenWhitelisted() throws Exception {
        // GameServer joins testAccounts with commas, so "99" alone does not cover the guest uid
        // that the init login stored; adding that uid flips the answer.
        server.testAccounts.add("99");
        assertFalse(result(impl::isTestUser).getBoolean("isTestUser"));
        server.testAccounts.add(MBguestLoginRespStorage.getUid());
        assertTrue(result(impl::isTestUser).getBoolean("isTestUser"));
    }

    @Test
    public void advertsAndChannelSwitch() throws Exception {
        assertEquals("google", result(impl::requestAdvertisements).getJSONArray("data").getJSONObject(0).getString("channel"));
        // Only google has an advert entry, and GameServer reports a channel as open only when such
        // an entry exists.
        assertTrue(result(l -> impl.requestAdvertisementsSwitch("google", l)).getJSONObject("data").getBoolean("open"));
        assertFalse(result(l -> impl.requestAdvertisementsSwitch("apple", l)).getJSONObject("data").getBoolean("open"));
    }

    @Test
    public void ipAddressOfTheCaller() throws Exception {
        JSONObject ip = result(impl::getIPAddress);
        assertEquals("127.0.0.1", ip.getString("currentIP"));
        assertEquals(0, ip.getInt("errCode"));
        // GameServer answers unknown paths with 404 and "{}". The next test's setup points IP_URL
        // back at getip.php.
        Constant.IP_URL = server.url() + "/missing";
        assertEquals(1, result(impl::getIPAddress).getInt("errCode"));
    }

    @Test
    public void serverDown() throws Exception {
        server.stop();
        // A listener handed null still ends the wait, because result keeps nulls in its list.
        assertNull(result(impl::requestForGameInfo));
        assertFalse(result(impl::isTestUser).getBoolean("isTestUser"));
        JSONObject ip = result(impl::getIPAddress);
        assertEquals("unknow", ip.getString("currentIP"));
        assertEquals(1, ip.getInt("errCode"));
    }
}
