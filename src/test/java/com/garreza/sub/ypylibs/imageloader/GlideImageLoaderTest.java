package com.garreza.sub.ypylibs.imageloader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garreza.sub.R;
import com.garreza.sub.ypylibs.imageloader.model.GlideRequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {

    private AppCompatActivity activity;
    private ImageView imageView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        imageView = new ImageView(activity);
        activity.setContentView(imageView, new FrameLayout.LayoutParams(64, 64));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void httpArtworkFromTheServerReachesTheImageView() throws Exception {
        RadioApiServer.start();
        assertTrue(Glide.with(activity) instanceof GlideRequestManager);

        GlideImageLoader.displayImage(activity, imageView, "http://127.0.0.1:18080/uploads/r1.png", R.drawable.ic_big_rect_img_default);
        // Glide decodes on its own threads and posts the result to the main looper.
        for (int i = 0; i < 100 && !(imageView.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable artwork = ((TransitionDrawable) imageView.getDrawable()).getDrawable(1);
        // Any positive width is enough to show that a real bitmap was decoded from the server's
        // PNG.
        assertTrue(((BitmapDrawable) artwork).getBitmap().getWidth() > 0);
    }

    @Test
    public void emptyUrlAndResourceIdZeroLoadNothing() {
        GlideImageLoader.displayImage(activity, imageView, "", R.drawable.ic_big_rect_img_default);
        GlideImageLoader.displayImage(activity, imageView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Although a placeholder resource is passed, neither it nor an image may be set.
        assertNull(imageView.getDrawable());
    }

    @Test
    public void assetsPathIsRequestedAsAnAndroidAssetUri() {
        GlideImageLoader.displayImage(activity, imageView, "assets://r1.png", R.drawable.ic_big_rect_img_default);
        // No looper is run: the request is read from the view tag Glide sets, and its text
        // includes the model URI.
        Object request = imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(request).contains("model=file:///android_asset/r1.png"));
    }
}
