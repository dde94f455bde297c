package com.syledor.tapatalkpro.photo_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.photo_selector.grid.FolderAdapter;
import com.syledor.tapatalkpro.photo_selector.grid.ImageGridAdapter;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {

    /** MediaStore's photos, newest first, as the device's media provider gives them. */
    public static class MediaProvider extends ContentProvider {
        static Object[][] photos;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the selection, the arguments and the sort order, so rows always come back in the
         * array's order, newest first.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] photo : photos) cursor.addRow(photo);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void feedMedia() {
        // Three photos in two directories, with c.jpg and a.jpg sharing the Camera folder.
        MediaProvider.photos = new Object[][]{{"/sdcard/DCIM/Camera/c.jpg", "image/jpeg"},
                {"/sdcard/Pictures/b.png", "image/png"}, {"/sdcard/DCIM/Camera/a.jpg", "image/jpeg"}};
        // Registers the provider under MediaStore's authority so the selector's queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private static PhotoSelectorActivity open(Activity caller) {
        // Takes and removes the intent the caller started for result. Building from it lets the
        // request's extras reach the selector.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.grid);
    }

    @Test
    public void listsFoldersAndShowsAFoldersPhotos() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the pick limit, as the limit test's toast shows.
        PhotoSelector.getInstance().selectImages(caller, 5, false, 9);
        PhotoSelectorActivity selector = open(caller);

        ListView folders = (ListView) selector.findViewById(R.id.folder_list);
        FolderAdapter folderAdapter = (FolderAdapter) folders.getAdapter();
        // Two directories give three entries. Entry 0 comes first and the grid starts out holding
        // all three photos, then Camera with its two, then Pictures.
        assertEquals(3, folderAdapter.getCount());
        assertEquals("Camera", folderAdapter.getItem(1).name);
        assertEquals(2, folderAdapter.getItem(1).images.size());
        assertEquals("/sdcard/Pictures", folderAdapter.getItem(2).path);
        assertEquals(3, grid(selector).getAdapter().getCount());

        // Clicking entry 2 switches the grid to the Pictures folder's single photo.
        folders.performItemClick(null, 2, 2);
        ImageGridAdapter images = (ImageGridAdapter) grid(selector).getAdapter();
        assertEquals(1, images.getCount());
        assertEquals("/sdcard/Pictures/b.png", images.getImage(0).getPath());
    }

    /**
     * An empty fragment, so that the selector can be started from a fragment instead of an
     * activity.
     */
    public static class HostFragment extends Fragment {
    }

    @Test
    public void singlePickReturnsTheImageToTheFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostFragment fragment = new HostFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        PhotoSelector.getInstance().selectPhoto(fragment, 1000, false);
        // The fragment's request is started through its host activity, so open reads it from host.
        PhotoSelectorActivity selector = open(host);

        // In single-pick mode one tap finishes at once with RESULT_OK and the Image under image.
        // Position 1 in the all-photos grid is b.png.
        grid(selector).performItemClick(null, 1, 1);

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Image image = (Image) shadowOf(selector).getResultIntent().getExtras().get("image");
        assertEquals("/sdcard/Pictures/b.png", image.getPath());
    }

    @Test
    public void multiplePicksStopAtTheLimitAndReturnOnDone() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSelector.getInstance().selectImages(caller, 5, false, 2);
        PhotoSelectorActivity selector = open(caller);
        GridView grid = grid(selector);

        // With a limit of 2, the taps at 0 and 2 are picked and the third tap, at 1, is refused
        // with a toast.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("You can pick up to 2 photos", ShadowToast.getTextOfLatestToast());
        // A cell built fresh for position 2 still shows its mask, so the selected state comes from
        // the adapter, not from the clicked view.
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.mask).getVisibility());

        // Commit returns the picks under multi_selected_images in the order c.jpg then a.jpg,
        // which here is both tap order and grid order.
        selector.findViewById(R.id.commit).performClick();
        @SuppressWarnings("unchecked")
        List<Image> picks = (List<Image>) shadowOf(selector).getResultIntent().getExtras().get("multi_selected_images");
        assertEquals(2, picks.size());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", picks.get(0).getPath());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", picks.get(1).getPath());
    }

    @Test
    public void photosPickedForAMessageComeBackToItAndAreUploaded() throws Exception {
        StandInSession.signIn("kira");
        // the app's account, which the image host asks for
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // The client session gets the same id and token as the server's first account.
        com.syledor.tapatalkpro.bean.UserSession.getInstance().saveUserInfo(new org.json.JSONObject().put("au_id", 501)
                .put("username", "kira").put("token", "t-501").put("confirmed", true), true);
        // Writes a real 4 by 4 PNG to external storage and makes it the only photo. The server
        // later reports the width of 4 from this file.
        File png = new File(android.os.Environment.getExternalStorageDirectory(), "pick.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        MediaProvider.photos = new Object[][]{{png.getPath(), "image/png"}};
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("tapatalk_forum_id", 1001).putExtra("extra_channel", 0);
        CreateMessageActivity message = Robolectric.buildActivity(CreateMessageActivity.class, compose).setup().get();
        // Write permission is granted before the image button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        message.findViewById(R.id.newtopic_footer_image_btn).performClick();
        // peek leaves the request queued so open can take it, and a copy is kept to pair with the
        // result.
        Intent request = new Intent(shadowOf(message).peekNextStartedActivityForResult().intent);
        PhotoSelectorActivity selector = open(message);

        grid(selector).performItemClick(null, 0, 0);
        selector.findViewById(R.id.commit).performClick();
        // Hands the selector's result back to the message screen as the answer to that request.
        shadowOf(message).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // The upload runs in the background, so the test waits until the server state gains an
        // images array.
        StandInSession.idleUntil(() -> StandInServer.state().has("images"));
        JSONArray images = StandInServer.state().getJSONArray("images");
        assertEquals(1, images.length());
        assertEquals(4, images.getJSONObject(0).getInt("width"));
    }
}
