/*
 * Robolectric tests of taking, picking, storing and viewing pictures on the coffee and roast
 * record screens. The @Before step sets up the device around the app: it grants camera and storage
 * permissions, registers an activity that handles image capture, installs Gallery under the
 * "media" authority and installs the app's FileProvider from the manifest. Each test clicks a
 * picture button, takes the started intent, writes a JPEG where a camera would, and returns a
 * result through receiveResult. Gallery.path is static state read by every gallery query, so each
 * test sets it just before the pick it serves. Stored pictures are checked by file name (coffee_
 * or roast_ plus the row id) and by length.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/** Pictures on coffee and roast records: camera, gallery, viewing. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /** The host's gallery: one picture whose file path is its DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and shared by every query. A null value produces a row whose DATA is null, which
         * the tests expect to end in the failure toast.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever the URI, projection or selection, every query returns the same single row
            // holding only the DATA column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG MIME type.
            return "image/jpeg";
        }

        /**
         * The write operations do nothing: they return null or zero rows, since the tests only
         * read from the gallery.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Writes a solid red JPEG 30 pixels high. The roast test tells files apart by length, relying
     * on width 40 and width 80 producing different sizes.
     */
    static void jpeg(File file, int width) throws IOException {
        Bitmap b = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Before
    public void host() {
        // a camera app, granted permissions and the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE makes the package manager report a
        // handler for capture intents.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // each run is a fresh app process: FileProvider keeps its roots per process
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // the manifest's provider, as the system installs it
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("alex.coffeeroasterpro", PackageManager.GET_META_DATA));
    }

    @Test
    public void coffeeTakePictureSaveAndView() throws IOException {
        CoffeeView v = Db.record(CoffeeView.class, -1, 1);
        ((android.widget.EditText) v.findViewById(R.id.etCoffee)).setText("Pictured");
        v.findViewById(R.id.btnTakePicture).performClick();
        // The capture intent's output must be a content URI under the app's own authority, not a
        // file path.
        ShadowActivity.IntentForResult shot = shadowOf(v).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("alex.coffeeroasterpro", output.getAuthority());
        // The screen's picturePath is the file behind that output URI. The JPEG has to exist there
        // before the result is delivered.
        jpeg(new File(v.picturePath), 40); // the camera writes the photo
        // The result carries null data, so the photo can only come from the file written above.
        shadowOf(v).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // A successful capture relabels the button and puts a bitmap into ivImage.
        assertEquals("Take new picture", ((android.widget.Button) v.findViewById(R.id.btnTakePicture)).getText().toString());
        assertTrue(((ImageView) v.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
        Gallery.path = null; // a gallery picture without a file of its own
        v.findViewById(R.id.btnAddImage).performClick();
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // A pick whose DATA path is null ends in this toast rather than an exception.
        assertEquals("Sorry. Picking the picture didn't work.", ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.btnSave).performClick();
        // The coffee's new row id is looked up by name, because the stored picture is named
        // coffee_ plus that id.
        long id = Long.parseLong(Db.text("SELECT _id FROM coffee WHERE sort = ?", "Pictured"));
        assertTrue(new File(v.getExternalFilesDir(null), "coffee_" + id + ".jpg").length() > 0);

        v.findViewById(R.id.ivImage).performClick();
        Intent view = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("alex.coffeeroasterpro", view.getData().getAuthority());
    }

    @Test
    public void roastPickFromGalleryViewAndCameraButton() throws IOException {
        // POINTS is the roast fixture shared with RoastViewTest.
        long id = Db.roast(-1, Db.coffee("Kiambu", "Kenya"), RoastViewTest.POINTS);
        RoastView v = Db.record(RoastView.class, id, 1);
        File picked = new File(v.getExternalFilesDir(null), "from_gallery.jpg");
        jpeg(picked, 40);
        Gallery.path = picked.getAbsolutePath();
        v.findViewById(R.id.btnAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(v).getNextStartedActivityForResult();
        // The add-image button starts ACTION_PICK. The returned content URI is resolved through
        // Gallery to the file in Gallery.path.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(v).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        File stored = new File(v.getExternalFilesDir(null), "roast_" + id + ".jpg");
        // Equal lengths show that the picked file was copied into roast_<id>.jpg.
        assertEquals(picked.length(), stored.length());
        assertTrue(((ImageView) v.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
        File sameName = new File(v.getCacheDir(), stored.getName()); // another folder, the same name
        // Width 80 gives a size different from the first picture's, so the next length check can
        // tell which one was copied.
        jpeg(sameName, 80);
        Gallery.path = sameName.getAbsolutePath();
        v.findViewById(R.id.btnAddImage).performClick();
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        // A source with the same name in another folder still replaces the stored copy, which now
        // has the 80-pixel file's length.
        assertEquals(sameName.length(), stored.length());
        Gallery.path = null; // a gallery picture without a file of its own
        v.findViewById(R.id.btnAddImage).performClick();
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("Sorry. Picking the picture didn't work.", ShadowToast.getTextOfLatestToast());
        // The failed pick leaves the previously stored picture untouched.
        assertEquals(sameName.length(), stored.length());

        v.findViewById(R.id.ivImage).performClick();
        Intent view = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at the stored roast_<id>.jpg, not at the gallery source.
        assertTrue(view.getData().toString().endsWith("roast_" + id + ".jpg"));

        v.findViewById(R.id.btnTakePicture).performClick();
        // On the roast screen the camera button also starts an image capture for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(v).getNextStartedActivityForResult().intent.getAction());
    }
}
