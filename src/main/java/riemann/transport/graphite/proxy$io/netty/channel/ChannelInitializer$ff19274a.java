/*
 * Routes each overridden ChannelInitializer callback through a replaceable map from method name to
 * function. Each method looks up its own name and, if a function is found, calls it with this
 * instance first and then the method's own arguments; otherwise it defers to the superclass. The
 * map is the only state, and it is volatile so that a swap made on one thread is seen by the
 * event-loop threads that read it. Set the map with __initClojureFnMappings before any
 * __updateClojureFnMappings call, because an update conses onto the current map.
 */
package riemann.transport.graphite.proxy$io.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;

/**
 * Clojure proxy of {@link ChannelInitializer}: each method calls the function mapped
 * to its name in the fn map, or falls back to the superclass when none is mapped.
 */
public class ChannelInitializer$ff19274a
    extends ChannelInitializer
    implements IProxy
{
	/**
	 * While this is null, RT.get returns null for every name, so each method takes its fallback
	 * path, and initChannel throws.
	 */
	private volatile IPersistentMap clojureFnMap;

	public
	void __initClojureFnMappings(IPersistentMap m) {
		// Replaces the whole map and drops any earlier entries.
		clojureFnMap = m;
	}

	public
	void __updateClojureFnMappings(IPersistentMap m) {
		// Conses m onto the current map, so m's entries add to or replace entries of the same name
		// and the rest stay: {channelRead f} onto {channelRead g, initChannel h} leaves f and h.
		// This throws NullPointerException if the map was never initialized.
		clojureFnMap = (IPersistentMap) clojureFnMap.cons(m);
	}

	public
	IPersistentMap __getClojureFnMappings() {
		return clojureFnMap;
	}

	@Override
	public
	void channelInactive(ChannelHandlerContext ctx) {
		// The catch only rethrows the same throwable. It lets this override call a superclass
		// method that declares throws Exception without declaring a checked exception itself.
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
	int hashCode() {
		// A mapped result must be a Number and is narrowed with intValue, so a returned Long
		// 4294967297 yields 1. A nil result throws NullPointerException.
		Object f = RT.get(clojureFnMap, "hashCode");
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
		// The mapped result is cast to String, so a non-string return throws ClassCastException.
		Object f = RT.get(clojureFnMap, "toString");
		if (f != null)
			return (String) ((IFn)f).invoke(this);

		return super.toString();
	}

	@Override
	public
	void channelRead(ChannelHandlerContext ctx, Object msg) {
		try {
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
		// A mapped equals must return a Boolean, because nil or any other type fails on the cast
		// or the unboxing.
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
		// As in equals, the mapped result must be a Boolean.
		if (f != null)
			return ((Boolean)((IFn)f).invoke(this)).booleanValue();

		return super.isSharable();
	}

	@Override
	public
	void handlerAdded(ChannelHandlerContext ctx) {
		try {
			// super.handlerAdded runs initChannel on a registered channel, and the final
			// channelRegistered runs it if it has not run. A mapped handlerAdded that does not call
			// super leaves the pipeline unset only when channelRegistered has already fired.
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
	void initChannel(Channel channel) {
		// There is no superclass fallback here, so without an "initChannel" entry every channel
		// this initializer is asked to set up throws UnsupportedOperationException instead.
		Object f = RT.get(clojureFnMap, "initChannel");
		if (f != null)
			((IFn)f).invoke(this, channel);
		else
			throw new UnsupportedOperationException("initChannel");
	}

	// Rethrows any throwable unchecked, without wrapping it.
	private
	static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to the type variable is unchecked, so the throwable leaves as it is, even a
		// checked one. Returning RuntimeException lets callers write throw rethrow(t) so that the
		// branch ends.
		throw (T) t;
	}
}
