// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): base of every message content.
// A content class carries @MessageTag, encodes itself to JSON bytes with encode() and is rebuilt
// from those bytes by its (byte[]) constructor when a message comes from the server.
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
