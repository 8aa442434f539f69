/*
 * Handles three login-screen buttons, chosen by mode: 0 launches Google sign-in, 1 picks or clears
 * the profile photo, and any other value enters the server. Entering validates the nickname, reads
 * host and port, and saves the nickname. It then compresses the chosen photo into a Base64 avatar
 * in preferences. Finally it disables the enter button and starts CertificateTask on a background
 * thread, which continues the connection.
 */
package app.extras;

import android.content.Intent;
import android.view.View;

import se.talvitec.mumla.app.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                LoginActivity activity = this.activity;
                // The sign-in client supplies the intent, and the launcher's registered callback
                // receives the result.
                activity.signInLauncher.launch(activity.signInClient.getSignInIntent());
                return;
            case 1:
                LoginActivity activity2 = this.activity;
                // One button toggles. With no photo it opens a picker whose result returns under
                // request code 200. With a photo it clears the path, the preview and the stored
                // preference.
                if (activity2.photoPath == null) {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    activity2.startActivityForResult(Intent.createChooser(intent, "Pilih Foto Profil"), 200);
                } else {
                    activity2.photoPath = null;
                    activity2.slot1Image.setImageDrawable(null);
                    activity2.slot1PlusContainer.setVisibility(View.VISIBLE);
                    activity2.prefs.preferences.edit().remove("rka_photo_path").apply();
                }
                return;
            default:
                LoginActivity activity3 = this.activity;
                String inputNickname = activity3.nicknameField.getText().toString().trim();
                // An empty nickname stops here with an inline error, before anything is saved or
                // the button is disabled.
                if (inputNickname.isEmpty()) {
                    activity3.nicknameField.setError("Masukkan nama panggilan terlebih dahulu!");
                    activity3.nicknameField.requestFocus();
                    return;
                }

                String targetServerHost = activity3.serverHostField.getText().toString().trim();
                // An empty or non-numeric port field leaves 777 in place and only logs the parse
                // error.
                int port = 777;
                try { 
                    port = Integer.parseInt(activity3.serverPortField.getText().toString().trim()); 
                } catch (Exception e) {
                    android.util.Log.e("LoginActivity", "Gagal membaca port dari Firebase: " + e.getMessage());
                }

                // Simpan nama juga sebagai nama pengguna default Mumla
                activity3.prefs.preferences.edit().putString("rka_nickname", inputNickname).putString("defaultUsername", inputNickname).apply();
                
                // Proses & kompresi avatar sebelum disimpan ke SharedPreferences
                if (activity3.photoPath != null) {
                    try {
                        // decodeFile returns null for an unreadable file. Then no avatar is
                        // written, and any earlier stored avatar stays.
                        android.graphics.Bitmap preview = android.graphics.BitmapFactory.decodeFile(activity3.photoPath);
                        if (preview != null) {
                            int targetSize = 512;
                            byte[] compressedAvatar = null;

                            // Sizes 512, 409, 327, 261, 208, 166 and 132 are tried in turn, each
                            // shrinking by 0.8 until below 120. For each size, JPEG quality steps
                            // from 80 down to 40 by 5, and the first result of 50 KB or less is
                            // kept.
                            while (targetSize >= 120) {
                                android.graphics.Bitmap resized = app.util.BitmapUtils.scale(preview, targetSize, targetSize);
                                java.io.ByteArrayOutputStream tempStream = new java.io.ByteArrayOutputStream();

                                for (int quality = 80; quality >= 40; quality -= 5) {
                                    tempStream.reset();
                                    resized.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, tempStream);
                                    byte[] tempBytes = tempStream.toByteArray();

                                    if (tempBytes.length <= 50 * 1024) {
                                        compressedAvatar = tempBytes;
                                        break;
                                    }
                                }

                                // The scaled copy is recycled only when it is a separate bitmap,
                                // so the source stays usable for the next size.
                                if (resized != preview) {
                                    resized.recycle();
                                }

                                if (compressedAvatar != null) {
                                    break;
                                }

                                targetSize = (int) (targetSize * 0.8);
                            }

                            // If no size and quality pair fits in 50 KB, a 120x120 image at
                            // quality 45 is stored whatever its size.
                            if (compressedAvatar == null) {
                                android.graphics.Bitmap resized = app.util.BitmapUtils.scale(preview, 120, 120);
                                java.io.ByteArrayOutputStream finalStream = new java.io.ByteArrayOutputStream();
                                resized.compress(android.graphics.Bitmap.CompressFormat.JPEG, 45, finalStream);
                                compressedAvatar = finalStream.toByteArray();

                                if (resized != preview) {
                                    resized.recycle();
                                }
                            }

                            if (compressedAvatar != null) {
                                // Base64.DEFAULT inserts line breaks into the encoded text.
                                String base64 = android.util.Base64.encodeToString(compressedAvatar, android.util.Base64.DEFAULT);
                                activity3.prefs.preferences.edit().putString("sn_avatar_base64", base64).apply();
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.e("LoginActivity", "Error kompres avatar: " + e.getMessage());
                    }
                }

                // Matikan tombol agar tidak diklik berkali-kali selama proses sertifikat berjalan
                activity3.enterButton.setEnabled(false);
                // The button is not re-enabled here. CertificateTask finishes this activity once
                // it opens the connection screen.
                activity3.enterButton.setText("Mempersiapkan...");
                
                // Eksekusi proses Sertifikat secara paralel di background thread agar tidak menyangkut di UI
                new Thread(new CertificateTask(activity3, targetServerHost, port, inputNickname, 0)).start();
                return;
        }
    }
}
