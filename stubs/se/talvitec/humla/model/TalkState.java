// Stand-in for Humla's TalkState (whether and how a user is talking).
package se.talvitec.humla.model;

public enum TalkState {
    PASSIVE, TALKING, SHOUTING, WHISPERING
}
