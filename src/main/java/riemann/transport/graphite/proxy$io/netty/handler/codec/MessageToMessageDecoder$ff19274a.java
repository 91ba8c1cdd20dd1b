/*
 * Routes each overridden MessageToMessageDecoder callback through a replaceable map from method
 * name to function. Each method looks up its own name and, if a function is found, calls it with
 * this instance first and then the method's own arguments; otherwise it falls back to the
 * superclass. On the fallback read path, super.channelRead asks acceptInboundMessage whether to
 * decode a message, then calls decode with an output list whose elements are passed on. A mapped
 * function can therefore reshape any step of that path. The volatile map is the only state and
 * must be set with __initClojureFnMappings before any update.
 */
package riemann.transport.graphite.proxy$io.netty.handler.codec;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * Clojure proxy of {@link MessageToMessageDecoder}: each method calls the function mapped
 * to its name in the fn map, or falls back to the superclass when none is mapped.
 */
public
class MessageToMessageDecoder$ff19274a
    extends MessageToMessageDecoder
    implements IProxy
{
	public
	MessageToMessageDecoder$ff19274a() {
		super();
	}

	/**
	 * super.acceptInboundMessage tests messages against the given class. For example, with
	 * String.class a ByteBuf is not decoded and is passed on unchanged.
	 */
	public
	MessageToMessageDecoder$ff19274a(Class inboundMessageType) {
		super(inboundMessageType);
	}

	/**
	 * A null map makes every lookup miss, so each method falls back, and decode throws.
	 */
	private volatile IPersistentMap clojureFnMap;

	public
	void __initClojureFnMappings(IPersistentMap m) {
		clojureFnMap = m;
	}

	public
	void __updateClojureFnMappings(IPersistentMap m) {
		// Entries in m override entries of the same name and the others are kept. This throws
		// NullPointerException if the map was never initialized.
		clojureFnMap = (IPersistentMap) clojureFnMap.cons(m);
	}

	public
	IPersistentMap __getClojureFnMappings() {
		return clojureFnMap;
	}

	@Override
	public
	void channelInactive(ChannelHandlerContext ctx) {
		// The catch rethrows the same throwable unchanged. It exists only so this override can
		// call a superclass method declaring throws Exception.
		try {
			Object f = RT.get(clojureFnMap, "channelInactive");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.channelInactive(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		try {
			Object f = RT.get(clojureFnMap, "exceptionCaught");
			if (f != null)
				((IFn)f).invoke(this, ctx, cause);
			else
				super.exceptionCaught(ctx, cause);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	boolean acceptInboundMessage(Object msg) {
		try {
			// A mapped function must return a Boolean. Its answer decides whether
			// super.channelRead calls decode for msg or passes msg along untouched.
			Object f = RT.get(clojureFnMap, "acceptInboundMessage");
			if (f != null)
				return ((Boolean)((IFn)f).invoke(this, msg)).booleanValue();

			return super.acceptInboundMessage(msg);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	int hashCode() {
		Object f = RT.get(clojureFnMap, "hashCode");
		// A mapped result is narrowed with intValue, and a nil result throws NullPointerException.
		if (f != null)
			return ((Number)((IFn)f).invoke(this)).intValue();

		return super.hashCode();
	}

	public
	void ensureNotSharable() {
		Object f = RT.get(clojureFnMap, "ensureNotSharable");
		if (f != null)
			((IFn)f).invoke(this);
		else
			super.ensureNotSharable();
	}

	@Override
	public
	void channelWritabilityChanged(ChannelHandlerContext ctx) {
		try {
			Object f = RT.get(clojureFnMap, "channelWritabilityChanged");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.channelWritabilityChanged(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public
	void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
		try {
			Object f = RT.get(clojureFnMap, "userEventTriggered");
			if (f != null)
				((IFn)f).invoke(this, ctx, evt);
			else
				super.userEventTriggered(ctx, evt);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public
	void channelUnregistered(ChannelHandlerContext ctx) {
		try {
			Object f = RT.get(clojureFnMap, "channelUnregistered");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.channelUnregistered(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public
	void channelReadComplete(ChannelHandlerContext ctx) {
		try {
			Object f = RT.get(clojureFnMap, "channelReadComplete");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.channelReadComplete(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public
	void channelRegistered(ChannelHandlerContext ctx) {
		try {
			// Unlike in the initializer proxy, channelRegistered can be mapped here.
			Object f = RT.get(clojureFnMap, "channelRegistered");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.channelRegistered(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public
	void channelActive(ChannelHandlerContext ctx) {
		try {
			Object f = RT.get(clojureFnMap, "channelActive");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.channelActive(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	String toString() {
		Object f = RT.get(clojureFnMap, "toString");
		if (f != null)
			return (String) ((IFn)f).invoke(this);

		return super.toString();
	}

	@Override
	public
	void channelRead(ChannelHandlerContext ctx, Object msg) {
		try {
			// Mapping channelRead bypasses the superclass's accept-then-decode sequence, so
			// acceptInboundMessage and decode run only if the mapped function calls them.
			Object f = RT.get(clojureFnMap, "channelRead");
			if (f != null)
				((IFn)f).invoke(this, ctx, msg);
			else
				super.channelRead(ctx, msg);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	boolean equals(Object other) {
		Object f = RT.get(clojureFnMap, "equals");
		if (f != null)
			return ((Boolean)((IFn)f).invoke(this, other)).booleanValue();

		return super.equals(other);
	}

	@Override
	public
	void handlerRemoved(ChannelHandlerContext ctx) {
		try {
			Object f = RT.get(clojureFnMap, "handlerRemoved");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.handlerRemoved(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	boolean isSharable() {
		Object f = RT.get(clojureFnMap, "isSharable");
		// A mapped function must return a Boolean, or the cast fails.
		if (f != null)
			return ((Boolean)((IFn)f).invoke(this)).booleanValue();

		return super.isSharable();
	}

	@Override
	public
	void handlerAdded(ChannelHandlerContext ctx) {
		try {
			Object f = RT.get(clojureFnMap, "handlerAdded");
			if (f != null)
				((IFn)f).invoke(this, ctx);
			else
				super.handlerAdded(ctx);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	Object clone() {
		try {
			// The fallback can throw the checked CloneNotSupportedException, and the catch lets it
			// escape unchanged.
			Object f = RT.get(clojureFnMap, "clone");
			if (f != null)
				return ((IFn)f).invoke(this);

			return super.clone();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public
	void decode(ChannelHandlerContext ctx, Object msg, List out) {
		// A mapped decode adds its results to out. Without an entry, every accepted message throws
		// UnsupportedOperationException instead of being decoded.
		Object f = RT.get(clojureFnMap, "decode");
		if (f != null)
			((IFn)f).invoke(this, ctx, msg, out);
		else
			throw new UnsupportedOperationException("decode");
	}

	// Rethrows any throwable unchecked, without wrapping it.
	private
	static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The unchecked cast lets any throwable, including a checked one, leave unwrapped. The
		// RuntimeException return type lets callers write throw rethrow(t).
		throw (T) t;
	}
}
