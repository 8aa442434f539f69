/*
 * Runs one of two deferred jobs, chosen by the kind that the constructor sets. Kind 0 is built
 * from a ServerEventObserver and reacts to a received gift. A gift named "Singa", in any case, is
 * posted as a dispatch task on the gift sender's UI thread. Any other name plays a gift animation
 * on the observer's ChannelListFragment, with an icon picked by name. Kind 1 is built from an
 * EventUploader: it uploads a request at once if a network is connected, otherwise stores it as a
 * deferred upload, and runs the verifier at the end.
 */
package app.room;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sahabatnusantara.app.R;

import app.extras.ServerEventObserver;
import app.gift.GiftSender;
import app.social.DispatchTask;
import app.store.GuardedRepository;
import app.sync.GuardException;
import app.transport.UploadTarget;
import app.upload.DeferredUpload;
import app.upload.EventUploader;
import se.talvitec.mumla.app.MumlaActivity;

public final class DeferredAction implements Runnable {
   /**
    * 0 means a gift event and 1 an upload; run treats every value other than 0 as an upload.
    */
   public final int kind;
   public final Object target;
   public final Object data;
   public final Object extra;
   /**
    * The gift count for kind 0, or the value passed on to upload and the retry scheduler for kind
    * 1.
    */
   public final int count;

   public DeferredAction(final ServerEventObserver obj, final String giftName, final String mode, final String detail, final int count) {
      this.kind = 0;
      this.target = obj;
      this.data = giftName;
      this.extra = mode;
      this.count = count;
   }

   public DeferredAction(final EventUploader uploader, final UploadTarget request, final int advance, final Runnable verifier) {
      this.kind = 1;
      this.target = uploader;
      this.data = request;
      this.count = advance;
      this.extra = verifier;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            ServerEventObserver obj = (ServerEventObserver) this.target;
            String giftName = (String) this.data;
            String mode = (String) this.extra;
            // The owner is cast without a check, so a kind 0 action needs a ChannelListFragment
            // owner or run throws ClassCastException.
            final ChannelListFragment fragment = (ChannelListFragment) obj.owner;
            if (giftName.equalsIgnoreCase("Singa")) {
               // Outside a MumlaActivity, or when it has no gift sender, the Singa gift is dropped
               // without any effect.
               if (fragment.getActivity() instanceof MumlaActivity) {
                  GiftSender giftSender = ((MumlaActivity) fragment.getActivity()).giftSender;
                  if (giftSender != null) {
                     giftSender.activity.runOnUiThread(new DispatchTask(giftSender, 6, giftName, mode));
                  }
               }
            } else {
               // Lower-casing once lets each icon test ignore case, so "Mawar" and "ROSE" both
               // pick the rose icon; any unmatched name keeps the heart icon.
               String giftLower = giftName.toLowerCase();
               int giftIcon = R.drawable.ic_gift_heart;
               if (giftLower.equals("tonjok") || giftLower.equals("pukulan")) {
                  giftIcon = R.drawable.ic_gift_punch;
               } else if (giftLower.equals("tamparan") || giftLower.equals("tampar")) {
                  giftIcon = R.drawable.ic_gift_slap;
               } else if (giftLower.equals("mawar") || giftLower.equals("rose")) {
                  giftIcon = R.drawable.ic_gift_rose;
               } else if (giftLower.equals("kopi")) {
                  giftIcon = R.drawable.ic_gift_coffee;
               } else if (giftLower.equals("ciuman")) {
                  giftIcon = R.drawable.ic_gift_kiss;
               }

               fragment.showGiftAnimation(giftIcon, this.count, giftName, mode);
               // The pager adapter is refreshed only when the fragment has one.
               if (fragment.pagerAdapter != null) fragment.pagerAdapter.notifyDataSetChanged();
            }
            break;
         default:
            final EventUploader uploader = (EventUploader) target;
            final UploadTarget request = (UploadTarget) this.data;
            final Runnable verifier = (Runnable) this.extra;
            boolean execute = true;
            try {
               ((GuardedRepository) uploader.guard).runLocked(new androidx.constraintlayout.core.state.a_2(uploader.store, 12));
               ConnectivityManager conn = (ConnectivityManager) uploader.context.getSystemService("connectivity");
               NetworkInfo networkinfo = conn.getActiveNetworkInfo();
               // No active network, or one that is not connected, means the request is kept as a
               // deferred upload instead of being sent.
               if (networkinfo == null ||
                  !networkinfo.isConnected()) {
                  execute = false;
               }

               if (execute) {
                  uploader.upload(request, this.count);
               } else {
                  ((GuardedRepository) uploader.guard).runLocked(new DeferredUpload(uploader, request, this.count));
               }
            } catch (GuardException exception) {
               // A guard failure reschedules the same request with the count raised by one, so 2
               // becomes 3.
               uploader.retryScheduler.schedule(request, this.count + 1, false);
            } finally {
               // Because it sits in finally, the verifier runs after an upload, a deferral or a
               // reschedule, and also before any unchecked exception leaves run.
               verifier.run();
            }
      }
   }
}
