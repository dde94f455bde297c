package com.syledor.tapatalkpro.util;

import android.net.Uri;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BBcode and HTML conversions of post and message text. An emoji is written [emojiN] in text and
 * drawn by the drawable named emojiN (see EmojiImageGetter).
 */
public class BBcodeUtil {

	/**
	 * Group 1 is the drawable name, e.g. "[emoji12]" gives "emoji12".
	 */
	private static final Pattern EMOJI = Pattern.compile("\\[(emoji\\d+)\\]");

	/** The text smilies every forum offers, and the emoji each stands for. */
	private static final String[][] PUBLIC_SMILIES = {
			{":)", "[emoji1]"}, {":-)", "[emoji1]"}, {":(", "[emoji2]"}, {":-(", "[emoji2]"},
			{":D", "[emoji3]"}, {":-D", "[emoji3]"}, {";)", "[emoji4]"}, {";-)", "[emoji4]"},
			{":P", "[emoji5]"}, {":-P", "[emoji5]"}, {":o", "[emoji6]"}, {":-o", "[emoji6]"},
			{":'(", "[emoji7]"}, {"<3", "[emoji8]"},
	};

	/** Every emoji BBcode as an image tag, for Html.fromHtml with an EmojiImageGetter. */
	public static String parseAllEmoji(String text) {
		// Only brackets holding emoji plus digits become images; other brackets stay as text.
		return EMOJI.matcher(text).replaceAll("<img src=\"$1\"/>");
	}

	/**
	 * The forums' public smilies in the text as emoji BBcode. A smiley counts only as a word of its
	 * own, so addresses such as "http://" keep their colons.
	 */
	public static String parseEmojiForNotificationMsg(String text) {
		for (String[] smiley : PUBLIC_SMILIES) {
			// The lookarounds keep the surrounding spaces in place. Quote and quoteReplacement
			// stop ")" and "(" in a smiley from acting as regex syntax. Example: "ok :) now"
			// becomes "ok [emoji1] now", but "x:)" stays. The match is case-sensitive, so ":O" is
			// not replaced.
			text = text.replaceAll("(^|(?<=\\s))" + Pattern.quote(smiley[0]) + "(?=\\s|$)", Matcher.quoteReplacement(smiley[1]));
		}
		return text;
	}

	/** A feed card's short content as HTML, its smilies and emoji drawn as emoji images. */
	public static String parseEmojiForFeed(String text, Topic topic) {
		// Smilies must become BBcode first so the second pass turns them into images too.
		return parseAllEmoji(parseEmojiForNotificationMsg(text));
	}

	/**
	 * CASE_INSENSITIVE matches [IMG] as well as [img], and DOTALL lets an address span lines. The
	 * lazy group ends each match at its first closing tag.
	 */
	private static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Text with BBcode as elements in order: each [IMG] as an IMG element with its address, the
	 * text between as TEXT elements. The forum and the display flags do not change the split.
	 */
	public java.util.ArrayList<BBElement> process(String text, com.syledor.tapatalkpro.bean.ForumStatus forumStatus,
			boolean quote, boolean preview, boolean feed, int level, Object host) {
		java.util.ArrayList<BBElement> elements = new java.util.ArrayList<BBElement>();
		Matcher m = IMG.matcher(text);
		int start = 0;
		// Only text before a match becomes a TEXT element, so adjacent images add no empty
		// elements between them.
		while (m.find()) {
			if (m.start() > start) elements.add(new BBElement("TEXT", text.substring(start, m.start()), null));
			// The address is trimmed of surrounding whitespace.
			elements.add(new BBElement("IMG", m.group(1).trim(), null));
			start = m.end();
		}
		// Text after the last image; empty input gives an empty list.
		if (start < text.length()) elements.add(new BBElement("TEXT", text.substring(start), null));
		return elements;
	}

	/** The same split as one HTML text: the text as it stands, each [IMG] an image tag (html: for Html.fromHtml). */
	public CharSequence process(String text, com.syledor.tapatalkpro.bean.ForumStatus forumStatus,
			boolean quote, boolean preview, boolean feed, int level, Object host, boolean html) {
		StringBuilder out = new StringBuilder();
		for (BBElement element : process(text, forumStatus, quote, preview, feed, level, host)) {
			// IMG elements become image tags with their trimmed address; TEXT values are appended
			// as they stand.
			out.append("IMG".equals(element.getType()) ? "<img src=\"" + element.getValue() + "\"/>" : element.getValue());
		}
		return out.toString();
	}

	/** One element of parsed post BBcode: its tag (e.g. IMG, IMAGELINK), value and description. */
	public static class BBElement {
		private final String type;
		private final String value;
		private final String description;

		public BBElement(String type, String value, String description) {
			this.type = type;
			this.value = value;
			this.description = description;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		public String getDescription() {
			return description;
		}

		/** The still image of the YouTube video the value links to; null for other links. */
		public String getYoutubeThumbnail() {
			Uri uri = Uri.parse(value);
			String id = null;
			if (uri.getHost() != null && uri.getHost().endsWith("youtu.be")) {
				id = uri.getLastPathSegment();
			} else if (uri.getHost() != null && uri.getHost().endsWith("youtube.com")) {
				id = uri.getQueryParameter("v");
			}
			// Other hosts, or a youtube.com link without v, give null.
			return id == null ? null : "https://img.youtube.com/vi/" + id + "/0.jpg";
		}
	}
}
