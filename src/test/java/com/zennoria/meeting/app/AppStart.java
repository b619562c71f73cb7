/*
 * start runs the launcher against a server created through MeetingTestSupport. It waits for either
 * of the launcher's two end states, then captures the screen. The server is stopped in finally
 * even when a step throws. show needs a laid-out activity: printTexts walks its visible views,
 * then the decor view is drawn into a bitmap and written out.
 */
package com.zennoria.meeting.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.stub.HostStub;
import com.galvonex.stub.server.MeetingServerStub;
import com.zennoria.meeting.app.ui.MeetingLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host here, Robolectric (README: the start command): the meeting server
 * stand-in, the host stand-ins, then the launcher screen; prints the texts on screen and saves a
 * picture of it as target/launcher.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MeetingServerStub server = MeetingTestSupport.startHost("u1", "Alice");
        try {
            // a colleague's running video meeting that Alice was invited to, so the list has a row
            HostStub.addPerson("u2", "Bob");
            MeetingTestSupport.createRoom("u2", 1, "u1");
            MeetingLauncherActivity activity = Robolectric.buildActivity(MeetingLauncherActivity.class).setup().get();
            // Either view counts as loaded, so the capture happens whether the server's answer
            // leads to the empty view or the list.
            MeetingTestSupport.waitFor(() -> activity.findViewById(R.id.meeting_launcher_empty).getVisibility() == View.VISIBLE
                    || activity.findViewById(R.id.meeting_launcher_list).getVisibility() == View.VISIBLE);
            show(activity, "launcher");
        } finally {
            server.stop();
        }
    }

    /** Prints the texts on the activity's screen and saves a picture of it as target/NAME.png. */
    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so the activity must already be laid
        // out, which setup() has done.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws.
        File png = new File("target/" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A GONE or INVISIBLE view is skipped along with its whole subtree, so texts in hidden
        // parts are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The rest print in bracket form, in pre-order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
