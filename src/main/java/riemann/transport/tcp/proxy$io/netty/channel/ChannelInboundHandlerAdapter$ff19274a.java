/*
 * Lets each overridden inbound-handler callback be supplied at run time by a Clojure function
 * stored in a persistent map under the method's name. A callback calls its function with this
 * object first, then the callback's own arguments. If no function is mapped, it runs the inherited
 * adapter behaviour instead. Call __initClojureFnMappings before __updateClojureFnMappings; until
 * the map is set, lookups find nothing and the inherited code runs.
 */
package riemann.transport.tcp.proxy$io.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ChannelInboundHandlerAdapter$ff19274a extends ChannelInboundHandlerAdapter implements IProxy {
	/**
	 * Volatile so that a map swapped in from another thread is seen by the next lookup; each
	 * method reads it once per call.
	 */
	private volatile IPersistentMap clojureFnMap;

	// Rethrows any throwable, checked ones included, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T)e;
	}

	/**
	 * Replaces the whole mapping, so callbacks absent from m fall back to the superclass again.
	 */
	public void __initClojureFnMappings(IPersistentMap m) {
		clojureFnMap = m;
	}

	/**
	 * cons merges the entries of m into the current map: keys in m override, and other keys are
	 * kept. Throws a NullPointerException if the map was never initialised.
	 */
	public void __updateClojureFnMappings(IPersistentMap m) {
		clojureFnMap = (IPersistentMap) clojureFnMap.cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return clojureFnMap;
	}

	public void channelInactive(ChannelHandlerContext ctx) {
		try {
			// Keys are plain method-name strings. A missing key, or one mapped to nil, takes the
			// superclass path.
			Object fn = RT.get(clojureFnMap, "channelInactive");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.channelInactive(ctx);
			}
		} catch (Throwable e) {
			// The inherited Netty callbacks declare checked exceptions, so routing them through
			// rethrow lets those, and anything the function throws, propagate unchanged.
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
		// The function must return a Number, which is narrowed with intValue; a Long 4294967297
		// yields 1.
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

	public void channelRegistered(ChannelHandlerContext ctx) {
		try {
			Object fn = RT.get(clojureFnMap, "channelRegistered");
			if(fn != null) {
				((IFn) fn).invoke(this, ctx);
			} else {
				super.channelRegistered(ctx);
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
		// A non-String result from the mapped function throws a ClassCastException.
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
		// The function must return a Boolean. A nil result throws a NullPointerException at
		// booleanValue, and any other type throws a ClassCastException.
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
		// Follows the same Boolean rule as equals.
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
			// super.clone may throw the checked CloneNotSupportedException, which the catch passes
			// through. A mapped result is returned without a cast.
			return fn != null ? ((IFn) fn).invoke(this): super.clone();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

}
