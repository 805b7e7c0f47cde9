package com.talnelio.diff;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.talnelio.diff.Activities.MainActivity;
import com.talnelio.diff.Fragments.CompanyDetailsFragment;
import com.talnelio.diff.Fragments.CompanyListFragment;
import com.talnelio.diff.Interfaces.ServiceCallBack;
import com.talnelio.diff.Interfaces.ServiceType;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in, with helpers that wait for the app's replies and
 * act as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;
    /**
     * Set only by serveOnly. stopServers stops it when present.
     */
    private HttpServer cannedServer;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopServers() {
        backend.stop();
        if (cannedServer != null)
            cannedServer.stop(0);
    }

    /** In the backend's place, a server that gives every request this one reply. */
    protected void serveOnly(String reply) throws Exception {
        // The backend is stopped first so that only the canned server answers.
        backend.stop();
        // Port 0 takes any free port, which is read back below.
        cannedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cannedServer.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The exact length is given so the client reads the whole body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cannedServer.start();
        // Together with the proxy host setting, this sends the app's HTTP requests to this server.
        System.setProperty("http.proxyPort", String.valueOf(cannedServer.getAddress().getPort()));
    }

    /** Idles the main looper, where Volley delivers, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 × 50 ms = 10 s. The sleep gives Volley's network threads real time, and
        // idleFor runs the replies they have posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more, so a condition met on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets requests still in flight (images) come in. */
    public static void settle() throws InterruptedException {
        // 10 × 50 ms, about half a second, with no condition to end early.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The last launch's controller. */
    protected static ActivityController<MainActivity> launched;

    /** The launcher, once the lookups are in and the home screen is shown. */
    public static MainActivity launch() throws InterruptedException {
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = launched.get();
        // section1RL is a home-screen tile, so it appears only after the lookups succeed and
        // HomeFragment is in.
        waitFor(() -> activity.findViewById(R.id.section1RL) != null);
        return activity;
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The view with this id in the fragment shown in R.id.content, if any. */
    public static View find(MainActivity activity, int id) {
        Fragment fragment = shown(activity);
        // Null before any fragment is shown or before its view exists.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    /**
     * Holds the request that open starts until the system has destroyed the activity, then lets it
     * fail: nothing may be shown of it.
     */
    protected void failAfterTheActivityIsGone(Runnable open) throws Exception {
        // A stopped queue holds the request without sending it.
        DiffApplication.mInstance.requestQueue.stop();
        open.run();
        // Runs the work posted by open, so the request is queued before the activity goes.
        shadowOf(Looper.getMainLooper()).idle();
        launched.pause().stop().destroy();
        // With the backend gone, the released request fails while no activity is left to show it.
        backend.stop();
        DiffApplication.mInstance.requestQueue.start();
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Taps a home tile and waits for the list's first reply. */
    public static RecyclerView openList(MainActivity activity, int tileId) throws InterruptedException {
        activity.findViewById(tileId).performClick();
        return waitForList(activity);
    }

    public static RecyclerView waitForList(MainActivity activity) throws InterruptedException {
        // The list fragment is in, a page has arrived, and the list is on screen.
        waitFor(() -> shown(activity) instanceof CompanyListFragment
                && DiffApplication.mInstance.companyModule.getCompanyList().size() > 0
                && activity.findViewById(R.id.dataRecV).isShown());
        return (RecyclerView) activity.findViewById(R.id.dataRecV);
    }

    /** From the home screen, the details of the first company in the Food section. */
    public static View openDetails(MainActivity activity) throws InterruptedException {
        // Rows respond to touch rather than to clicks, so the first row is tapped.
        tap(openList(activity, R.id.section1RL).getChildAt(0));
        waitFor(() -> shown(activity) instanceof CompanyDetailsFragment
                && activity.findViewById(R.id.containerNS).isShown()
                && ((RecyclerView) activity.findViewById(R.id.contactListV)).getChildCount() > 0);
        return shown(activity).getView();
    }

    /** A finger's tap in the middle of the view, as a RecyclerView's item touch listener sees it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The centre in window coordinates. E.g. a 200×50 view at (0, 100) is tapped at (100,
        // 125).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Sent to the root view so the event travels down the hierarchy as a real touch would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch posted, such as the click handling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Keeps what a module last reported, as text. */
    public static class Recorder implements ServiceCallBack {
        /**
         * Null until the first report. volatile so a write from another thread is seen.
         */
        public volatile String result;

        @Override
        public void onSucc(ServiceType type) {
            result = type + " ok";
        }

        @Override
        public void onFail(ServiceType type, int strErrorId) {
            result = type + " " + RuntimeEnvironment.getApplication().getString(strErrorId);
        }

        @Override
        public void onFail(ServiceType type, String strError) {
            result = type + " " + strError;
        }
    }
}
