/*
 * Drives the app end to end under Robolectric: each test connects a user through AppHost, clicks
 * through the main menu and wallet dialogs, and checks toasts and values in the local database.
 * Every UI step is followed by a short AppHost.waitFor pause so that posted clicks, dialogs and
 * database callbacks can land before the next step looks. put and read go straight to
 * DatabaseProvider, so a test sets a balance before a purchase and reads the stored result
 * afterwards without going through the screens. dialog always means the most recently shown
 * dialog, so the order of clicks decides which dialog a helper acts on.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sahabatnusantara.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.DataListener;
import app.database.DatabaseError;
import app.database.DatabaseProvider;
import app.event.DataSnapshot;
import app.room.ChannelListFragment;

/** The account and wallet, the room background shop, and the wallet's price and balance rules, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletTest {
    /**
     * One day in milliseconds, 86,400,000; the expiry checks compare against now plus 6, 30 or 180
     * of these.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void accountAndWallet() {
        MumlaActivity main = new AppHost().connect("WalletAni");
        main.findViewById(R.id.btn_menu).performClick();
        main.findViewById(R.id.btn_menu_account).performClick();
        click(dialog(), "Logout");
        assertNull(main.firebaseAuth.getCurrentUser());
        main.findViewById(R.id.btn_menu_account).performClick();
        click(dialog(), "Login Google");
        AppHost.answerSignIn(main, "u-ani", "Ani", "ani@example.test");
        // After this sign-in the user record holds the sign-in name, 100 coins, location Belum
        // Diatur and VIP false.
        assertEquals("Ani 100 Belum Diatur false", read("Users/u-ani/nama") + " " + read("Users/u-ani/koin") + " "
                + read("Users/u-ani/lokasi") + " " + read("Users/u-ani/VIP"));

        main.findViewById(R.id.btn_menu_wallet).performClick();
        AlertDialog wallet = dialog();
        // Traced from the 100-coin start: direction 0 turns 100 coins into 50 diamonds at 2 coins
        // per diamond. Direction 1 turns 10 of those diamonds back into 20 coins, which leaves 20
        // coins and 40 diamonds.
        exchange(wallet, 0, "100", "Hasil: 💎 50");
        exchange(wallet, 1, "10", "Hasil: 🪙 20");
        assertEquals("🪙 20 💎 40", text(wallet, R.id.txt_dialog_coins) + " " + text(wallet, R.id.txt_dialog_diamonds));

        // Each put overwrites koin, so the balance is set just before each purchase. The final 0
        // therefore shows only that custom ID package 0 took all 3000 coins, not what the VIP
        // package cost.
        put("Users/u-ani/koin", 2500);
        buy(wallet, R.id.btn_dialog_buy_vip, 0);
        put("Users/u-ani/koin", 3000);
        buy(wallet, R.id.btn_dialog_buy_custom_id, 0);
        // The custom ID purchase opens a further dialog for the ID text, and its first EditText is
        // filled before OK is pressed.
        first(dialog().getWindow().getDecorView(), EditText.class).setText("ANI01");
        ok();
        assertEquals("0 true ANI01", read("Users/u-ani/koin") + " " + read("Users/u-ani/VIP") + " " + read("Users/u-ani/custom_id_text"));
        // Both package-0 purchases set an expiry more than six days ahead of now.
        assertTrue(((Number) read("Users/u-ani/vip_expiry")).longValue() > System.currentTimeMillis() + 6 * DAY);
        assertTrue(((Number) read("Users/u-ani/custom_id_expiry")).longValue() > System.currentTimeMillis() + 6 * DAY);

        // Top-up and withdraw are checked only for their coming-soon toasts.
        wallet.findViewById(R.id.btn_dialog_topup_coins).performClick();
        assertEquals("Fitur Top-Up Koin Segera Hadir!", ShadowToast.getTextOfLatestToast());
        wallet.findViewById(R.id.btn_dialog_withdraw).performClick();
        assertEquals("Fitur Tarik Uang (Withdraw) Segera Hadir!", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_menu_account).performClick();
        click(dialog(), "Ubah Nama");
        // Ubah Nama opens an input dialog, and the confirmed text is stored as Users/u-ani/nama.
        first(dialog().getWindow().getDecorView(), EditText.class).setText("Ani Baru");
        ok();
        assertEquals("Ani Baru", read("Users/u-ani/nama"));
    }

    @Test
    public void backgroundShop() {
        MumlaActivity main = new AppHost().connect("ShopBudi");
        // The room is the channel the connected session is in, and background purchases are stored
        // by that name under room_backgrounds.
        String room = main.service.HumlaSession().getSessionChannel().getName();
        put("Users/u-ShopBudi/koin", 999);
        main.findViewById(R.id.btn_menu_wallet).performClick();
        dialog().findViewById(R.id.btn_dialog_buy_bg).performClick();
        AlertDialog shop = dialog();
        Spinner channels = shop.findViewById(R.id.spinner_bg_channel);
        // Selects the spinner entry equal to the room name; with no match the spinner keeps its
        // default selection.
        for (int i = 0; i < channels.getCount(); i++) {
            if (room.equals(channels.getItemAtPosition(i))) channels.setSelection(i);
        }
        ((ViewGroup) shop.findViewById(R.id.layout_bg_gallery)).getChildAt(2).performClick();
        shop.findViewById(R.id.btn_bg_buy).performClick();
        AppHost.waitFor(() -> false, 200);
        assertEquals("Koin tidak cukup! Saldo Anda: 999", ShadowToast.getTextOfLatestToast());
        // At 999 coins the static background is refused and nothing is written for the room.
        assertNull(read("room_backgrounds/" + room));

        put("Users/u-ShopBudi/koin", 1500);
        shop.findViewById(R.id.btn_bg_buy).performClick();
        assertTrue(AppHost.waitFor(() -> ("Berhasil membeli background untuk " + room).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 1500 coins minus the 500 left afterwards shows that a static background costs 1000
        // coins.
        assertEquals(500L, ((Number) read("Users/u-ShopBudi/koin")).longValue());
        assertEquals("https://assets.example/backgrounds/Beaground%20(3).jpg u-ShopBudi",
                read("room_backgrounds/" + room + "/bg_url") + " " + read("room_backgrounds/" + room + "/buyer_uid"));
        assertTrue(((Number) read("room_backgrounds/" + room + "/expiry")).longValue() > System.currentTimeMillis() + 6 * DAY);
        ChannelListFragment page = (ChannelListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The channel list page shows its background image once the purchase has been stored.
        assertTrue(AppHost.waitFor(() -> page.backgroundImage.getVisibility() == View.VISIBLE, 5000));

        // An animated background costs what its plan labels say.
        ((android.widget.RadioButton) shop.findViewById(R.id.rb_gif)).setChecked(true);
        put("Users/u-ShopBudi/koin", 2499);
        shop.findViewById(R.id.btn_bg_buy).performClick();
        assertTrue(AppHost.waitFor(() -> "Koin tidak cukup! Saldo Anda: 2499".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void priceAndBalanceRules() {
        MumlaActivity main = new AppHost().connect("WalletRudi");
        // Balances of 10 coins and 3 diamonds leave each exchange below just short.
        put("Users/u-WalletRudi/koin", 10);
        put("Users/u-WalletRudi/diamond", 3);
        main.findViewById(R.id.btn_menu_wallet).performClick();
        AlertDialog wallet = dialog();
        // 11 coins preview as 5 diamonds, so the rate rounds down (11 / 2 = 5). The exchange is
        // still refused because 11 is more than the 10 coins held. Likewise, 4 diamonds preview as
        // 8 coins, but only 3 diamonds are held.
        exchange(wallet, 0, "11", "Hasil: 💎 5");
        assertEquals("Koin tidak cukup!", ShadowToast.getTextOfLatestToast());
        exchange(wallet, 1, "4", "Hasil: 🪙 8");
        assertEquals("Diamond tidak cukup!", ShadowToast.getTextOfLatestToast());
        // Refused exchanges leave both balances untouched.
        assertEquals("10 3", read("Users/u-WalletRudi/koin") + " " + read("Users/u-WalletRudi/diamond"));

        // Short by one coin: refused; with the price an unexpired VIP / custom ID is extended from its expiry.
        long until = System.currentTimeMillis() + DAY;
        put("Users/u-WalletRudi/koin", 9999);
        buy(wallet, R.id.btn_dialog_buy_vip, 1);
        // VIP package 1 costs 10000 coins, and the refusal toast names that amount.
        assertEquals("Koin tidak cukup! Butuh 10000 Koin.", ShadowToast.getTextOfLatestToast());
        put("Users/u-WalletRudi/koin", 10000);
        put("Users/u-WalletRudi/vip_expiry", until);
        buy(wallet, R.id.btn_dialog_buy_vip, 1);
        // Worked: vip_expiry starts at until, so the new value is exactly until + 30 × 86,400,000
        // ms and the balance drops to 0.
        assertEquals("0 " + (until + 30 * DAY), read("Users/u-WalletRudi/koin") + " " + read("Users/u-WalletRudi/vip_expiry"));

        put("Users/u-WalletRudi/koin", 44999);
        put("Users/u-WalletRudi/custom_id_expiry", until);
        buy(wallet, R.id.btn_dialog_buy_custom_id, 2);
        first(dialog().getWindow().getDecorView(), EditText.class).setText("RUDI");
        ok();
        // The refusal comes only after the ID is typed and OK is pressed; package 2 needs 45000
        // coins.
        assertEquals("Koin tidak cukup! Butuh 45000 Koin.", ShadowToast.getTextOfLatestToast());
        put("Users/u-WalletRudi/koin", 45000);
        buy(wallet, R.id.btn_dialog_buy_custom_id, 2);
        first(dialog().getWindow().getDecorView(), EditText.class).setText("RUDI");
        ok();
        // Package 2 stores the entered text and adds 180 days to the unexpired custom ID expiry.
        assertEquals("0 RUDI " + (until + 180 * DAY), read("Users/u-WalletRudi/koin") + " " + read("Users/u-WalletRudi/custom_id_text")
                + " " + read("Users/u-WalletRudi/custom_id_expiry"));
    }

    /** Picks the exchange direction, types the amount, checks the preview and submits. */
    private static void exchange(AlertDialog wallet, int direction, String amount, String preview) {
        ((Spinner) wallet.findViewById(R.id.spinner_exchange_type)).setSelection(direction);
        ((EditText) wallet.findViewById(R.id.edit_exchange_amount)).setText(amount);
        // The preview is checked before submitting, so it reflects the typed amount even when the
        // exchange is then refused.
        assertEquals(preview, text(wallet, R.id.txt_exchange_preview));
        wallet.findViewById(R.id.btn_submit_exchange).performClick();
        AppHost.waitFor(() -> false, 200);
    }

    /** Opens a package list from the wallet and picks a package. */
    private static void buy(AlertDialog wallet, int button, int item) {
        wallet.findViewById(button).performClick();
        // clickOnItem acts on the package list dialog that the button just opened, since that is
        // now the latest dialog.
        shadowOf(dialog()).clickOnItem(item);
        AppHost.waitFor(() -> false, 200);
    }

    /** Taps the latest dialog's OK button (its click arrives through the main looper). */
    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 200);
    }

    private static AlertDialog dialog() {
        // The short pause lets a dialog posted by a click appear before the latest one is taken.
        AppHost.waitFor(() -> false, 100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, String label) {
        View root = dialog.getWindow().getDecorView();
        // Every touchable TextView whose text equals the label is clicked, not just the first one.
        for (View view : root.getTouchables()) {
            if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) view.performClick();
        }
        AppHost.waitFor(() -> false, 200);
    }

    /**
     * A depth-first search that checks the root itself before its children and returns null when
     * no view of the type exists.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The test's own write into the app's database. */
    private static void put(String path, Object value) {
        // The pause after the write gives the app's listeners time to react before the next step
        // reads or clicks.
        DatabaseProvider.getInstance().getReference(path).setValue(value);
        AppHost.waitFor(() -> false, 100);
    }

    private static Object read(String path) {
        // Slot 0 holds the value and slot 1 marks that the callback ran, because a missing node
        // reads as null and cannot signal arrival by itself.
        Object[] value = {null, null};
        DatabaseProvider.getInstance().getReference(path).addListener(new DataListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                value[0] = data.getValue(Object.class);
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // If no callback arrives within 5 s, or on cancel, read returns null, the same as for a
        // missing node.
        AppHost.waitFor(() -> value[1] != null, 5000);
        return value[0];
    }
}
