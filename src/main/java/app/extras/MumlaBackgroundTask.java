/*
 * Runs work for the main activity on behalf of a ServerEventObserver, chosen by mode. Modes 0 and
 * 1 refresh the activity's views, and the default mode notifies the list adapter. Mode 2 sleeps
 * and reads from the network, so it belongs off the UI thread. After three seconds it reads bots
 * from bots.json in the assets and searches the channel tree for a channel named MAIN GATE. There
 * it adds a muted user per bot through the service callbacks on the UI thread, then posts mode 3
 * to refresh the list.
 */
package app.extras;

import android.widget.BaseAdapter;

import app.social.DispatchTask;
import se.talvitec.mumla.app.MumlaActivity;

public final class MumlaBackgroundTask implements Runnable {
    public final int mode;
    public final ServerEventObserver owner;

    public MumlaBackgroundTask(ServerEventObserver owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ServerEventObserver serverEventObserver = this.owner;
        switch (mode) {
            case 0:
                MumlaActivity.refreshViews((MumlaActivity) serverEventObserver.owner);
                return;
            case 1:
                MumlaActivity.refreshViews((MumlaActivity) serverEventObserver.owner);
                return;
            case 2:
                MumlaActivity mumlaActivity = (MumlaActivity) serverEventObserver.owner;
                try {
                    // Bot dimuat di latar belakang
                    Thread.sleep(3000);
                    java.io.InputStream is = mumlaActivity.getAssets().open("bots.json");
                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();

                    // bots.json must be a JSON array of objects with name and comment strings. A
                    // missing name or comment throws to the outer catch and stops all remaining
                    // bots.
                    org.json.JSONArray botArray = new org.json.JSONArray(sb.toString());
                    se.talvitec.humla.model.Channel mainGate = null;
                    java.util.Queue<se.talvitec.humla.model.IChannel> queue = new java.util.LinkedList<>();
                    queue.add(mumlaActivity.service.HumlaSession().getRootChannel());
                    // The search is breadth-first, so a match nearer the root wins. The match
                    // ignores case by upper-casing the name. If nothing matches, no bots are
                    // added.
                    while (!queue.isEmpty()) {
                        se.talvitec.humla.model.IChannel curr = queue.poll();
                        if (curr.getName() != null && curr.getName().toUpperCase().contains("MAIN GATE")) {
                            mainGate = (se.talvitec.humla.model.Channel) curr;
                            break;
                        }
                        if (curr.getSubchannels() != null) queue.addAll(curr.getSubchannels());
                    }

                    if (mainGate != null) {
                        // The callbacks field is private to the service and is read through
                        // reflection. If the field is absent, NoSuchFieldException reaches the
                        // outer catch and no bots are added.
                        java.lang.reflect.Field fCallbacks = se.talvitec.humla.HumlaService.class.getDeclaredField("mCallbacks");
                        fCallbacks.setAccessible(true);
                        se.talvitec.humla.util.HumlaCallbacks mCallbacks = (se.talvitec.humla.util.HumlaCallbacks) fCallbacks.get(mumlaActivity.service);

                        for (int i = 0; i < botArray.length(); i++) {
                            org.json.JSONObject botObj = botArray.getJSONObject(i);
                            // Ids start at 90000 and follow list position; for example, the third
                            // bot gets 90002.
                            se.talvitec.humla.model.User botUser = new se.talvitec.humla.model.User(90000 + i, botObj.getString("name"));
                            botUser.setComment(botObj.getString("comment"));
                            
                            try {
                                String seed = botObj.getString("avatar_seed");
                                // The avatar address is the configured base string plus the seed
                                // and ".jpg". Any failure here, including a missing avatar_seed,
                                // leaves the bot without a texture but still adds it.
                                java.net.URL url = new java.net.URL(mumlaActivity.getString(com.sahabatnusantara.app.R.string.bot_avatar_url) + seed + ".jpg");
                                java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                                conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                                conn.setConnectTimeout(5000);
                                conn.setReadTimeout(5000);
                                java.io.InputStream avatarStream = conn.getInputStream();
                                
                                java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                                byte[] buffer = new byte[16384];
                                int len;
                                while ((len = avatarStream.read(buffer, 0, buffer.length)) != -1) { bos.write(buffer, 0, len); }
                                bos.flush();
                                
                                botUser.setTexture(com.google.protobuf.ByteString.copyFrom(bos.toByteArray()));
                                // The seed itself serves as the texture hash, so bots with equal
                                // seeds get equal hashes.
                                botUser.setTextureHash(com.google.protobuf.ByteString.copyFromUtf8(seed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            botUser.setMuted(true);
                            botUser.setSelfMuted(true);
                            botUser.setSuppressed(true);
                            botUser.setChannel(mainGate);
                            
                            if (mCallbacks != null) {
                                // Each bot is handed to the callbacks on the UI thread. With a
                                // null callbacks object the bots are built but not dispatched, and
                                // the refresh below still runs.
                                mumlaActivity.runOnUiThread(new DispatchTask(mCallbacks, 3, botUser, mainGate));
                            }
                        }
                        // Segarkan daftar setelah semua bot ditambahkan
                        mumlaActivity.runOnUiThread(new MumlaBackgroundTask(serverEventObserver, 3));
                    }
                } catch (Exception e) { e.printStackTrace(); }
                return;
            default:
                // Covers mode 3 posted by mode 2, and any other value.
                MumlaActivity mumlaActivity2 = (MumlaActivity) serverEventObserver.owner;
                BaseAdapter baseAdapter = mumlaActivity2.listAdapter;
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
                return;
        }
    }
}
