/*
 * Robolectric tests for the local store behind DatabaseReference. They cover values written
 * through child references, single reads with addListener, a repeating listener registered as a
 * ListenerRecord, reloading stored data in a fresh Repo, and refusal of bad paths. Writes and
 * listener work go through the repo's worker, so each test calls settle before checking the
 * snapshots collected in seen.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.event.DataSnapshot;
import app.query.QuerySpec;
import app.repo.ListenerRecord;
import app.repo.Repo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;

// The plain Application: the store needs only a files dir, not the app's start-up.
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // one sandbox for all tests: the voice tests use the JDK's TLS
@Config(application = Application.class)
public class DatabaseReferenceTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<DataSnapshot> seen = new ArrayList<>();
    /**
     * Records every snapshot delivered; cancellations are ignored.
     */
    private final DataListener listener = new DataListener() {
        @Override
        public void onDataChange(DataSnapshot data) {
            seen.add(data);
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    // Waits until the store's worker has run everything queued, then raises the events on the main thread.
    private static void settle(DatabaseReference ref) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued behind all earlier work, so it runs only after those tasks; the
        // wait is capped at 5 seconds.
        ref.repo.schedule(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        // Robolectric does not run the main looper on its own; idling it delivers the posted
        // events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void writeIsReadOnceAndSurvivesRestart() throws Exception {
        DatabaseReference user = DatabaseProvider.getInstance().getReference("Users").child("u1");
        // The value 100 is written as an Integer and 250 later as a Long, and both read back
        // through getValue(Integer.class), so the stored number is converted to the requested
        // type.
        user.child("koin").setValue(100);
        user.child("vip_expiry").setValue(4102444800000L);
        user.child("VIP").setValue(Boolean.TRUE);
        user.child("nama").setValue("Budi");
        // addListener gives a single read: the writes after the first settle raise no second
        // event, which the size check of 1 proves.
        user.addListener(listener);
        settle(user);
        user.child("koin").setValue(250L);
        // Writing null removes the child, so after reloading nama no longer exists.
        user.child("nama").setValue(null);
        settle(user);

        assertEquals(1, seen.size());
        DataSnapshot first = seen.get(0);
        assertEquals(user, first.ref);
        assertEquals(Integer.valueOf(100), first.child("koin").getValue(Integer.class));
        assertEquals(Long.valueOf(4102444800000L), first.child("vip_expiry").getValue(Long.class));
        assertEquals(Boolean.TRUE, first.child("VIP").getValue(Boolean.class));
        assertEquals("Budi", first.child("nama").getValue(String.class));

        // A new Repo over the same info reads what the first one stored, standing in for an app
        // restart.
        DatabaseReference reloaded = new DatabaseReference(new Repo(user.repo.info), user.path);
        reloaded.addListener(listener);
        settle(reloaded);
        assertEquals(2, seen.size());
        assertEquals(Integer.valueOf(250), seen.get(1).child("koin").getValue(Integer.class));
        assertFalse(seen.get(1).child("nama").exists());
    }

    @Test
    public void persistentListenerFollowsChangesUntilRemoved() throws Exception {
        DatabaseReference room = DatabaseProvider.getInstance().getReference("room_backgrounds").child("MAIN GATE");
        // Registers the listener directly as a ListenerRecord on the room's query so it keeps
        // firing, unlike addListener.
        room.scheduleTask(new ListenerRecord(room.repo, listener, new QuerySpec(room.path, room.spec)));
        settle(room);
        room.child("bg_url").setValue("https://example.invalid/bg.gif");
        settle(room);
        room.removeListener(listener);
        room.child("expiry").setValue(1L);
        settle(room);

        // Two events are expected: the first for the still-empty node and the second after the
        // bg_url write; the expiry write after removeListener adds none.
        assertEquals(2, seen.size());
        assertFalse(seen.get(0).exists());
        assertEquals("https://example.invalid/bg.gif", seen.get(1).child("bg_url").getValue(String.class));
    }

    @Test
    public void invalidPathsAreRefused() {
        DatabaseReference users = DatabaseProvider.getInstance().getReference("Users");
        // child(null) fails with NullPointerException, and writing under a path starting with
        // .info is refused with InvalidPathException.
        assertThrows(NullPointerException.class, () -> users.child(null));
        assertThrows(InvalidPathException.class,
                () -> DatabaseProvider.getInstance().getReference(".info").child("connected").setValue(true));
    }
}
