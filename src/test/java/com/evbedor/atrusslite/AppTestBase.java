package com.evbedor.atrusslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.edit.TrussActivity;
import com.evbedor.atrusslite.main.MainActivity;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Starts the app as a phone does and offers the waits and key presses that the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DB db;

    @Before
    public void resetApp() {
        // Each test has a new data folder, so the process-wide holders start empty again.
        ReflectionHelpers.setStaticField(DB.class, "INSTANCE", null);
        TrussBridge.setCurTruss(null);
        TrussBridge.setCurFragment(null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = DB.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Launches the home screen and waits until the first-start library import has finished. */
    protected MainActivity startApp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
        return home;
    }

    /** Runs what is due on the main thread, a frame included, so that layouts and spinners settle. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses a button of the dialog shown last and lets its handler run. */
    protected static void answer(int button) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Taps a view: a press and a lift at its corner. */
    protected static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Types text into a field and presses Enter, as the editors commit on Enter. */
    protected static void enter(View field, String text) {
        ((EditText) field).setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /**
     * Saves a triangle in the default (SI) template: nodes 1 (0,0) hinge, 2 (4 m,0) roller and 3
     * (2 m,2 m) loaded with the given kN downwards; members 1-2, 1-3 and 2-3 of material 1.
     */
    protected TrussObj saveTriangle(float loadKN) {
        TrussObj truss = new TrussObj(db.getDefaultTemplate());
        truss.nodes.add(new NodeObj(1, 0, 0, 0));
        truss.nodes.add(new NodeObj(2, 400, 0, 0));
        truss.nodes.add(new NodeObj(3, 200, 200, 0));
        truss.nodes.get(0).nodeType = 3;
        truss.nodes.get(1).nodeType = 1;
        truss.nodes.get(2).loadY = loadKN * truss.kLoad;
        truss.members.add(new MemberObj(1, 1, 2, 0));
        truss.members.add(new MemberObj(2, 1, 3, 0));
        truss.members.add(new MemberObj(3, 2, 3, 0));
        return reload(db.addNewTruss(truss));
    }

    protected TrussObj reload(TrussObj truss) {
        return new TrussObj(db.getTruss(truss.trussId), RuntimeEnvironment.getApplication());
    }

    protected TrussActivity openEditor(TrussObj truss) {
        TrussBridge.setCurTruss(truss);
        TrussActivity editor = Robolectric.buildActivity(TrussActivity.class).setup().get();
        idle();
        return editor;
    }

    /** Chooses an entry of the editor's drawer and returns the editor it shows. */
    protected static android.support.v4.app.Fragment page(TrussActivity editor, int position) {
        editor.onNavigationDrawerItemSelected(position);
        idle();
        return editor.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
