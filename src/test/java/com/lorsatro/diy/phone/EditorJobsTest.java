/*
 * Robolectric tests drive the phone-case editor CustomizedCase through the screens it starts
 * (gallery, crop, text, sticker picker, material dialog, product web page, exit dialog and login)
 * by firing touches and clicks on real views, reading the intents it starts and feeding results
 * back with receiveResult. Each test gets a freshly started stub server from setUp, and helpers
 * call TestServer.settle or settleUntil after each action so background work finishes before
 * assertions. Two shadows make the host list asset folders and handle Back as a device does, and
 * the Photos provider answers MediaStore queries with the files photos() copies. The helpers chain
 * in order: open or withPhoto builds a laid-out editor, a slot tap yields the intent to answer,
 * and the answer fills the slot.
 */
package com.lorsatro.diy.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorsatro.diy.components.database.StickerItemDatabaseHelper;
import com.lorsatro.diy.model.StickerItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lorsatro.diy.CartActivity;
import com.lorsatro.diy.crop.CropActivity;
import com.lorsatro.diy.design.CaseInfoActivity;
import com.lorsatro.diy.design.CaseStyleChooserActivity;
import com.lorsatro.diy.design.PhoneModel;
import com.lorsatro.diy.gallery.GalleryActivity;
import com.lorsatro.diy.model.Cart;
import com.lorsatro.diy.model.CustomCase;
import com.lorsatro.diy.model.Draft;
import com.lorsatro.diy.sticker.Sticker;
import com.lorsatro.diy.sticker.StickerList;
import com.lorsatro.diy.sticker.StickerView;
import com.lorsatro.diy.sticker.TextActivity;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.DraftHandler;
import com.lorsatro.diy.ui.hlistview.HListView;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.GoodsDetailWebActivity;
import com.lorsatro.mall.imge.activity.LogonActivity;
import com.lorsatro.mall.imge.widget.EixtEditDialog;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/** The case editor: template slots, photos, stickers, material, drafts and the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EditorJobsTest.FolderAssets.class, EditorJobsTest.DeviceBack.class}, instrumentedPackages = "com.lorsatro.diy.phone.AssetHolder")
public class EditorJobsTest {

    /**
     * The host lists every file below an asset folder, path and all; a device lists the folder's
     * own entries, as AssetHolder.listTemplates expects of it.
     */
    @Implements(AssetHolder.class)
    public static class FolderAssets {
        /**
         * Keeps only the first path segment of each listed name, so entries a/b and a/c collapse
         * to one a. The LinkedHashSet drops the duplicates while keeping the order the asset
         * manager listed them in.
         */
        @Implementation
        public String[] listTemplates() throws IOException {
            Set<String> names = new LinkedHashSet<String>();
            for (String name : RuntimeEnvironment.getApplication().getAssets().list(AssetHolder.TEMPLATE_PATH)) {
                // A name without a slash splits to itself, so plain folder entries pass through
                // unchanged.
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }

    /** The host finishes an activity on Back; a device first pops its fragments' back stack. */
    @Implements(Activity.class)
    public static class DeviceBack extends ShadowActivity {
        /**
         * Robolectric injects the activity this shadow belongs to, so the override can reach its
         * fragment manager.
         */
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void onBackPressed() {
            // popBackStackImmediate returns false when the back stack is empty, and only then is
            // the activity finished; an open fragment is dismissed first and the activity stays.
            if (!activity.getFragmentManager().popBackStackImmediate()) {
                activity.finish();
            }
        }
    }

    // Started in setUp and stopped in tearDown, so each test has its own server; helpers build
    // asset URLs from it with staticUrl.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.freshSession();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Launches the editor for a product type, mid and pid with a fixed Galaxy S4 model: a 300x560
    // design size, 720x1340 output and a mask image served by the stub server.
    private CustomizedCase open(String type, String mid, String pid) throws Exception {
        Intent start = new Intent().putExtra(CustomizedCase.TYPE, type).putExtra(CustomizedCase.MID, mid)
                .putExtra(CustomizedCase.PID, pid).putExtra(CustomizedCase.MODEL_ID, "GalaxyS4")
                .putExtra(CustomizedCase.SERVER_NAME, "Samsung_GalaxyS4").putExtra(CustomizedCase.MODEL_NAME, "Galaxy S4")
                .putExtra(CustomizedCase.Group_NAME, "Samsung").putExtra(CustomizedCase.WIDTH, 300)
                .putExtra(CustomizedCase.HEIGHT, 560).putExtra(CustomizedCase.OUTPUT_WIDTH, 720)
                .putExtra(CustomizedCase.OUTPUT_HEIGHT, 1340)
                .putExtra(CustomizedCase.EFFECT_PATH, server.staticUrl("mask_galaxys4.png"));
        ActivityController<CustomizedCase> controller = Robolectric.buildActivity(CustomizedCase.class, start).setup().visible();
        final CustomizedCase editor = controller.get();
        View frame = editor.findViewById(R.id.case_frame);
        // The frame's global-layout callbacks are dispatched explicitly, so any setup the editor
        // hooks to layout runs before settle lets pending work finish.
        frame.getViewTreeObserver().dispatchOnGlobalLayout();
        TestServer.settle();
        return editor;
    }

    /** The host's MediaStore: the photos given to it, all in one album. */
    public static class Photos extends ContentProvider {
        /**
         * Static so that photos(), which fills it, and the provider instance Robolectric builds,
         * which reads it, share one list; query reads it afresh on every call.
         */
        static final List<File> FILES = new ArrayList<File>();

        /**
         * Ignores selection, arguments and order and returns one row per file: a 1-based id, the
         * file's path and the album name Camera, so two files give (1, path0, Camera) and (2,
         * path1, Camera). MatrixCursor.addRow throws unless the projection has exactly three
         * columns, and values land by position in the order the projection names them.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < FILES.size(); i++) {
                cursor.addRow(new Object[] {i + 1, FILES.get(i).getPath(), "Camera"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded successfully.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert yields no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Photos on the device, each a copy of a picture of the app's assets. */
    private static List<String> photos(int count) throws IOException {
        // Each call replaces the whole list, so the returned URIs line up by index with
        // Photos.FILES.
        Photos.FILES.clear();
        List<String> uris = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Files are named photo0.png, photo1.png and so on in the cache dir; REPLACE_EXISTING
            // lets a later call overwrite what an earlier call wrote.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            Files.copy(RuntimeEnvironment.getApplication().getAssets().open("Customize/model/GalaxyS4/background.png"),
                    file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Photos.FILES.add(file);
            uris.add("file://" + file.getPath());
        }
        // Registering the provider under MediaStore's authority routes MediaStore queries to
        // Photos.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Photos.class).create(info);
        return uris;
    }

    /** What the user's tap on a slot of the preview opens. */
    private static Intent tapSlot(CustomizedCase editor, int slot, int of) {
        View preview = editor.findViewById(R.id.case_preview);
        // The preview is taken as of equal bands stacked top to bottom, tapped at the middle of
        // band slot: on a preview 560 high, slot 1 of 2 gives y = 560 * 3 / 4 = 420, and x is the
        // horizontal centre.
        float x = preview.getWidth() / 2f, y = preview.getHeight() * (slot * 2 + 1) / (2f * of);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Down then up at one point makes a tap; getNextStartedActivity removes the intent it
        // returns from the queue, and yields null if the tap started nothing.
        return shadowOf(editor).getNextStartedActivity();
    }

    /** The user's tap on a template of the strip. */
    private static void chooseTemplate(CustomizedCase editor, int index) {
        HListView list = (HListView) editor.findViewById(R.id.case_list);
        View item = list.getChildAt(index);
        // Child left and top are relative to the list, so the index counts visible children from
        // the first shown, not adapter positions.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The gallery started as the editor asks, with the user tapping the photos at these places. */
    private static GalleryActivity pick(Intent start, int... places) throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, start).setup().visible().get();
        TestServer.settle();
        ListView albums = (ListView) gallery.findViewById(R.id.frag_gallery_list);
        // Photos puts every file in the one Camera album, so row 0 holds all of them.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        GridView grid = (GridView) gallery.findViewById(R.id.frag_gallery_grid);
        // An AdapterView creates item views only in layout, so without this measure and layout at
        // 480x800 getChildAt would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        for (int i : places) {
            // Places are clicked in the order given, with the same number passed as position and
            // id.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        return gallery;
    }

    /** The preview as the app takes its pictures: through its drawing cache, as the frame's cover does. */
    private static Bitmap drawn(CustomizedCase editor) {
        View preview = editor.findViewById(R.id.case_preview);
        // Destroying the old cache first makes getDrawingCache render the current state rather
        // than return a bitmap from an earlier call.
        preview.destroyDrawingCache();
        preview.setDrawingCacheEnabled(true);
        return preview.getDrawingCache();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosImportedFromTheGalleryFillTheSlotsAndStayThroughShuffleAndTemplateSwitch() throws Exception {
        // Three photos; tapping the one slot of the starting template opens the gallery, where the
        // user picks the third.
        List<String> uris = photos(3);
        CustomizedCase editor = open("2", "101", "2101");
        Intent picking = tapSlot(editor, 0, 1);
        GalleryActivity gallery = pick(picking, 2);
        shadowOf(editor).receiveResult(picking, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        TestServer.settle();
        // Once the slot is filled, tapping it starts an intent carrying that photo's URI.
        assertEquals(uris.get(2), tapSlot(editor, 0, 1).getStringExtra("image_uri"));
        Bitmap shown = drawn(editor);
        // (60, 120) is the centre of the 120x240 picture every photo copies, compared with the
        // centre of the drawn preview.
        assertEquals(BitmapFactory.decodeFile(Photos.FILES.get(2).getPath()).getPixel(60, 120), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // The second template has two slots, so the import button must ask the gallery for at most
        // 2 photos.
        chooseTemplate(editor, 1);
        editor.findViewById(R.id.case_import).performClick();
        Intent importing = shadowOf(editor).getNextStartedActivity();
        assertEquals(2, importing.getIntExtra(GalleryActivity.CHOICE_MAX, 0));
        // Three places are tapped but CHOICE_MAX is 2, so the result holds only the first two
        // URIs.
        gallery = pick(importing, 0, 1, 2);
        gallery.findViewById(R.id.gallery_navi_next).performClick();
        Intent picked = shadowOf(gallery).getResultIntent();
        assertEquals(uris.subList(0, 2), picked.getStringArrayListExtra(GalleryActivity.RESULT_URIS));

        shadowOf(editor).receiveResult(importing, Activity.RESULT_OK, picked);
        TestServer.settle();
        // Imported photos fill the two slots in pick order, the first photo in the top slot.
        assertEquals(uris.get(0), tapSlot(editor, 0, 2).getStringExtra("image_uri"));
        assertEquals(uris.get(1), tapSlot(editor, 1, 2).getStringExtra("image_uri"));
        editor.findViewById(R.id.case_shuffle).performClick();
        // Shuffle may reorder the slots, so only membership among the photos is checked.
        assertTrue(uris.contains(tapSlot(editor, 1, 2).getStringExtra("image_uri")));
        chooseTemplate(editor, 0);
        // Switching back to the one-slot template shows the first photo in its slot.
        assertEquals(uris.get(0), tapSlot(editor, 0, 1).getStringExtra("image_uri"));
    }

    /** The editor with the photo put into its first slot, as the gallery hands it back. */
    private CustomizedCase withPhoto(String photo) throws Exception {
        CustomizedCase editor = open("2", "101", "2101");
        Intent picking = tapSlot(editor, 0, 1);
        // The result is built by hand with the URI as its data, without going through the gallery.
        shadowOf(editor).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));
        TestServer.settle();
        return editor;
    }

    /** The crop screen on the slot's photo, rotated and mirrored by the user, then done. */
    private static Intent crop(CustomizedCase editor, Intent cropping) throws Exception {
        final CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().visible().get();
        TestServer.settle();
        crop.findViewById(R.id.photo_crop_rotate).performClick();
        crop.findViewById(R.id.photo_crop_mirror).performClick();
        crop.findViewById(R.id.photo_crop_done).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(editor).receiveResult(cropping, Activity.RESULT_OK, cropped);
        TestServer.settle();
        return cropped;
    }

    /** The photo's top (green 0xCC) left of its bottom (0xE0) in the slot; the print's PNG may be one off. */
    private static void assertTopLeftOfBottom(Bitmap shown) {
        // Samples 30% and 70% across the middle row: on a 300-wide bitmap, x = 90 and x = 210. The
        // int arguments widen to the double overload of assertEquals, so the final 1 is a
        // tolerance.
        int y = shown.getHeight() / 2;
        assertEquals(0xCC, Color.green(shown.getPixel(shown.getWidth() * 3 / 10, y)), 1);
        assertEquals(0xE0, Color.green(shown.getPixel(shown.getWidth() * 7 / 10, y)), 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoCroppedRotatedAndMirroredIsShownAndPrintedSoInItsSlot() throws Exception {
        String photo = photos(1).get(0);
        // A photo whose top and bottom differ in colour.
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("Customize/template/temp_2/GalaxyS4_frame.png"),
                Photos.FILES.get(0).toPath(), StandardCopyOption.REPLACE_EXISTING);
        CustomizedCase editor = withPhoto(photo);
        Intent cropping = tapSlot(editor, 0, 1);
        Intent cropped = crop(editor, cropping);
        assertEquals(photo, cropped.getStringExtra("image_uri"));
        // One rotate click gives 90 degrees; the mirror click sets crop_mirror.
        assertEquals(90, cropped.getIntExtra("crop_degree", 0));
        assertTrue(cropped.getBooleanExtra("crop_mirror", false));
        float[] rect = cropped.getFloatArrayExtra("crop_rect");
        // In pixels of the turned 120x240 photo over the sides of the photo as it was: the slot's shape.
        float width = (rect[2] - rect[0]) * 120, height = (rect[3] - rect[1]) * 240;
        // The crop's height over width must match the ratio the editor sent, within 0.05.
        assertEquals(cropping.getFloatExtra("ratio", 0), height / width, 0.05f);
        assertEquals(photo, tapSlot(editor, 0, 1).getStringExtra("image_uri"));
        // Turned clockwise, the photo's top lies right; mirrored, it lies left.
        assertTopLeftOfBottom(drawn(editor));
        // The print saved with the cart entry must keep the same rotation and mirror as the
        // preview.
        addToCart(editor);
        Cart cart = CartHandler.getCartList().get(0);
        assertTopLeftOfBottom(BitmapFactory.decodeFile(new File(cart.getFileUrl(), cart.getPhotoNames().get(0)).getPath()));
    }

    /** The text screen as the editor starts it, with the user's text, size and the colour swatch. */
    private static Intent writeText(Intent start, String text, int size, int swatch) {
        // The size seek bar counts from 10, so a size of 30 sets progress 20.
        TextActivity editing = Robolectric.buildActivity(TextActivity.class, start).setup().visible().get();
        ((EditText) editing.findViewById(R.id.activity_text_input)).setText(text);
        ((SeekBar) editing.findViewById(R.id.activity_text_size)).setProgress(size - 10);
        List<View> swatches = new ArrayList<View>();
        // Swatches are the views with Integer tags, collected depth first in view order, so the
        // swatch index counts tagged views in that order.
        swatches(editing.findViewById(R.id.activity_text_colorpicker), swatches);
        swatches.get(swatch).performClick();
        editing.findViewById(R.id.activity_text_right).performClick();
        return shadowOf(editing).getResultIntent();
    }

    // Collects a view before its children; the loop checks for ViewGroup before each cast, so a
    // leaf ends its branch of the walk.
    private static void swatches(View view, List<View> found) {
        if (view.getTag() instanceof Integer) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            swatches(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void aCropFrameDraggedToTheEdgeStaysOnThePhotoAndMirroredFramesItsOtherSide() throws Exception {
        CustomizedCase editor = withPhoto(photos(1).get(0));
        Intent cropping = tapSlot(editor, 0, 1);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().visible().get();
        TestServer.settle();
        crop.findViewById(R.id.photo_crop_rotate).performClick();
        // Rotating and mirroring first makes the drag act on the turned, mirrored photo.
        crop.findViewById(R.id.photo_crop_mirror).performClick();
        // The user drags the frame from the middle far past the left of the photo.
        View photo = crop.findViewById(R.id.photo_crop_main);
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move to -x lies left of the view, pushing the frame past the photo's edge.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -x, y, 0));
        crop.findViewById(R.id.photo_crop_done).performClick();
        float[] rect = shadowOf(crop).getResultIntent().getFloatArrayExtra("crop_rect");
        // Still the slot's shape, at the right edge of the turned photo (240 wide) once the mirror is undone.
        float width = (rect[2] - rect[0]) * 120, height = (rect[3] - rect[1]) * 240;
        assertEquals(cropping.getFloatExtra("ratio", 0), height / width, 0.05f);
        assertEquals(240, rect[2] * 120, 1);
    }

    @Test
    public void aTextStickerIsAddedAndEditedWithItsSizeAndColour() throws Exception {
        CustomizedCase editor = open("2", "101", "2101");
        editor.findViewById(R.id.case_text).performClick();
        Intent adding = shadowOf(editor).getNextStartedActivity();
        // Swatch 3 and size 30 are chosen on the text screen the editor started.
        Intent written = writeText(adding, "Hi", 30, 3);
        int colour = written.getIntExtra("color", 0);
        shadowOf(editor).receiveResult(adding, Activity.RESULT_OK, written);
        ViewGroup preview = (ViewGroup) editor.findViewById(R.id.case_preview);
        // The new sticker is the preview's first child.
        StickerView sticker = (StickerView) preview.getChildAt(0);
        assertEquals("Hi", sticker.getText());
        assertEquals(colour, sticker.getColor());
        // Opaque black is ruled out, which shows that the chosen swatch set the colour.
        assertTrue(colour != 0xFF000000);

        // measure(0, 0) passes UNSPECIFIED specs, so the sticker takes its own size; laying it out
        // at the origin gives it the width the tap needs.
        sticker.measure(0, 0);
        sticker.layout(0, 0, sticker.getMeasuredWidth(), sticker.getMeasuredHeight());
        float x = sticker.getWidth() - 2;
        // The tap lands 2 pixels in from the top-right corner, where the test expects the edit
        // control.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 2, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 2, 0));
        Intent editing = shadowOf(editor).getNextStartedActivity();
        assertEquals("Hi", editing.getStringExtra("text"));
        assertEquals(30, editing.getIntExtra("text_size", 0));
        // The sticker is edited in place: the preview still holds one child, and its text and size
        // change.
        shadowOf(editor).receiveResult(editing, Activity.RESULT_OK, writeText(editing, "Hello", 40, 5));
        assertEquals(1, preview.getChildCount());
        assertEquals("Hello", sticker.getText());
        // 40 is in sp while the sticker reports pixels, so FastMath.sp2px converts before a
        // half-pixel comparison.
        assertEquals(FastMath.sp2px(40), sticker.getTextSize(), 0.5f);
    }

    /** The server's downloadable stickers, as the sticker shop hands them to StickerList. */
    @SuppressWarnings("unchecked")
    private List<StickerItem> shopStickers() throws Exception {
        // The seed's diy stickers map holds a base_url and a stickers list; the list goes through
        // Gson back to JSON text so org.json can parse it into the objects StickerItem takes.
        Map<String, Object> shop = (Map<String, Object>) server.store().seed("diy").get("stickers");
        String json = new Gson().toJson(shop.get("stickers"));
        JSONArray stickers = new JSONArray(json);
        List<StickerItem> items = new ArrayList<StickerItem>();
        for (int i = 0; i < stickers.length(); i++) {
            // Each item's base is the seed's base_url turned into a stub-server URL.
            items.add(new StickerItem(server.staticUrl(String.valueOf(shop.get("base_url"))), stickers.getJSONObject(i)));
        }
        return items;
    }

    private static StickerItem stored(int id) throws Exception {
        // The ORMLite helper is released in finally, so gets and releases stay paired even when
        // the query throws; queryForId yields null when no row has the id.
        try {
            return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), StickerItemDatabaseHelper.class)
                    .getStickerItemDao().queryForId(id);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private static int status(int id) throws Exception {
        StickerItem item = stored(id);
        // -1 stands for no stored row, so waits can poll before the download has written one.
        return item == null ? -1 : item.getStatus();
    }

    @Test
    public void aStickerWhoseFileDoesNotMatchItsMd5IsRetriedThenLeftOut() throws Exception {
        // An md5 of all nines cannot match the served file, so every check of it fails.
        StickerItem wrong = new StickerItem(server.staticUrl("sticker_"),
                new JSONObject("{\"id\":79,\"group_id\":8,\"image_md5\":\"99999999999999999999999999999999\",\"image_url\":\"7_2.png\"}"));
        StickerList.get().download(Collections.singletonList(wrong));
        // Waits until the status reaches 6 or more, then requires exactly 6 and no raw file kept.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return status(79) >= 6;
            }
        });
        assertEquals(6, status(79));
        assertEquals(null, stored(79).getRaw());
        StickerList.get().refresh();
        // After refresh, group 8 has no entry, so the sticker that failed is not offered.
        assertEquals(null, StickerList.groups.get(8));
    }

    @Test
    public void builtInAndDownloadedPictureStickersAreAddedFromThePicker() throws Exception {
        StickerList.get().download(shopStickers());
        // Waits until both shop stickers, 71 and 72, reach status 2.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return status(71) == 2 && status(72) == 2;
            }
        });
        assertEquals(2, stored(71).getStatus());
        assertTrue(new File(stored(72).getRaw()).isFile());

        CustomizedCase editor = open("2", "101", "2101");
        ViewGroup preview = (ViewGroup) editor.findViewById(R.id.case_preview);
        editor.findViewById(R.id.case_sticker).performClick();
        // Idling the main looper runs the posted fragment transaction that shows the picker.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) editor.findViewById(R.id.fragment_vsticker_picker_pager);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first icon of the first page adds one sticker, and the picker fragment tagged picker
        // is gone.
        assertEquals(1, preview.getChildCount());
        assertEquals(null, editor.getFragmentManager().findFragmentByTag("picker"));

        editor.findViewById(R.id.case_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HListView groups = (HListView) editor.findViewById(R.id.fragment_vsticker_picker_list);
        // Three groups are offered; the one at place 2 must hold sticker 72, whose icon is second
        // on its first page.
        assertEquals(3, groups.getAdapter().getCount());
        groups.performItemClick(groups.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        pager = (ViewPager) editor.findViewById(R.id.fragment_vsticker_picker_pager);
        View icon = ((ViewGroup) pager.getChildAt(0)).getChildAt(1);
        // The icon's Sticker tag must point at the raw file stored for sticker 72.
        assertEquals(stored(72).getRaw(), ((Sticker) icon.getTag()).getRaw());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, preview.getChildCount());
    }

    private static TextView materialOf(final CustomizedCase editor) throws Exception {
        final TextView name = (TextView) editor.findViewById(R.id.case_Mate_Selec_name);
        // Polls until the material name view shows any text, then returns the view so later
        // assertions see it change in place.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        return name;
    }

    /** The material dialog as the user opens it, with a tap on the row at this place. */
    private static void chooseMaterial(CustomizedCase editor, int place) {
        editor.findViewById(R.id.case_Mate_Selec).performClick();
        // getLatestDialog is the material dialog just opened, whose row list holds one view per
        // material.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.ll_allCheckItems)).getChildAt(place).performClick();
    }

    @Test
    public void theServersMaterialsOfTheModelAreOfferedWithTheFirstChosen() throws Exception {
        CustomizedCase editor = open("2", "101", "2101");
        TextView name = materialOf(editor);
        assertEquals("Hard case", name.getText().toString());
        editor.findViewById(R.id.case_Mate_Selec).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.ll_allCheckItems);
        // Two materials for this model: the second costs 45, and choosing it renames the selection
        // and closes the dialog.
        assertEquals(2, rows.getChildCount());
        assertEquals("45", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_mate_price)).getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals("Soft case", name.getText().toString());
        assertTrue(!dialog.isShowing());
    }

    /** The page the editor's product link hands to the web screen, as the server at api_host serves it. */
    private static String productPage(CustomizedCase editor) throws Exception {
        // The thumbnail click must start a wgc-scheme link that the web screen accepts without
        // finishing; the page it loads must lie on the api_host string, and its body is fetched
        // from the stub server as UTF-8.
        editor.findViewById(R.id.case_thumb).performClick();
        Intent link = shadowOf(editor).getNextStartedActivity();
        assertEquals("wgc", link.getData().getScheme());
        GoodsDetailWebActivity page = Robolectric.buildActivity(GoodsDetailWebActivity.class, link).setup().get();
        assertTrue(!page.isFinishing());
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.detail_web)).getRefreshableView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(editor.getString(R.string.api_host)));
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theProductPagesOfAPowerBankAndACaseOpenThroughTheH5Link() throws Exception {
        CustomizedCase power = open("3", "301", "3301");
        // For the power bank (type 3) the material selector is INVISIBLE.
        assertEquals(View.INVISIBLE, power.findViewById(R.id.case_Mate_Selec).getVisibility());
        String page = productPage(power);
        assertTrue(page, page.contains("<h1>Power bank 5000</h1>") && page.contains("<li>Power bank 5000 mAh: 99</li>"));
        page = productPage(open("2", "101", "2101"));
        assertTrue(page, page.contains("<h1>Galaxy S4</h1>") && page.contains("<li>Hard case: 39</li><li>Soft case: 45</li>"));
    }

    /** The dialog the editor asks with whether to keep the design. */
    private static Dialog exitDialog() {
        // Keeps the last EixtEditDialog among all shown dialogs, or null if none was shown.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog instanceof EixtEditDialog ? dialog : found;
        }
        return found;
    }

    @Test
    public void leavingWithAPhotoSavesTheDesignAsADraft() throws Exception {
        String photo = photos(1).get(0);
        CustomizedCase editor = withPhoto(photo);
        // One rotate in the crop gives the 90 degrees the draft must keep.
        crop(editor, tapSlot(editor, 0, 1));
        // With a photo set, Back brings up the exit dialog, and its save-and-quit button finishes
        // the editor.
        editor.onBackPressed();
        exitDialog().findViewById(R.id.tx_save_quit).performClick();
        assertTrue(editor.isFinishing());
        List<Draft> drafts = DraftHandler.getDraftList();
        assertEquals(1, drafts.size());
        CustomCase design = (CustomCase) drafts.get(0).mProduct;
        assertEquals("2101", design.getPid());
        assertEquals("101", design.getmMid());
        assertEquals(photo, design.getTempUris()[0]);
        assertEquals(90, design.getRenderItems()[0].getmOrientation());
        assertTrue(drafts.get(0).mCover != null);

        // An editor with no photo finishes on Back at once and adds no draft, so the count stays
        // 1.
        CustomizedCase empty = open("2", "101", "2101");
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertEquals(1, DraftHandler.getDraftList().size());
    }

    @Test
    public void anEmptyDesignIsNotAddedToTheCart() throws Exception {
        CustomizedCase editor = open("2", "101", "2101");
        editor.findViewById(R.id.case_cart).performClick();
        // With no photo the cart button shows the failure toast and leaves the cart empty.
        assertEquals(editor.getString(R.string.phone_case_failed_add_to_cart), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartHandler.getCartList().size());
    }

    /** Adds the design to the cart and waits for the screen it opens. */
    private static Intent addToCart(final CustomizedCase editor) throws Exception {
        editor.findViewById(R.id.case_cart).performClick();
        // A one-element array lets the anonymous Callable hand out the intent it polls for until
        // the editor starts any activity.
        final Intent[] next = new Intent[1];
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(editor).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    @Test
    public void aDesignAddedToTheCartAsksForALoginThenOpensTheCart() throws Exception {
        String photo = photos(1).get(0);
        CustomizedCase editor = withPhoto(photo);
        materialOf(editor);
        // The second material is chosen before adding, and the cart entry must then carry pid 2102
        // instead of 2101.
        chooseMaterial(editor, 1);
        // Without a login the cart button opens the login screen, yet the design is already in the
        // cart.
        Intent login = addToCart(editor);
        assertEquals(LogonActivity.class.getName(), login.getComponent().getClassName());
        Cart cart = CartHandler.getCartList().get(0);
        assertEquals("2102", cart.getmProduct().getPid());
        assertEquals(1, cart.getProductCount());

        // After the login, answering the login request opens the cart and finishes the editor.
        TestServer.login(server, "amy");
        shadowOf(editor).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(CartActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());

        CustomizedCase again = withPhoto(photo);
        // A second design added while logged in goes straight to the cart, making two entries.
        assertEquals(CartActivity.class.getName(), addToCart(again).getComponent().getClassName());
        assertEquals(2, CartHandler.getCartList().size());
    }

    @Test
    public void aStyleChosenInTheStyleChooserIsKeptWithTheDesign() throws Exception {
        // The bare activity only supplies the context and package name the model and extra key
        // need.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        PhoneModel model = new PhoneModel(Arrays.asList("hard_red", "hard_blue", "soft_green"), app);
        Intent start = new Intent().putExtra(app.getPackageName() + ".style", model);
        CaseStyleChooserActivity chooser = Robolectric.buildActivity(CaseStyleChooserActivity.class, start).setup().visible().get();
        ListView list = (ListView) chooser.findViewById(R.id.activity_case_style_chooser_list);
        // The list only creates its rows once measured and laid out by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        ViewGroup colours = (ViewGroup) row.findViewById(R.id.item_case_style_colors);
        for (int i = 0; i < colours.getChildCount(); i++) {
            // Colour swatches are matched by their string tag, and only the hard_blue one is
            // clicked.
            if ("hard_blue".equals(colours.getChildAt(i).getTag())) {
                colours.getChildAt(i).performClick();
            }
        }
        row.findViewById(R.id.item_case_style_info).performClick();
        CaseInfoActivity info = Robolectric.buildActivity(CaseInfoActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) info.findViewById(R.id.activity_case_info_list)).getAdapter().getCount());
        chooser.findViewById(R.id.activity_case_style_chooser_right).performClick();
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals("hard_blue", chosen.getStringExtra(CaseStyleChooserActivity.TYPE_STYLE));

        CustomizedCase editor = withPhoto(photos(1).get(0));
        // The chooser's result goes to the editor directly with request code 2, without a prior
        // request; the saved draft must then keep hard_blue as its style.
        editor.onActivityResult(2, Activity.RESULT_OK, chosen);
        editor.onBackPressed();
        exitDialog().findViewById(R.id.tx_save_quit).performClick();
        assertEquals("hard_blue", ((CustomCase) DraftHandler.getDraftList().get(0).mProduct).getStyleId());
    }
}
