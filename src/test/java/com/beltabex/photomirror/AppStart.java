/*
 * Drives the app under Robolectric from system properties. It sets up a fake gallery provider,
 * starts an activity, then replays steps. After the start and after each step, it prints the front
 * activity, the visible texts and the latest toast, and saves a PNG of the screen. Activities sit
 * in a stack of controllers that launch, settle and close keep in step with matching request codes
 * and intents, following a device's lifecycle order and result delivery. settle turns recorded
 * activity starts into new stack entries or device answers, and closes finished activities.
 */
package com.beltabex.photomirror;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user would and plays the device (storage mounted, permissions granted) and
 * the user (see the README); a tap reaches a showing dialog or popup first. Not a test:
 * its name keeps it out of a plain `mvn test`.
 *
 * System properties: activity (a declared activity, else the launcher), extras ("k=v,k2=v2"),
 * images (comma-separated files: the gallery; the first answers picks and captures), steps
 * (";"-separated: tap:ID, long:ID, item:ID:N, link:ID:N, type:ID:TEXT, seek:ID:N, touch:ID:X,Y,
 * back, wait). An extra whose value holds '|' is a string list ("uris=a.jpg|b.jpg").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** The device's gallery, served under MediaStore's authority. */
    public static class Gallery extends TestDevice.ReadOnlyProvider {
        /**
         * Static because Robolectric creates the provider instance itself; start fills this list
         * before any query. Index i is served as row id i + 1.
         */
        static final List<File> files = new ArrayList<File>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = { "_id", "_data", "_display_name", "bucket_id", "bucket_display_name",
                    "date_added", "datetaken", "date_modified", "mime_type", "orientation", "_size", "width", "height" };
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                // A uri of three segments or fewer, such as external/images/media, returns every
                // image. A longer one returns only the row whose id is its last segment, so
                // .../media/2 gives the second file.
                if (uri.getPathSegments().size() <= 3 || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                    // date_added and date_modified are in seconds, datetaken is in milliseconds,
                    // and width, height and orientation are left 0.
                    cursor.addRow(new Object[] { i + 1, f.getAbsolutePath(), f.getName(), 1, "Camera",
                            f.lastModified() / 1000, f.lastModified(), f.lastModified() / 1000, "image/jpeg", 0,
                            f.length(), 0, 0 });
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Ids are 1-based, so id 1 opens files.get(0); a non-numeric or out-of-range id
            // throws.
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /**
     * The front activity is last. requestCodes and intents run parallel to this list index for
     * index and are removed together in close; -1 marks a start not made for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private final List<Intent> intents = new ArrayList<Intent>();
    /**
     * Number of reports so far, used for the screenshot file names.
     */
    private int step;
    private File outDir;

    @Test
    public void start() throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks for these pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        outDir = new File(System.getProperty("start.out", "target/start"));
        outDir.mkdirs();
        // The provider reads the static file list at call time, so images added below are still
        // served.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        String images = System.getProperty("images", "");
        for (String path : images.split(",")) {
            if (!path.trim().isEmpty()) {
                final File f = new File(path.trim()).getAbsoluteFile();
                Gallery.files.add(f);
                // The n-th image is reachable as EXTERNAL_CONTENT_URI/n, matching the row id
                // Gallery gives it. Its stream supplier opens the file afresh on each request.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + Gallery.files.size());
                shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                    try {
                        return new FileInputStream(f);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }

        Intent intent;
        String activity = System.getProperty("activity", "");
        // With no activity property, the package's launcher intent is used.
        if (activity.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app, activity));
        }
        // Pairs are comma-separated, so values cannot hold a comma. A pair with no '=', or with
        // '=' as its first character, is ignored.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // Example: tags=x|y puts the string list [x, y] under tags. A '|' before the '=' does
            // not make a list.
            if (eq > 0 && pair.indexOf('|') > eq) {
                // A value with '|' is a list of strings.
                intent.putStringArrayListExtra(pair.substring(0, eq),
                        new ArrayList<String>(java.util.Arrays.asList(pair.substring(eq + 1).split("\\|"))));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        launch(intent, -1);
        settle();
        report("start");

        // A failing step is printed and the run goes on; settle and report still run for it.
        for (String s : System.getProperty("steps", "").split(";")) {
            s = s.trim();
            if (s.isEmpty()) {
                continue;
            }
            try {
                perform(s);
            } catch (Throwable e) {
                System.out.println("step failed: " + s + ": " + e);
                e.printStackTrace(System.out);
            }
            settle();
            report(s);
        }
    }

    private Activity top() {
        // null once every activity has closed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void perform(String s) {
        // The limit of 3 keeps colons in the last part, so type:title:a:b types a:b into the view
        // title.
        String[] p = s.split(":", 3);
        Activity a = top();
        switch (p[0]) {
            case "back": {
                // Both events share one DispatcherState, so the activity sees a complete down-up
                // press.
                KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(a, state, a);
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(a, state, a);
                break;
            }
            case "tap":
                find(a, p[1]).performClick();
                break;
            case "item": {
                View found = find(a, p[1]);
                int n = Integer.parseInt(p[2]);
                // A view that is not an AdapterView is treated as a row. Wrappers with a single
                // ViewGroup child, such as a scroll view around the row, are descended through
                // before the n-th child is tapped.
                if (!(found instanceof AdapterView)) {
                    // A row of items in a scrolling container: its n-th item is tapped.
                    ViewGroup row = (ViewGroup) found;
                    while (row.getChildCount() == 1 && row.getChildAt(0) instanceof ViewGroup) {
                        row = (ViewGroup) row.getChildAt(0);
                    }
                    row.getChildAt(n).performClick();
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) found;
                // Child views are indexed from the first visible position. An item scrolled out of
                // view gets a fresh view from the adapter instead.
                View child = list.getChildAt(n - list.getFirstVisiblePosition());
                if (child == null) {
                    child = list.getAdapter().getView(n, null, list);
                }
                list.performItemClick(child, n, list.getAdapter().getItemId(n));
                break;
            }
            case "link": {
                TextView text = (TextView) find(a, p[1]);
                Spanned spanned = (Spanned) text.getText();
                ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
                // N indexes the array of ClickableSpans that getSpans returns for the whole text.
                spans[Integer.parseInt(p[2])].onClick(text);
                break;
            }
            case "long":
                find(a, p[1]).performLongClick();
                break;
            case "seek":
                ((SeekBar) find(a, p[1])).setProgress(Integer.parseInt(p[2]));
                break;
            case "touch": {
                View v = find(a, p[1]);
                // X,Y are in the view's own coordinates, and the up event comes 50 ms after the
                // down.
                String[] xy = p[2].split(",");
                float x = Float.parseFloat(xy[0]);
                float y = Float.parseFloat(xy[1]);
                long t = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "type":
                ((EditText) find(a, p[1])).setText(p[2]);
                break;
            // Does nothing itself; the settle after every step supplies the wait.
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s);
        }
    }

    /** The view of that id name, in the latest dialog when one shows, else in the activity in front. */
    private View find(Activity a, String name) {
        // The name is looked up first among the app's ids, then among the platform's android ids.
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) {
            id = a.getResources().getIdentifier(name, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = null;
        // A showing dialog is searched first, then a showing popup, and the activity only when
        // neither holds the view.
        if (dialog != null && dialog.isShowing()) {
            v = dialog.getWindow().getDecorView().findViewById(id);
        }
        android.widget.PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        if (v == null && popup != null && popup.isShowing() && popup.getContentView() != null) {
            v = popup.getContentView().findViewById(id);
        }
        if (v == null) {
            v = a.getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
        }
        return v;
    }

    private void launch(Intent intent, int requestCode) {
        ActivityController<? extends Activity> c;
        // The component's class is loaded by name; a missing class is printed and no entry is
        // pushed.
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            c = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException e) {
            System.out.println("no such activity: " + intent.getComponent().getClassName());
            return;
        }
        // Lifecycle order as on a device: the front activity pauses, setup takes the new one
        // through resume, then the one below is stopped unless it is already finishing.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(c);
        requestCodes.add(requestCode);
        intents.add(intent);
        c.setup();
        ActivityController<? extends Activity> below = stack.size() > 1 ? stack.get(stack.size() - 2) : null;
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** Runs what is queued, brings started activities to the front, answers the device's intents. */
    private void settle() throws Exception {
        // Each round advances the main looper 100 ms, for at most 40 rounds, about 4 s of looper
        // time.
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            Activity a = top();
            if (a == null) {
                return;
            }
            ShadowActivity sa = shadowOf(a);
            // Both records are taken each round, so the plain one does not come back later as a
            // second start.
            ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
            // Each start is listed twice: with its request code and plain.
            Intent plain = shadowOf((Application) a.getApplication()).getNextStartedActivity();
            Intent started = forResult != null ? forResult.intent : plain;
            int code = forResult != null ? forResult.requestCode : -1;
            if (started != null) {
                changed = true;
                // Starts inside the app's package become activities on the stack; others, such as
                // camera or picker intents, go to answer.
                if (started.getComponent() != null
                        && started.getComponent().getPackageName().equals(a.getPackageName())) {
                    launch(started, code);
                } else {
                    answer(a, started, code);
                }
            }
            // Walked from the top down, so removing an entry does not shift the indices still to
            // be checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity s = stack.get(i).get();
                if (s.isFinishing() || s.isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
            // Returns on the first quiet round from round 5 on, so at least 6 rounds run. Example:
            // with no starts or finishes at all, it ends after rounds 0 to 5.
            if (!changed) {
                Thread.sleep(50);
                if (round > 4) {
                    return;
                }
            }
        }
    }

    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int code = requestCodes.remove(i);
        Intent started = intents.remove(i);
        Activity closed = c.get();
        ShadowActivity sc = shadowOf(closed);
        if (!closed.isDestroyed()) {
            c.pause().stop().destroy();
        }
        // Only when the closed activity was the front one, its index now equal to the stack size,
        // does the one below get a result and return to the front. Example: stack [A, B] and B
        // finishes, so i is 1 and the size after removal is 1. A then receives B's result if B was
        // started for one.
        if (i == stack.size() && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (code >= 0) {
                shadowOf(below.get()).receiveResult(started, sc.getResultCode(), sc.getResultIntent());
            }
            below.restart().resume();
        }
    }

    /** The device's part: a photo pick or a capture gets the first gallery image; others are shown. */
    private void answer(Activity a, Intent intent, int code) throws IOException {
        String action = intent.getAction();
        System.out.println("device: " + intent);
        // Starts not made for a result, or made when there is no gallery image, are only printed.
        if (code < 0 || Gallery.files.isEmpty()) {
            return;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A file EXTRA_OUTPUT gets the first image copied to its path and an empty result. Any
            // other output, or none, gets the image's file uri as data.
            if (out != null && "file".equals(out.getScheme())) {
                copy(Gallery.files.get(0), new File(out.getPath()));
                shadowOf(a).receiveResult(intent, Activity.RESULT_OK, new Intent());
            } else {
                shadowOf(a).receiveResult(intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(Gallery.files.get(0))));
            }
        } else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            // Id 1 is the first gallery row, served by Gallery and by the stream supplier
            // registered in start.
            shadowOf(a).receiveResult(intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        }
    }

    private static void copy(File from, File to) throws IOException {
        // The destination's folders are created first, and an existing file is overwritten.
        to.getParentFile().mkdirs();
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        }
    }

    private void report(String what) throws IOException {
        // Incremented first, so the start report is step 1 and writes step-01.png. %02d pads to
        // two digits, so step 12 writes step-12.png.
        step++;
        Activity a = top();
        System.out.println("== step " + step + " (" + what + "): "
                + (a == null ? "no activity" : a.getClass().getName()));
        if (a == null) {
            return;
        }
        List<String> texts = new ArrayList<String>();
        View decor = a.getWindow().getDecorView();
        collect(decor, texts);
        // Dialog and popup texts follow the activity's, each after a marker, so the output shows
        // where each text came from.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        android.widget.PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            texts.add("[popup]");
            collect(popup.getContentView(), texts);
        }
        System.out.println("   texts: " + texts);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
        }
        View root = decor.getRootView();
        // A root that was never laid out has zero size and gets no screenshot.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File png = new File(outDir, String.format("step-%02d.png", step));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png.getPath());
        }
    }

    private static void collect(View v, List<String> texts) {
        // An invisible or gone view is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are collected depth-first in child order, and empty ones are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
