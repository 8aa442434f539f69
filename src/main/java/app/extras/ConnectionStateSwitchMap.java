/*
 * Builds two int lookup tables at class load, mapping enum positions to small case numbers for
 * switch statements. The first table's slots 2, 1 and 0 receive 1, 2 and 3. The second is sized by
 * the service's ConnectionState values and maps CONNECTING to 1 and CONNECTION_LOST to 2. Each
 * store is wrapped so a missing constant leaves that slot at 0.
 */
package app.extras;

import se.talvitec.humla.HumlaService;

public abstract class ConnectionStateSwitchMap {

    public static final int[] stateSwitchMap;

    public static final int[] $SwitchMap$se$lublin$humla$HumlaService$ConnectionState;

    static {
        int[] states = new int[com.bumptech.glide.e.c(3).length];
        stateSwitchMap = states;
        try {
            states[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateSwitchMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateSwitchMap[0] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Connection states other than these two keep 0, so a switch over this table takes its
        // default branch for them.
        $SwitchMap$se$lublin$humla$HumlaService$ConnectionState = new int[HumlaService.ConnectionState.values().length];
        try {
            $SwitchMap$se$lublin$humla$HumlaService$ConnectionState[HumlaService.ConnectionState.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$se$lublin$humla$HumlaService$ConnectionState[HumlaService.ConnectionState.CONNECTION_LOST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
