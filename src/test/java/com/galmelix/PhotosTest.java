/*
 * Checks hotel photos: the thumbnail a result row shows, and the path from the photo strip to the
 * grid and to the single-photo screen with its counter, which is 1-based and wraps from the last
 * photo to the first.
 */
package com.galmelix;

import static com.galmelix.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	@Test
	public void resultRowShowsTheThumbnailFromTheServer() {
		ImageView pic = row(london().getListView(), 0).findViewById(R.id.resultListHotelPic);
		// The loadingimg placeholder stays until the downloaded thumbnail replaces it.
		Wait.until(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.loadingimg);
		Bitmap thumb = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		assertEquals(120, thumb.getWidth());
		assertEquals(90, thumb.getHeight());
	}

	@Test
	public void photoStripOpensTheGridAndTheOpenedPhotoCountsAndWraps() {
		GalmelixHotelActivity h = hotel(london(), 4);
		click(h, R.id.galleryInside);
		GalmelixHotelPhotosActivity photos = follow(h, GalmelixHotelPhotosActivity.class);
		GridView grid = view(photos, R.id.gridview);
		Wait.after(50);
		assertEquals(3, grid.getAdapter().getCount());
		// After a short pause the grid has a child view for each of its three photos.
		assertEquals(3, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		Intent opened = started(photos, GalmelixHotelPhotoOpened.class);
		// A default of -1 makes a missing extra fail; position is 0-based and the counter 1-based,
		// so 2 shows as "3".
		assertEquals(2, opened.getIntExtra("position", -1));
		GalmelixHotelPhotoOpened photo = open(GalmelixHotelPhotoOpened.class, opened);
		Wait.until(() -> view(photo, R.id.bottomNavigator).getVisibility() == View.VISIBLE);
		assertEquals("3", shown(photo, R.id.currentImageText));
		assertEquals("3", shown(photo, R.id.totalImagesText));
		// Next from the last photo wraps to the first.
		click(photo, R.id.nextImage);
		Wait.after(50);
		assertEquals("1", shown(photo, R.id.currentImageText));
	}
}
