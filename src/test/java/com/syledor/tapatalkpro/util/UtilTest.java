/*
 * Groups small checks of the utility classes. It covers theme resource choice from the dark-theme
 * preference, StringUtils empty, parse and relative-time helpers, and NumberFormatter. It also
 * covers StreamUtil header sniffing, the room-deletion event on EventBus, BlockedRoomCheck room
 * ids and BBcodeUtil emoji conversion. Each test calls static helpers directly with the
 * application context. Only the theme test writes shared preferences.
 */
package com.syledor.tapatalkpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tapatalkpro.util.tk.NumberFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void themePickFollowsTheDarkSetting() {
		// With no dark preference stored, the first resource id is returned.
		assertEquals(1, ThemeUtil.getThemedResource(context, 1, 2));
		// commit writes synchronously, so the very next read sees the dark setting.
		PrefsUtil.getPrefs(context).edit().putBoolean(ThemeSettings.KEY_DARK_THEME, true).commit();
		assertEquals(2, ThemeUtil.getThemedResource(context, 1, 2));
		assertFalse(ThemeSettings.isLightTheme(context));
	}

	@Test
	public void emptyChecksAndNumbers() {
		// null and "" count as empty, but a single space does not, so isEmpty does no trimming.
		assertTrue(StringUtils.isEmpty((CharSequence) null));
		assertTrue(StringUtils.isEmpty(""));
		assertFalse(StringUtils.isEmpty(" "));
		// parseInt trims surrounding spaces and falls back to 0 on non-numeric text.
		assertEquals(42, StringUtils.parseInt(" 42 "));
		assertEquals(0, StringUtils.parseInt("abc"));
		assertEquals("950", NumberFormatter.format(950));
		// 1250 becomes 1.2K with one decimal. 3000000 becomes 3M with no decimal part.
		assertEquals("1.2K", NumberFormatter.format(1250));
		assertEquals("3M", NumberFormatter.format(3000000));
	}

	@Test
	public void timeIsShortUnderAWeek() {
		long now = System.currentTimeMillis() / 1000L;
		// formatTime takes seconds since the epoch, which is why the millisecond clock is divided
		// by 1000.
		assertEquals("5m", StringUtils.formatTime(context, now - 5 * 60));
		assertEquals("3h", StringUtils.formatTime(context, now - 3 * 3600));
		assertEquals("2d", StringUtils.formatTime(context, now - 2 * 86400));
	}

	@Test
	public void imageTypeIsReadFromTheHeader() throws Exception {
		// The type is decided from the first bytes of the stream, not from any file name.
		assertEquals(StreamUtil.GIF_MIME_TYPE, StreamUtil.getMimeType(new ByteArrayInputStream("GIF89a..".getBytes("US-ASCII"))));
		assertEquals(".png", StreamUtil.getExtension(new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10})));
		// Two bytes that match no known header give TYPE_OTHER rather than an error.
		assertEquals(StreamUtil.TYPE_OTHER, StreamUtil.getFileType(new ByteArrayInputStream(new byte[] {1, 2})));
	}
	public static class Received {
		final List<EventMessage> events = new ArrayList<>();

		@Subscribe
		public void onEvent(EventMessage message) {
			events.add(message);
		}
	}

	@Test
	public void roomDeletionReachesTheInboxUnderItsEventName() {
		Received inbox = new Received();
		EventBus.getDefault().register(inbox);
		try {
			NavigationUtil.notifyRoomsDeleted(new String[] {"room-1"});
		} finally {
			EventBus.getDefault().unregister(inbox);
		}
		// The event name is the app package, a pipe, then delete_chatroom. The ids arrive as a
		// String array under threadid.
		assertEquals("com.tapatalk.adkgamerscom|delete_chatroom", inbox.events.get(0).getEventName());
		assertEquals("room-1", ((String[]) inbox.events.get(0).getParams().get("threadid"))[0]);
	}

	@Test
	public void forumRoomIdsCarryTheForumId() {
		// A room id built from a forum id is recognised as a forum room and gives back 42.
		String room = BlockedRoomCheck.toRoomId("42");
		assertTrue(BlockedRoomCheck.isForumRoom(room));
		assertEquals(42, BlockedRoomCheck.getForumId(room));
		assertFalse(BlockedRoomCheck.isForumRoom("a1b2c3"));
		// An id that is not a forum room gives forum id 0.
		assertEquals(0, BlockedRoomCheck.getForumId("a1b2c3"));
	}

	@Test
	public void smiliesBecomeEmojiImagesOnlyAsWords() {
		// The standalone ":)" becomes [emoji1] while the URL is left as it is. The second call
		// turns that bbcode into an img tag.
		String bbcode = BBcodeUtil.parseEmojiForNotificationMsg("hi :) see http://x.example");
		assertEquals("hi [emoji1] see http://x.example", bbcode);
		assertEquals("hi <img src=\"emoji1\"/> see http://x.example", BBcodeUtil.parseAllEmoji(bbcode));
	}
}
