/*
 * Drawer toggle for the main activity that refreshes the options menu when the drawer opens or
 * closes and fills the drawer's profile header when it opens. The header values come from the
 * connected session user: the name, the avatar texture, and the diamonds, coins and address parsed
 * from the user's comment, plus the email of the signed-in Firebase account. On every drawer state
 * change it also ends a talking state unless push-to-talk is in toggle mode.
 */
package app.extras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.sahabatnusantara.app.R;

import com.google.firebase.auth.FirebaseUser;
import app.format.NumberFormatter;
import app.profile.CommentParser;

import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.app.MumlaActivity;

public final class DrawerToggle extends ActionBarDrawerToggle {
    public final MumlaActivity activity;
    public final View view;

    /**
     * The first activity is kept for later use, while the second is the one passed to the base
     * toggle.
     */
    public DrawerToggle(MumlaActivity activity, MumlaActivity act, DrawerLayout drawer, Toolbar tb, View view) {
        super(act, drawer, tb, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        MumlaActivity activity = this.activity;
        activity.supportInvalidateOptionsMenu();

        // Nothing is filled in without a header view or without a connected session that has a
        // session user; the fields then keep whatever they last showed.
        if (view != null) {
            try {
                TextView name = view.findViewById(R.id.txt_drawer_name);
                TextView alamat = view.findViewById(R.id.txt_drawer_address);
                TextView level = view.findViewById(R.id.txt_drawer_level);
                TextView diamond = view.findViewById(R.id.txt_drawer_diamond);

                TextView koin = view.findViewById(R.id.txt_drawer_koin);
                TextView email = view.findViewById(R.id.txt_drawer_email);
                ImageView foto = view.findViewById(R.id.img_drawer_avatar);

                // The address starts as a fixed fallback text and is replaced only when the user
                // has a comment.
                String n,
                        add = "Ini Alamat Palsu, Sama Seperti Hidup Saya Yang Penuh Kepalsuan.";
                int lv = 0, berlian = 0, gold = 0, xp = 0;

                if (activity.service != null && activity.service.isConnected()) {
                    IUser self = activity.service.HumlaSession().getSessionUser();
                    if (self != null) {
                        n = self.getName();

                        if (self.getComment() != null) {
                            berlian = CommentParser.getDiamonds(self.getComment());
                            gold = CommentParser.getCoins(self.getComment());
                            CommentParser.isPremium(self.getComment());
                            add = CommentParser.getAddress(self.getComment());
                        }
                        // Level grows with the square root of diamonds plus half the coins
                        xp = berlian + (gold / 2);
                        // Integer division drops an odd coin. Example: 30 diamonds and 21 coins
                        // give xp 30 + 10 = 40, and sqrt(40 / 10) = 2, so the level is 3; xp 0
                        // gives level 1, the minimum.
                        lv = (int) Math.max(1, Math.floor(Math.sqrt(xp / 10.0)) + 1);
                        if (name != null) {
                            name.setText(n);
                            name.setSelected(true);
                        }
                        if (alamat != null) {
                            // An empty or blank parsed address also falls back to the fixed text.
                            if (add == null || add.trim().isEmpty()) {
                                add = "Ini Alamat Palsu, Sama Seperti Hidup Saya Yang Penuh Kepalsuan.";
                            }
                            alamat.setText(add);
                            alamat.setSelected(true);
                        }
                        if (level != null) {
                            level.setText("LV:" + lv);
                        }
                        if (diamond != null) {
                            diamond.setText("💎 " + NumberFormatter.format(berlian));
                        }
                        if (koin != null) {
                            koin.setText("🟡 " + NumberFormatter.format(gold));
                        }
                        if (email != null) {
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            // Shows the current Firebase user's email, or a fixed message when
                            // there is no user or the email is empty.
                            if (user != null && user.getEmail() != null
                                    && !user.getEmail().isEmpty()) {
                                email.setText(user.getEmail());
                            } else {
                                email.setText("Email tidak tersedia");
                            }
                            email.setSelected(true);
                        }

                        byte[] textureBytes = self.getTexture();
                        if (textureBytes != null && textureBytes.length > 0 && foto != null) {
                            // The texture bytes are decoded as an image; if decoding yields null,
                            // the avatar keeps its previous image.
                            Bitmap bmp = BitmapFactory.decodeByteArray(textureBytes, 0, textureBytes.length);
                            if (bmp != null) {
                                foto.setImageBitmap(bmp);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        MumlaActivity activity = this.activity;
        if (activity.service != null && activity.service.isConnected()) {
            IHumlaSession session = activity.service.HumlaSession();
            // Any drawer state change stops a current transmission when push-to-talk is not in
            // toggle mode.
            if (session.isTalking() && !activity.settings.isPushToTalkToggle()) {
                session.setTalkingState(false);
            }
        }
    }
}
