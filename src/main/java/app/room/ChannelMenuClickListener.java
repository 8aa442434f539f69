/*
 * Opens a popup menu for one channel when that channel's menu view is clicked. The context,
 * service, certificate store and fragment manager come from the shared adapter. One
 * ChannelMenuActions object is passed as both callbacks of a new ChannelPopupMenu, whose observer
 * is registered with the service before the menu is shown. When the menu's permissions are still
 * zero, a connected server is asked for them instead of the menu items being prepared.
 */
package app.room;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.data.CertificateStore;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;

public final class ChannelMenuClickListener implements View.OnClickListener {
   public final ChannelListAdapter adapter;
   public final IChannel channel;

   public ChannelMenuClickListener(final ChannelListAdapter adapter, final IChannel channel) {
      this.adapter = adapter;
      this.channel = channel;
   }

   @Override
   public final void onClick(final View view) {
      ChannelListAdapter adapter = this.adapter;
      Context context = adapter.context;
      IHumlaService service = adapter.service;
      CertificateStore coordinator = adapter.coordinator;
      FragmentManager fragmentManager = adapter.fragmentManager;
      IChannel channel = this.channel;

      ChannelMenuActions callback = new ChannelMenuActions(context, channel, service, coordinator, fragmentManager);
      ChannelPopupMenu helper = new ChannelPopupMenu(context, view, callback, callback, channel, service);

      helper.service.registerObserver(helper.observer);
      // Permissions not known yet: ask the server for them
      if (helper.getPermissions() == 0) {
         // When the service is disconnected, no request is sent and the menu is shown without
         // prepareMenu being applied.
         if (helper.service.isConnected()) {
            helper.service.HumlaSession().requestPermissions(helper.channel.getId());
         }
      } else {
         // With permissions already known, the menu items are prepared from them before show is
         // called.
         Menu menu = helper.popupMenu.getMenu();
         int permissions = helper.getPermissions();
         helper.menuHandler.prepareMenu(menu, permissions);
      }

      helper.popupMenu.show();
   }
}
