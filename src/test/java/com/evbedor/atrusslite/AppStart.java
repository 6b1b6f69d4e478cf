/*
 * Resolves the launcher activity through the package manager instead of naming it, then builds it
 * with the launcher intent. It waits until no dialog is showing, recreates the activity and lets
 * the main thread run before reading the list. The printed truss names, libraries and unit
 * templates come from DB. The screenshot is drawn from the decor view on the configured 411×891 dp
 * screen, using native graphics.
 */
package com.evbedor.atrusslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.TrussObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command: launches the app from the manifest's launcher entry as a phone does, waits
 * for the first-start work, prints what the home screen and the seeded data hold, and saves a
 * screenshot to target/home.png. Run it with: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // get(0) throws if the manifest has no launcher entry, and with several entries the first
        // is used.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity home = Robolectric.buildActivity(type, launcher).setup().get();
        // Polls up to the base class's 20-second limit until the latest dialog is closed or none
        // exists.
        waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
        home.recreate();
        idle();

        ListView trusses = home.findViewById(R.id.lstTruss);
        System.out.println("Trusses listed: " + trusses.getAdapter().getCount());
        for (TrussObj t : db.getAllTrusses()) System.out.println("  " + t.trussName);
        for (MatLibObj lib : db.materialLibraries()) {
            System.out.println("Library: " + lib.libName + ", sections " + db.getMaterialSections(lib.libId));
        }
        android.database.Cursor templates = db.getAllTemplates("templateId");
        while (templates.moveToNext()) {
            System.out.println("Unit template: " + templates.getString(templates.getColumnIndex("templateName")));
        }

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
