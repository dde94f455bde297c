/*
 * Lets the user pick photos from the device's MediaStore library, or take one with the camera.
 * onCreate reads the mode from the intent. A max count of 0 means one tap returns one photo, and a
 * positive count turns on multi-select with a Done button. It then fills allImages and the folder
 * list from one MediaStore query and shows the first folder entry. Grid taps go to onImageClick,
 * which starts the camera, returns at once, or toggles a selection bounded by maxCount. The camera
 * path is kept in saved state, so the photo can still be returned when the camera's result reaches
 * a recreated activity.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.photo_selector.bean.Folder;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.photo_selector.grid.FolderAdapter;
import com.syledor.tapatalkpro.photo_selector.grid.ImageGridAdapter;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the device's photos by folder, newest first. A single pick returns at the tap; in multiple
 * mode taps select up to the limit and Done returns them. Switching folders drops the selection.
 */
public class PhotoSelectorActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the camera's reply.
     */
    private static final int CAMERA_REQUEST_CODE = 100;

    private ImageGridAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private ListView folderList;
    private Button folderButton;
    private Button commitButton;
    /**
     * Every photo from the query, newest first; shown when the folder entry is null. Each photo is
     * also added to its own folder's list, so one Image object sits in two lists.
     */
    private final List<Image> allImages = new ArrayList<Image>();
    /**
     * 0 selects single-pick mode; a positive value is the selection limit and the second number on
     * the Done button.
     */
    private int maxCount;
    private boolean showCamera;
    /**
     * File the camera was told to write to; it must survive recreation, since onActivityResult
     * builds the returned Image from it.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, because the activity may have been recreated while the
        // camera app was in front, and the result handler needs the path.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("camera_path");
        }
        setContentView(R.layout.activity_photo_selector);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.photo_selector_title);
        }
        PhotoLoader.setUp(this);
        maxCount = getIntent().getIntExtra(PhotoSelector.EXTRA_MAX_COUNT, 0);
        showCamera = getIntent().getBooleanExtra(PhotoSelector.EXTRA_SHOW_CAMERA, false);

        GridView gridView = (GridView) findViewById(R.id.grid);
        imageAdapter = new ImageGridAdapter(this, showCamera, 3, gridView);
        // Selection marks are only turned on in multi mode; with maxCount 0 a tap returns right
        // away.
        imageAdapter.setSelectable(maxCount > 0);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(position);
            }
        });

        folderList = (ListView) findViewById(R.id.folder_list);
        folderAdapter = new FolderAdapter(this);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFolder(position);
            }
        });
        folderButton = (Button) findViewById(R.id.folder_button);
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the folder list; selectFolder hides it again after a choice.
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        commitButton = (Button) findViewById(R.id.commit);
        // Done is shown only in multi mode; single mode returns from the tap itself.
        commitButton.setVisibility(maxCount > 0 ? View.VISIBLE : View.GONE);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnImages(imageAdapter.getSelectedImages());
            }
        });

        // Order matters: loadImages must fill the folder adapter before selectFolder(0) asks it
        // for its first item.
        loadImages();
        selectFolder(0);
    }

    /** Reads the device's photos from MediaStore, newest first, and groups them by directory. */
    private void loadImages() {
        // Column 0 is the file path and column 1 the MIME type, matching the getString indexes
        // below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Without a cursor nothing is loaded: allImages stays empty and the folder adapter never
        // gets data.
        if (cursor == null) return;
        // A LinkedHashMap keeps folders in order of first appearance, and rows come newest first,
        // so folders are ordered by their newest photo. If the newest photo is in folder X and the
        // next in folder Y, X comes before Y.
        Map<String, Folder> folders = new LinkedHashMap<String, Folder>();
        try {
            while (cursor.moveToNext()) {
                Image image = new Image(cursor.getString(0), cursor.getString(1));
                allImages.add(image);
                File dir = new File(image.getPath()).getParentFile();
                // Keyed by absolute path, so two folders with the same name in different places
                // stay apart; the shown name is only the last path segment.
                Folder folder = folders.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new Folder(dir.getName(), dir.getAbsolutePath());
                    folders.put(folder.path, folder);
                }
                folder.images.add(image);
            }
        } finally {
            cursor.close();
        }
        // Copies the map's values into a list the adapter can index by position.
        folderAdapter.setData(new ArrayList<Folder>(folders.values()));
    }

    /** Shows the folder's photos (position 0: all of them) and hides the folder list. */
    private void selectFolder(int position) {
        folderAdapter.setSelectedIndex(position);
        Folder folder = folderAdapter.getItem(position);
        // A null item is treated as the all-photos entry and shows allImages.
        imageAdapter.setImages(folder == null ? allImages : folder.images);
        if (folder == null) {
            folderButton.setText(R.string.photo_selector_all);
        } else {
            folderButton.setText(folder.name);
        }
        folderList.setVisibility(View.GONE);
        // Refreshes the Done count, since the selection can change along with the image list.
        updateCommit();
    }

    private void onImageClick(int position) {
        Image image = imageAdapter.getImage(position);
        if (image == null) {
            // The camera cell: the photo is written to the camera path and returned as the pick.
            cameraPath = CacheFileHelper.getCameraPhotoPath(this);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else if (maxCount == 0) {
            returnImage(image);
        } else {
            List<Image> selected = imageAdapter.getSelectedImages();
            // The limit only blocks adding. With maxCount 3 and three photos selected, tapping a
            // fourth shows the toast, while tapping one of the three still unselects it.
            if (!selected.contains(image) && selected.size() >= maxCount) {
                Toast.makeText(this, getString(R.string.photo_selector_limit, maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            imageAdapter.toggleSelection(image);
            // Redraws the grid so the toggled photo's mark shows.
            imageAdapter.notifyDataSetChanged();
            updateCommit();
        }
    }

    private void updateCommit() {
        // Passes the selected count and then the limit, so three of nine selected gives the string
        // 3 and 9.
        commitButton.setText(getString(R.string.photo_selector_done, imageAdapter.getSelectedImages().size(), maxCount));
    }

    private void returnImage(Image image) {
        Intent data = new Intent();
        data.putExtra("image", image);
        setResult(RESULT_OK, data);
        finish();
    }

    private void returnImages(List<Image> images) {
        Intent data = new Intent();
        // A new ArrayList is passed, so the result holds a snapshot of the selection.
        data.putExtra("multi_selected_images", new ArrayList<Image>(images));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved for the camera round trip; onCreate restores it.
        outState.putString("camera_path", cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture does nothing and leaves the picker open.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // The MIME type is fixed to JPEG rather than read from the file.
            Image image = new Image(cameraPath, "image/jpeg");
            // The camera photo bypasses the grid selection. Single mode returns it alone; multi
            // mode returns a one-item list under the multi key, leaving any grid selection out.
            if (maxCount == 0) {
                returnImage(image);
            } else {
                List<Image> images = new ArrayList<Image>();
                images.add(image);
                returnImages(images);
            }
        }
    }
}
