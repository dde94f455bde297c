/*
 * Runs UploadManager against StandInServer, which is reset before each test and whose state JSON
 * the tests read after uploading. It covers an image sent to the image host with progress, forum
 * attachments that share a group and a file type the forum refuses, and an avatar upload when no
 * ForumStatus is given. It also covers failures for a missing file and for a non-image. Listener
 * calls arrive through the main looper, so each test pumps it until a result is in.
 */
package com.syledor.tools.uploadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * Gives the cache directory for test files and is the context every UploadManager here is
     * built with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Everything one upload told its listener. */
    static final class Heard extends DefaultUploadListener {
        Integer id;
        float progress;
        boolean done;
        UploadManager.FailType failType;
        String message, attachmentId, groupId, avatarUrl;
        UploadResult result;

        @Override public void onUploadStarted(int uploadId) { id = uploadId; }
        /**
         * Progress for any other upload id is dropped, as is any progress before onUploadStarted
         * has set id.
         */
        @Override public void onProgress(int uploadId, float p) { if (id != null && id == uploadId) progress = p; }
        @Override public void onFailed(UploadManager.FailType type, String m) { failType = type; message = m; done = true; }
        @Override public void onSuccess(String a, String g, UploadResult r, String url) {
            attachmentId = a; groupId = g; result = r; avatarUrl = url; done = true;
        }
    }

    @Before
    public void server() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // a status an earlier test loaded holds a session that the reset server has forgotten
        ForumStatusManager.getInstance().removeForumStatus(1001);
        // The first account's token is set to the one saved into UserSession next, so the
        // session's requests match the server's record.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira").put("token", "t-501"), true);
    }

    /**
     * Loads forum 1001's status with its stored sign-in details; toBlocking().single() blocks
     * until the observable emits its one value.
     */
    private ForumStatus kira() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        return ForumStatusManager.getInstance().loadForumStatus(app, forum).toBlocking().single();
    }

    /**
     * Writes the bytes into the app's cache directory under the given name, replacing any earlier
     * file with that name.
     */
    private File file(String name, byte[] data) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Encodes a blank RGB image of the given size as PNG, giving real image bytes with known
     * dimensions.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Pumps the main looper every 20 ms for up to 10 seconds and fails if neither onFailed nor
     * onSuccess came.
     */
    private static Heard await(Heard heard) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!heard.done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result within 10 s", heard.done);
        return heard;
    }

    @Test
    public void anImageGoesToTheImageHostWithProgressAndComesBackWithItsThumbnail() throws Exception {
        ForumStatus status = kira();
        ForumUser2 user = new ForumUser2();
        user.setForumId("1001");
        user.setUserId(status.getUserId());
        user.setMimeType("image/png");
        Heard heard = new Heard();
        // This upload is expected to go to the image host, as the checks of the server's images
        // list show.
        new UploadManager(app, status).upload(user, Uri.fromFile(file("shot.png", png(400, 300))), heard);
        await(heard);
        assertNull(heard.message);
        // The last progress report for this upload must be exactly 1.0.
        assertEquals(1.0f, heard.progress, 0f);
        assertTrue(heard.result.getUrl().endsWith("/uploadfromforumhub.jpg"));
        // The server's record must carry the returned id, the forum id and the source width of
        // 400.
        JSONObject stored = StandInServer.state().getJSONArray("images").getJSONObject(0);
        assertEquals(heard.result.getId(), stored.getString("id"));
        assertEquals("1001", stored.getString("fid"));
        assertEquals(400, stored.getInt("width"));
    }

    @Test
    public void forumAttachmentsJoinOneGroupAndTheForumsLimitsRefuseOthers() throws Exception {
        ForumStatus status = kira();
        ForumUser2 user = new ForumUser2();
        // With type "pm" and a file name, the upload is expected to become a forum attachment.
        user.setType("pm");
        user.setFileName("notes.txt");
        Heard first = await(upload(status, user, "notes.txt", "hello".getBytes()));
        assertEquals("1", first.attachmentId);
        // Passing the first group id makes the second upload join that group, and attachment ids
        // count up from 1.
        user.setGroupId(first.groupId);
        Heard second = await(upload(status, user, "notes.txt", "again".getBytes()));
        assertEquals("2", second.attachmentId);
        assertEquals(first.groupId, second.groupId);

        user.setFileName("tool.exe");
        // The forum refuses the .exe extension, reported as FailType.DEFAULT with the refusal
        // text.
        Heard refused = await(upload(status, user, "tool.exe", "MZ".getBytes()));
        assertEquals(UploadManager.FailType.DEFAULT, refused.failType);
        assertEquals("Files of type .exe are not allowed.", refused.message);
        // Only the two accepted files were stored on the forum.
        assertEquals(2, StandInServer.forum("forum.adkgamers.example").getJSONArray("attachments").length());
    }

    private Heard upload(ForumStatus status, ForumUser2 user, String name, byte[] data) throws Exception {
        Heard heard = new Heard();
        new UploadManager(app, status).upload(user, Uri.fromFile(file(name, data)), heard);
        return heard;
    }

    @Test
    public void withoutAForumTheFileBecomesTheAccountsAvatar() throws Exception {
        ForumUser2 user = new ForumUser2();
        user.setFileName("me.png");
        // With a null ForumStatus the file becomes the account's avatar.
        Heard heard = await(upload(null, user, "me.png", png(64, 64)));
        assertTrue(heard.avatarUrl.endsWith("/me.png"));
        assertEquals(heard.avatarUrl, StandInServer.state().getJSONArray("accounts").getJSONObject(0).getString("avatar"));
    }

    @Test
    public void aMissingFileOrANonImageFails() throws Exception {
        Heard missing = new Heard();
        // The file was never written, so the upload fails with the generic message.
        new UploadManager(app, null).upload(new ForumUser2(), Uri.fromFile(new File(app.getCacheDir(), "gone.png")), missing);
        assertEquals(UploadManager.FailType.DEFAULT, await(missing).failType);
        assertEquals("Upload failed.", missing.message);

        // The bytes cannot be read as an image, so the refusal names that reason instead of the
        // generic failure.
        Heard text = await(upload(null, new ForumUser2(), "me.png", "not an image".getBytes()));
        assertEquals("The file is not an image.", text.message);
    }
}
