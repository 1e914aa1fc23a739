// Stand-in for the B4J runtime's Timer (no registry serves it): while enabled, raises
// "<event>_Tick" every interval on the JavaFX thread; the ticks are scheduled by a
// java.util.concurrent scheduler.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Timer {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "b4j-timer");
        t.setDaemon(true);
        return t;
    });
    private BA ba;
    private String event;
    private long interval;
    private volatile ScheduledFuture<?> ticking;

    public void Initialize(BA ba, String event, long interval) {
        this.ba = ba;
        this.event = event + "_tick";
        this.interval = interval;
    }

    public boolean getEnabled() {
        return ticking != null;
    }

    public synchronized void setEnabled(boolean enabled) {
        if (ticking != null) {
            ticking.cancel(false);
            ticking = null;
        }
        if (enabled) {
            ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            // A tick still queued for the JavaFX thread when the timer is disabled is dropped.
            self[0] = scheduler.scheduleAtFixedRate(() -> BA.runLater(() -> {
                if (ticking == self[0]) {
                    ba.raiseEvent(this, event);
                }
            }), interval, interval, TimeUnit.MILLISECONDS);
            ticking = self[0];
        }
    }
}
