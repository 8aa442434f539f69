/*
 * Runs the main screen after login and keeps it in step with the voice service. onCreate builds
 * the drawer, menu buttons, Google sign-in and back handling, shows the channel list and, on a
 * fresh start, connects to a server passed in the intent. Each onResume binds the service and
 * posts the ping and keep-alive updaters; onPause cancels those posts, detaches observers, clears
 * the service field and unbinds. The static helpers take the activity as an argument and turn the
 * service's connection state into progress, dialogs and drawer state.
 */
package se.talvitec.mumla.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.sahabatnusantara.app.R;

import java.util.ArrayList;
import java.util.List;

import app.data.CertificateInfo;
import app.data.CertificateStore;
import app.database.DatabaseProvider;
import app.extras.AvatarClickListener;
import app.extras.BackPressHandler;
import app.extras.CancelDialogListener;
import app.extras.CoinPurchaseListener;
import app.extras.ConnectIntentTask;
import app.extras.ConnectionStateSwitchMap;
import app.extras.DrawerAdapter;
import app.extras.DrawerToggle;
import app.extras.AccountSignInCallback;
import app.extras.GalleryLoader;
import app.extras.MumlaDialogClickListener;
import app.extras.MumlaServiceConnection;
import app.extras.DrawerHeader;
import app.extras.DrawerItem;
import app.extras.OnlineUsersUpdater;
import app.extras.PingUpdater;
import app.extras.PlanSpinnerListener;
import app.extras.ServerEventObserver;
import app.extras.StoryEditListener;
import app.extras.TextSubmitListener;
import app.extras.WalletClickListener;
import app.gift.GiftSender;
import app.room.ChannelListFragment;
import app.room.PinnableFragment;
import app.room.TokenListFragment;
import app.servers.ServerEditListener;
import app.ui.BaseRoomFragment;
import app.ui.HumlaServiceProvider;
import o6.ServerListFragment;
import settings.AppSettings;

import se.talvitec.humla.HumlaService;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.protobuf.Mumble;
import se.talvitec.humla.util.HumlaException;
import se.talvitec.mumla.preference.KeySelectPreferenceDialogFragment;
import se.talvitec.mumla.preference.SettingsFragment;
import se.talvitec.mumla.service.IMumlaService;
import se.talvitec.mumla.service.MumlaService;

/**
 * Main screen after login: connects to the server handed over by LoginActivity, keeps the service
 * bound while visible, and hosts the swipe rooms with the drawer, the menu panel and the account,
 * wallet and background-shop dialogs.
 */
public class MumlaActivity extends AppCompatActivity implements HumlaServiceProvider, ServerEditListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    public static final int REQUEST_CODE_CREATE_DATABASE = 1;
    public static int initMarker;

    /**
     * Cleared in onPause, so code that can run without a bound service tests it for null first.
     */
    public IMumlaService service;
    /**
     * onPause unregisters this observer from the service before dropping the service reference.
     */
    public final ServerEventObserver serviceObserver = new ServerEventObserver(this, 0);
    /**
     * Room fragments tied to the service: onPause stops each from observing, and activateVip
     * reloads the profile of those that are channel lists.
     */
    public final List<BaseRoomFragment> serviceFragments = new ArrayList<>();
    /**
     * The same object goes to bindService in onResume and unbindService in onPause, so each unbind
     * matches a bind.
     */
    public final MumlaServiceConnection connection = new MumlaServiceConnection(this);
    public AppSettings settings;
    public CertificateStore database;

    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;
    public DrawerAdapter listAdapter;
    public ListView drawerList;
    public View connectingProgress;

    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient googleSignInClient;
    public ActivityResultLauncher<Intent> signInLauncher;
    public Dialog accountDialog;
    public Dialog nameDialog;
    /**
     * The dialog for the current connection state; updateConnectionState dismisses it before
     * showing another, and onPause dismisses and clears it.
     */
    public Dialog connectionDialog;

    public boolean menuOpen;
    public View menuPanel;
    public View menuButton;

    public GiftSender giftSender;
    /**
     * Separate main-thread handlers let onPause cancel the ping and keep-alive posts with one call
     * each.
     */
    public final Handler pingHandler = new Handler(Looper.getMainLooper());
    public final Handler keepAliveHandler = new Handler(Looper.getMainLooper());
    public BackPressHandler backPressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings and the certificate database come first, because the first-run check and the
        // connect task read them; the database stays open until onDestroy.
        settings = new AppSettings(this);
        database = new CertificateStore(this);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, findViewById(R.id.drawer_profile_header));
        // Registered as drawer listener so the toggle hears every open and close.
        drawerLayout.addDrawerListener(drawerToggle);

        listAdapter = new DrawerAdapter(this, 0);
        listAdapter.source = this;
        // Ids 1-4 and 17 need a connection (DrawerAdapter.isEnabled); 11 keeps its own colours.
        listAdapter.add(new DrawerHeader(0, "Server"));
        // onItemClick handles ids 4, 11 and 17 itself and passes any other id to showPage, which
        // maps 2, 3, 6 and 8 to pages and every other id to the channel list.
        listAdapter.add(new DrawerItem(1, "Rooms", android.R.drawable.ic_menu_view));
        listAdapter.add(new DrawerItem(2, "Channel", android.R.drawable.ic_menu_sort_by_size));
        listAdapter.add(new DrawerItem(3, "Access Token", android.R.drawable.ic_lock_lock));
        listAdapter.add(new DrawerItem(4, "Dompet", android.R.drawable.ic_menu_agenda));
        listAdapter.add(new DrawerItem(17, "Putuskan", android.R.drawable.ic_menu_close_clear_cancel));
        listAdapter.add(new DrawerHeader(5, "Umum"));
        listAdapter.add(new DrawerItem(6, "Server", android.R.drawable.ic_menu_manage));
        listAdapter.add(new DrawerItem(8, "Pengaturan", android.R.drawable.ic_menu_preferences));
        listAdapter.add(new DrawerItem(11, "Akun Google", android.R.drawable.ic_menu_myplaces));
        drawerList = findViewById(R.id.left_drawer);
        drawerList.setAdapter(listAdapter);
        drawerList.setOnItemClickListener(this);

        connectingProgress = findViewById(R.id.progress_connecting);
        menuPanel = findViewById(R.id.layout_menu_panel);
        menuButton = findViewById(R.id.btn_menu);
        // The menu buttons share WalletClickListener and differ by kind: 11, 4, 8, 9 and 10 here,
        // while the account dialog uses 5, 6, 7 and 8.
        menuButton.setOnClickListener(new WalletClickListener(this, 11));
        findViewById(R.id.btn_menu_drawer).setOnClickListener(new WalletClickListener(this, 4));
        findViewById(R.id.btn_menu_wallet).setOnClickListener(new WalletClickListener(this, 8));
        findViewById(R.id.btn_menu_mute).setOnClickListener(new WalletClickListener(this, 9));
        findViewById(R.id.btn_menu_deafen).setOnClickListener(new WalletClickListener(this, 10));
        // This activity's onClick tells the account button from the name button by view id.
        findViewById(R.id.btn_menu_account).setOnClickListener(this);

        firebaseAuth = FirebaseAuth.getInstance();
        // requestIdToken asks Google Sign-In for an ID token issued for the given web client id,
        // and requestEmail adds the account's address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // registerForActivityResult has to be called before the activity is started, so the
        // launcher is made here and used later for sign-in; results go to AccountSignInCallback.
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new AccountSignInCallback(this));

        giftSender = new GiftSender(this, (FrameLayout) findViewById(R.id.gift_overlay));
        backPressHandler = new BackPressHandler(this);
        // Passing this activity as owner ties the callback to its lifecycle, so it gets back
        // presses only while the activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, backPressHandler);

        // Only on a fresh start: after recreation the fragment manager restores the content
        // fragment, and the intent's server is not connected a second time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new ChannelListFragment())
                    .commit();
            Server server = getIntent().getParcelableExtra("EXTRA_CONNECT_SERVER");
            // Without the extra the screen opens with no connection attempt.
            if (server != null) {
                connectToServer(server);
            }
        }

        // The default is true, so the certificate prompt shows on every launch until false is
        // stored under this key; nothing in this method stores it.
        if (settings.preferences.getBoolean("firstRun", true)) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.app_name)
                    .setMessage("Buat sertifikat klien untuk masuk ke server?")
                    .setPositiveButton(android.R.string.ok, new MumlaDialogClickListener(this, 2))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        // Fills the drawer header from the user FirebaseAuth already has signed in, before any
        // sign-in result arrives.
        refreshAccountUi();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the item; only if it returns false does the default
        // handling run.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BIND_AUTO_CREATE creates the service if it is not running; the connection object then
        // receives the binder.
        bindService(new Intent(this, MumlaService.class), connection, BIND_AUTO_CREATE);
        // Both updaters are posted at once: kind 1 on the ping handler and kind 0 on the
        // keep-alive handler.
        pingHandler.post(new PingUpdater(this, 1));
        keepAliveHandler.post(new PingUpdater(this, 0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears every pending post on both handlers, so no update runs while paused.
        pingHandler.removeCallbacksAndMessages(null);
        keepAliveHandler.removeCallbacksAndMessages(null);
        if (connectionDialog != null) {
            connectionDialog.dismiss();
            connectionDialog = null;
        }
        // Fragments stop observing and the observer is removed while the reference is still
        // usable; only then is it dropped.
        if (service != null) {
            for (BaseRoomFragment fragment : serviceFragments) {
                fragment.setObserving(false);
            }
            service.unregisterObserver(serviceObserver);
            service.setSuppressNotifications(false);
            service = null;
        }
        // Runs whether or not service was set, pairing with the bind made in every onResume.
        unbindService(connection);
    }

    @Override
    protected void onDestroy() {
        // Closes the store opened in onCreate; it is opened once per activity instance.
        database.close();
        super.onDestroy();
    }

    /** Builds the connect intent off the main thread; the task then starts the service with it. */
    public void connectToServer(Server server) {
        if (service != null && service.isConnected()) {
            // Switching servers asks first; the confirm disconnects and connects once the old one is gone.
            new MaterialAlertDialogBuilder(this)
                    .setMessage(getString(R.string.disconnectSure, service.getTargetServer().getName()))
                    .setPositiveButton(R.string.confirm, new StoryEditListener(1, this, server))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        // Not connected yet: the task needs activity, database and settings set before
        // execute(server) runs it.
        ConnectIntentTask task = new ConnectIntentTask();
        task.activity = this;
        task.database = database;
        task.settings = settings;
        task.execute(server);
    }

    public void setConnectionStatus(int status) {
        // 1 means connected and runs the online-user update on the calling thread; any other
        // value, such as 0 while connecting, shows the progress view, which updateConnectionState
        // hides again for states other than connecting.
        if (status == 1) {
            new OnlineUsersUpdater(this, 0).run();
        } else {
            connectingProgress.setVisibility(View.VISIBLE);
        }
    }

    /** The stored push-to-talk key, while push-to-talk is the input method (as the room's PTT control). */
    private boolean isTalkKey(int keyCode) {
        // With no key stored the default -1 matches no key code, so every key falls through to the
        // default handling.
        return service != null && settings.getInputMethod().equals("ptt")
                && keyCode == settings.preferences.getInt(KeySelectPreferenceDialogFragment.PREF_TALK_KEY, -1);
    }

    /** The talk key talks while held; in toggle mode each release switches talking (as the PTT control). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isTalkKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        // Repeats while the key is held are skipped, so onTalkKeyDown runs once per press; in
        // toggle mode the press is only consumed and the switch happens on release.
        if (!settings.isPushToTalkToggle() && event.getRepeatCount() == 0) service.onTalkKeyDown();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isTalkKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        // Every release goes to the service in both modes, and the key is consumed so the system
        // does not act on it too.
        service.onTalkKeyUp();
        return true;
    }

    /** Shows the page of a drawer entry (6 is the server list, shown after a server is saved). */
    public void showPage(int id) {
        Fragment fragment;
        switch (id) {
            case 2:
                fragment = new PinnableFragment();
                break;
            case 3:
                fragment = new TokenListFragment();
                break;
            case 6:
                fragment = new ServerListFragment();
                break;
            case 8:
                fragment = new SettingsFragment();
                break;
            // Any id without its own case, including 1 for Rooms, falls back to the channel list.
            default:
                fragment = new ChannelListFragment();
                break;
        }
        // replace drops the current content fragment; commit is asynchronous, so the new page
        // shows after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawerLayout.closeDrawers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ids 4, 11 and 17 run actions rather than pages, so each closes the drawer itself, since
        // showPage, which closes it for the others, is not called.
        switch ((int) id) {
            case 4:
                drawerLayout.closeDrawers();
                // Runs the same kind 8 listener as the wallet menu button, here on the clicked row
                // view.
                new WalletClickListener(this, 8).onClick(view);
                return;
            case 11:
                drawerLayout.closeDrawers();
                showAccountDialog();
                return;
            case 17:
                drawerLayout.closeDrawers();
                // Disconnect reuses the back handler by calling it directly, as a back press
                // would.
                backPressHandler.handleOnBackPressed();
                return;
            default:
                showPage((int) id);
        }
    }

    /** The menu's account button opens the account dialog; that dialog's name button the name dialog. */
    @Override
    public void onClick(View v) {
        // The only other view given this listener is the account dialog's name button, so any
        // other id means that button.
        if (v.getId() == R.id.btn_menu_account) {
            showAccountDialog();
        } else {
            showNameDialog();
        }
    }

    /** Account dialog: sign in, or for a signed-in user the name, wallet and sign-out actions. */
    public void showAccountDialog() {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.0, for example, the padding is 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView info = new TextView(this);
        layout.addView(info);
        if (user != null) {
            // Signed in: name and email on two lines, followed by the name, wallet and logout
            // buttons.
            info.setText(user.getDisplayName() + "\n" + user.getEmail());
            addAccountButton(layout, "Ubah Nama", this);
            addAccountButton(layout, "Dompet", new WalletClickListener(this, 8));
            addAccountButton(layout, "Logout", new WalletClickListener(this, 5));
        } else {
            info.setText("Belum login");
            addAccountButton(layout, "Login Google", new WalletClickListener(this, 6));
            // Signed out, the wallet button uses kind 7 rather than the signed-in kind 8.
            addAccountButton(layout, "Dompet", new WalletClickListener(this, 7));
        }
        accountDialog = new AlertDialog.Builder(this).setTitle("Akun").setView(layout).show();
    }

    public final void addAccountButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /** Display-name dialog; the save button (AvatarClickListener kind 0) writes Users/uid/nama. */
    public void showNameDialog() {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // No signed-in user: nothing opens, since the save writes under the user's uid.
        if (user == null) {
            return;
        }
        EditText input = new EditText(this);
        input.setText(user.getDisplayName());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Ubah Nama")
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        nameDialog = dialog;
        // Set after show() so a rejected name keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AvatarClickListener(this, 0, input,
                DatabaseProvider.getInstance().getReference("Users").child(user.getUid())));
    }

    /** Shows the signed-in account in the drawer header. */
    public void refreshAccountUi() {
        TextView email = findViewById(R.id.txt_drawer_email);
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // findViewById returns null when the current layout has no such view, and the update is
        // skipped then.
        if (email != null) {
            email.setText(user != null ? user.getEmail() : "Belum login");
        }
        // The options menu is rebuilt on its next display so it can follow the sign-in state.
        supportInvalidateOptionsMenu();
    }

    /** Custom-ID text dialog for the chosen package; TextSubmitListener buys it. */
    public void showCustomIdDialog(FirebaseUser user, int price, long duration) {
        EditText input = new EditText(this);
        input.setHint("Custom ID");
        // The typed text, user, price and duration all go to TextSubmitListener; nothing here
        // checks the input.
        new AlertDialog.Builder(this)
                .setTitle("Masukkan Custom ID")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new TextSubmitListener(this, input, user, price, duration))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** After a VIP purchase the profile is synced into the user comment again (shows the crown). */
    public void activateVip(FirebaseUser user, int index, long duration) {
        // Each channel-list fragment among the service fragments reloads the user profile before
        // the drawer header is refreshed.
        for (BaseRoomFragment fragment : serviceFragments) {
            if (fragment instanceof ChannelListFragment) {
                ((ChannelListFragment) fragment).loadUserProfile();
            }
        }
        refreshAccountUi();
    }

    public void selectCertificate(CertificateInfo certificate) {
        // Only the certificate id is stored in settings; the toast shows the certificate's name.
        settings.setCertificateId(certificate.id);
        Toast.makeText(this, certificate.name, Toast.LENGTH_SHORT).show();
    }

    /** Room background shop: pick an image (or GIF), a channel and a plan, then pay in koin. */
    public void showBackgroundShop() {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // Without a signed-in Google account the shop does not open.
        if (user == null) {
            Toast.makeText(this, "Harap Login Google dulu!", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_background_shop, null);
        RadioGroup typeGroup = view.findViewById(R.id.rg_bg_type);
        Spinner channelSpinner = view.findViewById(R.id.spinner_bg_channel);
        Spinner planSpinner = view.findViewById(R.id.spinner_bg_plan);
        ArrayList<String> channelNames = new ArrayList<>();
        // Channel names come only from a live connection; when not connected the channel spinner
        // stays empty.
        if (service != null && service.isConnected()) {
            ArrayList<IChannel> channels = new ArrayList<>();
            // Collects channels starting at the root; the spinner lists their names in the order
            // collected.
            com.bumptech.glide.Helpers.collectChannels(service.HumlaSession().getRootChannel(), channels);
            for (IChannel channel : channels) {
                channelNames.add(channel.getName());
            }
        }
        ArrayAdapter<String> channelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, channelNames);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(channelAdapter);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // One-element arrays handed to both the gallery and the purchase listener, so a value
        // either of them stores is seen by the other.
        String[] urls = new String[1];
        boolean[] gifFlags = new boolean[1];
        GalleryLoader gallery = new GalleryLoader(this, (LinearLayout) view.findViewById(R.id.layout_bg_gallery),
                new ArrayList(), typeGroup, gifFlags, urls, (ImageView) view.findViewById(R.id.img_bg_preview));
        PlanSpinnerListener planListener = new PlanSpinnerListener(this, gallery, planSpinner);
        // Filled in place by the type listener, so the purchase listener, which holds this same
        // array, reads the prices of the current type.
        long[] prices = new long[4];
        RadioGroup.OnCheckedChangeListener typeListener = (group, checkedId) -> {
            planListener.onCheckedChanged(group, checkedId);
            // The prices follow the plan labels of the chosen type.
            System.arraycopy(checkedId == R.id.rb_gif ? new long[] {2500, 10000, 50000, 75000} : new long[] {1000, 2500, 10000, 20000}, 0, prices, 0, 4);
        };
        typeGroup.setOnCheckedChangeListener(typeListener);
        // Called once by hand so plans and prices match the preselected type; with rb_gif checked
        // the prices are 2500, 10000, 50000 and 75000, otherwise, including when nothing is
        // checked (-1), 1000, 2500, 10000 and 20000.
        typeListener.onCheckedChanged(typeGroup, typeGroup.getCheckedRadioButtonId());
        // One day is 86,400,000 ms; day is a long, so 365 * day, 31,536,000,000 ms, does not
        // overflow int, and the 7-day plan is 604,800,000 ms.
        long day = 24 * 60 * 60 * 1000L;
        long[] durations = {7 * day, 30 * day, 180 * day, 365 * day};
        // The same durations array fills two argument positions of the purchase listener.
        view.findViewById(R.id.btn_bg_buy).setOnClickListener(new CoinPurchaseListener(this, channelSpinner, channelNames,
                planSpinner, prices, gifFlags, durations, durations, user, urls, dialog));
        // Shown last, once every listener is in place.
        dialog.show();
    }

    /** Drawer rows and the online counter follow the server; the counter is read off the main thread. */
    public static void refreshViews(MumlaActivity activity) {
        // Redrawn first so the connection-dependent rows match the current state.
        activity.listAdapter.notifyDataSetChanged();
        if (activity.service != null && activity.service.isConnected()) {
            new Thread(new OnlineUsersUpdater(activity, 1)).start();
        } else {
            // Kind 2 runs on the calling thread, as there is no connected service to read from.
            new OnlineUsersUpdater(activity, 2).run();
        }
    }

    public static void attachService(MumlaActivity activity, IMumlaService service) {
        // The argument is used only for the connection state; refreshViews reads activity.service
        // instead.
        updateConnectionState(activity, service);
        refreshViews(activity);
    }

    public static void restoreState(MumlaActivity activity) {
        activity.refreshAccountUi();
        // Only a connected service sets the connected status; otherwise the views are left as they
        // are.
        if (activity.service.isConnected()) {
            activity.setConnectionStatus(1);
        }
    }

    /** Connecting and connection-lost dialogs. */
    public static void updateConnectionState(MumlaActivity activity, IHumlaService service) {
        // Any earlier dialog is closed first, even when service is null, so dialogs do not pile
        // up.
        if (activity.connectionDialog != null) {
            activity.connectionDialog.dismiss();
            activity.connectionDialog = null;
        }
        if (service == null) {
            return;
        }
        // Requires a HumlaService instance, whose state and error are read below.
        HumlaService.ConnectionState state = ((HumlaService) service).getConnectionState();
        // Case numbers come from ConnectionStateSwitchMap, not from the ordinals themselves: case
        // 1 shows the connecting dialog, case 2 handles a lost or refused connection, and every
        // other state only hides the progress view.
        switch (ConnectionStateSwitchMap.$SwitchMap$se$lublin$humla$HumlaService$ConnectionState[state.ordinal()]) {
            case 1: {
                Server server = service.getTargetServer();
                // Status 0 shows the progress view while the dialog is up.
                activity.setConnectionStatus(0);
                // A back-press cancel goes to CancelDialogListener, while the Cancel button uses
                // MumlaDialogClickListener kind 3.
                activity.connectionDialog = new MaterialAlertDialogBuilder(activity)
                        .setMessage("Menyambung ke " + server.getHost() + ":" + server.getPort() + "...")
                        .setOnCancelListener(new CancelDialogListener(activity, 0))
                        .setNegativeButton(android.R.string.cancel, new MumlaDialogClickListener(activity, 3))
                        .show();
                return;
            }
            case 2: {
                activity.connectingProgress.setVisibility(View.GONE);
                HumlaException error = ((HumlaService) service).getConnectionError();
                // No error or no reject leaves reject null, which skips the password prompt.
                Mumble.Reject reject = error != null ? error.getReject() : null;
                if (reject != null && (reject.getType() == Mumble.Reject.RejectType.WrongUserPW
                        || reject.getType() == Mumble.Reject.RejectType.WrongServerPW)) {
                    // A refused password asks for the password; the confirm connects again with it.
                    EditText passwordField = new EditText(activity);
                    // The password variation masks what is typed.
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setHint("Password");
                    activity.connectionDialog = new MaterialAlertDialogBuilder(activity)
                            .setTitle("Password salah")
                            .setMessage(reject.getReason())
                            .setView(passwordField)
                            .setPositiveButton(android.R.string.ok, new StoryEditListener(2, activity, passwordField))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    return;
                }
                // Any other failure ends here; OK and Login both use MumlaDialogClickListener,
                // with kinds 0 and 1.
                activity.connectionDialog = new MaterialAlertDialogBuilder(activity)
                        .setTitle("Koneksi terputus")
                        .setMessage("Koneksi ke server terputus.")
                        .setPositiveButton(android.R.string.ok, new MumlaDialogClickListener(activity, 0))
                        .setNegativeButton("Login", new MumlaDialogClickListener(activity, 1))
                        .show();
                return;
            }
            default:
                activity.connectingProgress.setVisibility(View.GONE);
        }
    }
}
