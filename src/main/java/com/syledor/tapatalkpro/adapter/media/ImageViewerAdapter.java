/*
 * Shows a list of local image files as pager pages, with touch pan and pinch zoom for still images
 * and a WebView for GIFs. instantiateItem builds each page's view and stores a pair of matrices
 * keyed by that view's index in imageViews. onTouch later looks both up by the pager's current
 * item, so lookups rely on that index equalling the page number. centerMatrix keeps the mapped
 * image inside the view and toggles pager swiping. computeMinScale finds the fit scale, and
 * resetScale clamps zoom-out to it.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.ui.NonSwipeableViewPager;
import com.syledor.tapatalkpro.ui.ScaleImageView;
import com.syledor.tapatalkpro.util.ImageTypeUtil;
import com.syledor.tapatalkpro.util.StreamUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImageViewerAdapter extends PagerAdapter implements View.OnTouchListener {
  /**
   * Page to jump to once after the first update; 0 means no jump, so a start page of 0 never
   * triggers one.
   */
  private int pendingPosition = 0;
  private boolean initialized = false;
  private Activity activity;
  private ArrayList<String> imagePaths;
  private NonSwipeableViewPager viewPager;
  /**
   * Live transform per page; savedMatrices holds the snapshot taken at gesture start, so each move
   * is applied to the snapshot rather than accumulated.
   */
  private HashMap<Integer, Matrix> matrices = new HashMap<>();
  private HashMap<Integer, Matrix> savedMatrices = new HashMap<>();
  DisplayMetrics displayMetrics;
  PointF lastTouch = new PointF();
  PointF midPoint = new PointF();
  float minScale;
  float scaleFactor = 1;
  /**
   * 0 idle, 1 one-finger drag, 2 pinch.
   */
  int touchMode = 0;
  PointF startPoint = new PointF();
  /**
   * Finger distance when the pinch began; fingers now 200px apart after starting 100px apart give
   * a scale of 2.
   */
  float startDistance = 1f;
  /**
   * Bitmap of the most recently instantiated page, read by centerMatrix only when it is given an
   * explicit matrix.
   */
  Bitmap currentBitmap;
  /**
   * Holds a ScaleImageView, or a LinearLayout for GIF pages, in the order pages were built.
   */
  private ArrayList imageViews = new ArrayList();

  /**
   * Time of the last tap release, used for double-tap detection in onTouch.
   */
  long lastTapTime;

  public ImageViewerAdapter(
      Activity context,
      ArrayList<String> imagePaths,
      NonSwipeableViewPager pager,
      int pendingPosition) {
    activity = context;
    this.imagePaths = imagePaths;
    viewPager = pager;
    this.pendingPosition = pendingPosition;

    // Screen size is the fallback whenever views have not been laid out yet.
    displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
  }

  public ImageViewerAdapter() {}

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    // Cleared on every pager update; computeMinScale sets it again on a first touch or a double
    // tap.
    minScale = 0;
    // Title is 1-based: position 2 of 5 images shows "3/5".
    if (pendingPosition != 0 && viewPager.getCurrentItem() != pendingPosition) {
      viewPager.setCurrentItem(pendingPosition);
      activity.setTitle((pendingPosition + 1) + "/" + imagePaths.size());
      pendingPosition = 0;
    } else {
      activity.setTitle((((ViewPager) container).getCurrentItem() + 1) + "/" + imagePaths.size());
    }
  }

  @Override
  public int getCount() {
    return imagePaths.size();
  }

  // 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The page key object is the view itself, since instantiateItem returns the view.
    return view.equals(object);
  }

  @Override
  public void destroyItem(View container, int position, Object object) {}

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view;
    // An existing child at index position is reused, which matches the page only when pages were
    // added in order.
    if (container.getChildAt(position) == null) {
      if (ImageTypeUtil.getImageType(imagePaths.get(position)) != StreamUtil.GIF) {
        view = activity.getLayoutInflater().inflate(R.layout.viewpagerimageitem, null);
        container.addView(view, position);
        ScaleImageView gestureImageView = (ScaleImageView) view.findViewById(R.id.viewpagerimage);
        gestureImageView.setAdapter(this);
        gestureImageView.setOnTouchListener(this);
        imagePaths.get(position);
        currentBitmap = null;
        currentBitmap = StringUtils.decodeBitmap(imagePaths.get(position));
        gestureImageView.setImageBitmap(currentBitmap);
        imageViews.add(gestureImageView);
        Matrix matrix = new Matrix();
        Matrix savedMatrix = new Matrix();
        // The key is the new view's list index, which equals position only when pages are built in
        // ascending order without gaps.
        matrices.put(imageViews.indexOf(gestureImageView), matrix);
        savedMatrices.put(imageViews.indexOf(gestureImageView), savedMatrix);
        // Pages start in CENTER_INSIDE; onTouch switches to MATRIX on the first touch after
        // copying the displayed matrix.
        gestureImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        gestureImageView.setImageMatrix(matrix);
        gestureImageView.setBackgroundColor(Color.WHITE);
        centerMatrix(true, true, matrix);
      } else {
        // GIF pages get no matrices, and onTouch's instanceof check skips gestures while one is
        // the current item.
        LinearLayout gifView = buildGifLayout(position, new WebView(activity));
        imageViews.add(gifView);
        view = gifView;
        container.addView(view, position);
      }
    } else {
      view = container.getChildAt(position);
    }
    return view;
  }

  /**
   * Centers the image in the view, limiting the bounds of the image such that it never moves out
   * of the view. The image is always centered on both axes when smaller than the view.
   *
   * @param verticallyCentered - not used
   * @param horizontallyCentered - not used
   * @param matrix the matrix (to be modified) that should be centered, pass null to use the view's
   *     matrix
   */
  private void centerMatrix(boolean verticallyCentered, boolean horizontallyCentered, Matrix matrix) {
    float deltaX = 0, deltaY = 0;
    // The copy is only measured, so mapRect leaves the caller's matrix alone; only the final
    // translation is applied.
    Matrix m = new Matrix();
    if (matrix == null) {
      m.set(matrices.get(viewPager.getCurrentItem()));
    } else {
      m.set(matrix);
    }
    Bitmap bitmap =
        matrix == null ? ((BitmapDrawable) currentImageView().getDrawable()).getBitmap() : currentBitmap;
    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // mapRect gives the image's on-screen bounds under the transform.
    m.mapRect(rect);
    float height = rect.height();
    float width = rect.width();
    int viewHeight =
        ((View) (((View) imageViews.get(viewPager.getCurrentItem())).getParent())).getHeight();

    if (viewHeight == 0) {
      viewHeight = displayMetrics.heightPixels;
    }

    // A smaller image is centred: view height 1000, image height 600 at top 0 gives deltaY 200; a
    // larger one only has edge gaps closed.
    if (height < viewHeight) {
      deltaY = (viewHeight - height) / 2 - rect.top;
    } else if (rect.top > 0) {
      deltaY = -rect.top;
    } else if (rect.bottom < viewHeight) {
      // This branch measures against the image view's own height, not viewHeight.
      deltaY = ((View) imageViews.get(viewPager.getCurrentItem())).getHeight() - rect.bottom;
    }
    // The horizontal check below calls setSwipe again, so the final swipe state follows the width
    // test alone.
    if (height > viewHeight) {
      viewPager.setSwipe(false);
    } else {
      viewPager.setSwipe(true);
    }
    // Horizontal limits use the screen width, not the view width.
    int viewWidth = displayMetrics.widthPixels;
    if (width < viewWidth) {
      deltaX = (viewWidth - width) / 2 - rect.left;
    } else if (rect.left > 0) {
      deltaX = -rect.left;
    } else if (rect.right < viewWidth) {
      deltaX = viewWidth - rect.right;
    }
    if (width > viewWidth) {
      viewPager.setSwipe(false);
    } else {
      viewPager.setSwipe(true);
    }
    if (matrix != null) {
      matrix.postTranslate(deltaX, deltaY);
    } else {
      matrices.get(viewPager.getCurrentItem()).postTranslate(deltaX, deltaY);
    }
  }

  /**
   * Distance between the first two pointers; needs at least two pointers in the event.
   */
  private static float spacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  @Override
  public boolean onTouch(View imageView, MotionEvent event) {

    // First touch on a page: adopt the displayed matrix, centre it, compute the fit scale and
    // clamp to it, then switch to MATRIX so the stored matrix drives the display.
    if (((ImageView) imageView).getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
      matrices.get(viewPager.getCurrentItem()).set(((ImageView) imageViews.get(viewPager.getCurrentItem())).getImageMatrix());
      centerMatrix(true, true, null);
      computeMinScale();
      resetScale(true);
      ((ImageView) imageViews.get(viewPager.getCurrentItem())).setScaleType(ImageView.ScaleType.MATRIX);
    }
    if (imageViews.get(viewPager.getCurrentItem()) instanceof ImageView) {
      // Masking strips the pointer index so POINTER_DOWN and POINTER_UP match for any finger.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          savedMatrices.get(viewPager.getCurrentItem()).set(matrices.get(viewPager.getCurrentItem()));
          startPoint.set(event.getX(), event.getY());
          touchMode = 1; // TOUCH MODE
          break;

        case MotionEvent.ACTION_POINTER_DOWN:
          startDistance = spacing(event); // get the distance between the fingers
          // Pinch mode starts only when the fingers are over 10px apart; otherwise the mode is
          // unchanged.
          if (spacing(event) > 10f) { // if distance > 10 (at 1 it looks juddery)
            savedMatrices.get(viewPager.getCurrentItem()).set(matrices.get(viewPager.getCurrentItem())); // save the object matrix
            midPoint.set( // define the mid point for scale function
                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            touchMode = 2; // SCALE MODE
          }
          break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
          // A release during a drag within 400ms of the previous release is a double tap: releases
          // at 1000 and 1300 ms reset to the fit scale. setScale also drops any translation before
          // centring.
          if (touchMode == 1 && System.currentTimeMillis() - lastTapTime < 400) {
            computeMinScale();
            matrices.get(viewPager.getCurrentItem()).setScale(minScale, minScale);
            resetScale(false);
            centerMatrix(true, true, null);
          } else {
            lastTapTime = System.currentTimeMillis();
          }
          touchMode = 0;
          break;

        case MotionEvent.ACTION_MOVE:
          // The whole offset since ACTION_DOWN is replayed on the snapshot, so repeated moves do
          // not drift.
          if (touchMode == 1) { // MOVE MODE
            matrices.get(viewPager.getCurrentItem()).set(savedMatrices.get(viewPager.getCurrentItem()));
            matrices.get(viewPager.getCurrentItem()).postTranslate(
                event.getX() - startPoint.x, event.getY() - startPoint.y);
          } else if (touchMode == 2) { // SCALE MODE
            float newDistance = spacing(event);
            if (newDistance > 10f) { // if distance > 10 (at 1 it looks juddery)
              matrices.get(viewPager.getCurrentItem()).set(savedMatrices.get(viewPager.getCurrentItem()));
              // Scale is relative to the starting finger distance and pivots on the midpoint fixed
              // at pinch start.
              float scale = (newDistance / startDistance); // get the scale factor
              matrices.get(viewPager.getCurrentItem()).postScale(scale, scale, midPoint.x, midPoint.y);
            }
          }
          break;

        default:
          break;
      }
    ((ImageView) imageViews.get(viewPager.getCurrentItem())).setImageMatrix(matrices.get(viewPager.getCurrentItem())); // display the transformation
      // Clamping and centring act on the stored matrix after it has been displayed.
      resetScale(false);
    }
    return true; // indicate event was handled
  }

  private ImageView currentImageView() {
    return (ImageView) imageViews.get(viewPager.getCurrentItem());
  }

  private void computeMinScale() {

    // The parent is cast to LinearLayout; before layout its measured size is 0 and the screen size
    // is used instead.
    float parentWidth = ((LinearLayout) currentImageView().getParent()).getMeasuredWidth();
    float parentHeight = ((LinearLayout) currentImageView().getParent()).getMeasuredHeight();

    if (parentWidth == 0) {
      parentWidth = displayMetrics.widthPixels;
      parentHeight = displayMetrics.heightPixels;
    }

    float scaleX =
        parentWidth / ((BitmapDrawable) currentImageView().getDrawable()).getBitmap().getWidth();
    float scaleY =
        parentHeight / ((BitmapDrawable) currentImageView().getDrawable()).getBitmap().getHeight();
    // Fit scale: parent 1080x1920 and bitmap 2160x1000 give scaleX 0.5 and scaleY 1.92, so 0.5,
    // which is below 1 and so is also applied to the matrix. A 100x100 bitmap gives 10.8, capped
    // to 2.
    minScale = Math.min(scaleX, scaleY);
    if (minScale < 1) {
      matrices.get(viewPager.getCurrentItem()).postScale(minScale, minScale);
    }
    if (minScale > 2) {
      minScale = 2f;
    }
  }

  private void resetScale(boolean setMatrix){
    float[] f = new float[9];
    matrices.get(viewPager.getCurrentItem()).getValues(f);

    // Clamps only during a pinch or when forced, replacing the whole matrix; MSCALE_X equals the
    // zoom only while there is no rotation. Centring always runs.
    if ((touchMode == 2 || setMatrix) && f[Matrix.MSCALE_X] < minScale) {
      matrices.get(viewPager.getCurrentItem()).setScale(minScale, minScale);
    }
    centerMatrix(true, true, null);
  }

  private LinearLayout buildGifLayout(int position, WebView view) {
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);
    String imageName = imagePaths.get(position);
    // The file is copied once to a ".gif" sibling, which the WebView loads. A copy failure is
    // printed and loading still goes ahead.
    if (!new File(imageName + ".gif").exists()) {
      try {
        StringUtils.copyFile(new File(imageName), new File(imageName + ".gif"));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // A bounds-only decode reads the width without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imageName, options);
    double width = options.outWidth;
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Below xhdpi the width grows 1.5 times, otherwise 2 times: a 200px GIF gets 300px or 400px.
    if (metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
      width *= 1.5;
    } else width *= 2.0;

    LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
    ivp.gravity = Gravity.CENTER;
    view.loadUrl("file:///" + imageName + ".gif");
    view.setLayoutParams(ivp);
    layout.addView(view);
    return layout;
  }
}
