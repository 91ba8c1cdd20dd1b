/*
 * Lets a Netty channel initializer's channel setup, and its other inbound callbacks, be supplied
 * at run time as Clojure functions in a map keyed by method name. Each override looks up its
 * function and calls it with this object followed by the callback's arguments. If nothing is
 * mapped, it falls back to the inherited behaviour. The exception is initChannel, which has no
 * inherited body and throws instead. __initClojureFnMappings must run before any update.
 */
package riemann.transport.tcp.proxy$io.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;

public class ChannelInitializer$ff19274a extends ChannelInitializer implements IProxy {
	/**
	 * Volatile so that a new map set from another thread is visible to the next lookup; each
	 * callback reads it only once.
	 */
	private volatile IPersistentMap clojureFnMap;

	// Rethrows any throwable, checked ones included, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T)e;
	}

	/**
	 * Overwrites all mappings at once, so dropped keys revert to the superclass.
	 */
	public void __initClojureFnMappings(IPersistentMap m) {
		clojureFnMap = m;
	}

	/**
	 * Conses m onto the current map, so entries in m win and unrelated ones remain. Throws a
	 * NullPointerException if init was never called.
	 */
	public void __updateClojureFnMappings(IPersistentMap m) {
		clojureFnMap = (IPersistentMap) clojureFnMap.cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return clojureFnMap;
	}

	public void channelInactive(ChannelHandlerContext ctx) {
		try {
			// Lookup is by exact method name, so "channelInactive" here. An absent or nil entry
			// calls the superclass.
			Object fn = RT.get(clojureFnMap, "channelInactive");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.channelInactive(ctx);
			}
		} catch (Throwable e) {
			// The superclass callbacks declare checked exceptions; rethrow passes them on
			// unchanged without a throws clause.
			throw rethrow(e);
		}
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		try {
			Object fn = RT.get(clojureFnMap, "exceptionCaught");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx, cause);
			} else {
				super.exceptionCaught(ctx, cause);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public int hashCode() {
		Object fn = RT.get(clojureFnMap, "hashCode");
		// The function must return a Number, which is narrowed by intValue; a Long 4294967296
		// becomes 0.
		return fn != null ? ((Number) ((IFn) fn).invoke(this)).intValue(): super.hashCode();
	}

	public void ensureNotSharable() {
		Object fn = RT.get(clojureFnMap, "ensureNotSharable");
		if(fn != null) {
			((IFn) fn).invoke(this);
		} else {
			super.ensureNotSharable();
		}
	}

	public void channelWritabilityChanged(ChannelHandlerContext ctx) {
		try {
			Object fn = RT.get(clojureFnMap, "channelWritabilityChanged");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.channelWritabilityChanged(ctx);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
		try {
			Object fn = RT.get(clojureFnMap, "userEventTriggered");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx, evt);
			} else {
				super.userEventTriggered(ctx, evt);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void channelUnregistered(ChannelHandlerContext ctx) {
		try {
			Object fn = RT.get(clojureFnMap, "channelUnregistered");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.channelUnregistered(ctx);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void channelReadComplete(ChannelHandlerContext ctx) {
		try {
			Object fn = RT.get(clojureFnMap, "channelReadComplete");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.channelReadComplete(ctx);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void channelActive(ChannelHandlerContext ctx) {
		try {
			Object fn = RT.get(clojureFnMap, "channelActive");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.channelActive(ctx);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public String toString() {
		Object fn = RT.get(clojureFnMap, "toString");
		// A mapped function returning anything but a String throws a ClassCastException.
		return fn != null ? (String) ((IFn) fn).invoke(this): super.toString();
	}

	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		try {
			Object fn = RT.get(clojureFnMap, "channelRead");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx, msg);
			} else {
				super.channelRead(ctx, msg);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public boolean equals(Object other) {
		Object fn = RT.get(clojureFnMap, "equals");
		// A nil result throws a NullPointerException on unboxing, and a non-Boolean result throws
		// a ClassCastException.
		return fn != null ? ((Boolean) ((IFn) fn).invoke(this, other)).booleanValue(): super.equals(other);
	}

	public void handlerRemoved(ChannelHandlerContext ctx) {
		try {
			Object fn = RT.get(clojureFnMap, "handlerRemoved");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.handlerRemoved(ctx);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public boolean isSharable() {
		Object fn = RT.get(clojureFnMap, "isSharable");
		// The function must return a Boolean, as with equals.
		return fn != null ? ((Boolean) ((IFn) fn).invoke(this)).booleanValue(): super.isSharable();
	}

	public void handlerAdded(ChannelHandlerContext ctx) {
		try {
			Object fn = RT.get(clojureFnMap, "handlerAdded");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.handlerAdded(ctx);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public Object clone() {
		try {
			Object fn = RT.get(clojureFnMap, "clone");
			// The catch also covers the checked CloneNotSupportedException that super.clone may
			// throw.
			return fn != null ? ((IFn) fn).invoke(this): super.clone();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The only callback without a superclass fallback, because the inherited method is abstract.
	 * The mapped function receives this object and the Channel being set up.
	 */
	public void initChannel(Channel ch) {
		Object fn = RT.get(clojureFnMap, "initChannel");
		if(fn != null) {
			((IFn) fn).invoke(this, ch);
		} else {
			// The message is the method name, which shows which mapping was missing.
			throw new UnsupportedOperationException("initChannel");
		}
	}

}
