// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;

/**
 * Answers some kinds of request of the stand-in admin server. Each handler gets its own copy of
 * the request, read from its first argument, and an empty reply of the same message type. It
 * returns false, having written nothing that matters, when the request is not its own; the next
 * handler is then asked with fresh copies. To refuse a request it owns it throws
 * IllegalArgumentException: the reply becomes status 1 with the exception's message as text.
 */
public interface Handler {
   boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket reply);
}
