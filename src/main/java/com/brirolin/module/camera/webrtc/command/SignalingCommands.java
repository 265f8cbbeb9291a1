/*
 * Names the signaling message types and maps three of them to handlers: init creates an offer,
 * answer sets the remote description, and candidate adds an ICE candidate.
 */
package com.brirolin.module.camera.webrtc.command;

import java.util.HashMap;
import java.util.Map;

public final class SignalingCommands {
    public static final String BUSY = "busy";
    public static final String UPDATE = "update";
    public static final String LEAVE = "leave";
    public static final String TERMINATE = "terminate";
    public static final String UNLOCK = "unlock";
    public static final String ANSWER = "answer";
    public static final String INIT = "init";
    public static final String CALL = "call";
    public static final String OFFER = "offer";
    public static final String LOGIN = "login";
    public static final String CANDIDATE = "candidate";
    public static final String CANCEL = "cancel";
    public static final String JOIN = "join";

    /**
     * Each SignalingCommands instance builds its own map and handler objects, using an anonymous
     * HashMap subclass with an initializer block.
     */
    private final Map<String, SignalingCommand> commands = new HashMap<String, SignalingCommand>() {{
        put(INIT, new CreateOfferCommand());
        put(ANSWER, new SetRemoteDescriptionCommand());
        put(CANDIDATE, new AddIceCandidateCommand());
    }};

    /**
     * Returns null for any type with no handler, including declared ones such as offer, leave or
     * busy. Callers must check for null before calling execute.
     */
    public SignalingCommand getCommand(String type) {
        return commands.get(type);
    }
}
