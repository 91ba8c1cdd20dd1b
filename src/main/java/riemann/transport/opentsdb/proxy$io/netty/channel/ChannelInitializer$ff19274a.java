/*
 * Routes each overridden callback of a Netty ChannelInitializer to a Clojure function stored under
 * the method's name in a map, and calls the superclass version when no function is stored.
 * __initClojureFnMappings sets the map, __updateClojureFnMappings merges into it, and
 * __getClojureFnMappings returns it. Each dispatching method looks the map up again on every call,
 * so a new map changes later calls without a new object. Each function receives this instance
 * first, then the callback's own arguments. initChannel is the exception: it has no superclass
 * fallback and throws UnsupportedOperationException when no "initChannel" entry exists.
 */
package riemann.transport.opentsdb.proxy$io.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;
import clojure.lang.Util;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;

public class ChannelInitializer$ff19274a extends ChannelInitializer implements IProxy {

	/**
	 * Keys are method-name strings, and values are cast to IFn when found, so any other value type
	 * fails with ClassCastException at dispatch. The field is volatile, so a map stored by one
	 * thread is seen by the next callback on any other thread.
	 */
	private volatile IPersistentMap fnMap;

	/**
	 * Replaces the whole map. Until this runs fnMap is null, and RT.get on null yields null, so
	 * every dispatching method falls back to the superclass and initChannel throws.
	 */
	public void __initClojureFnMappings(IPersistentMap m) {
		fnMap = m;
	}

	public void __updateClojureFnMappings(IPersistentMap m) {
		// cons merges m into the current map, so entries in m replace ones with the same key and
		// the rest stay. __initClojureFnMappings must run first: while fnMap is still null this
		// call throws NullPointerException.
		fnMap = (IPersistentMap) fnMap.cons(m);
	}

	/**
	 * Returns the map currently held in the field, or null before __initClojureFnMappings has run.
	 */
	public IPersistentMap __getClojureFnMappings() {
		return fnMap;
	}

	public void channelInactive(ChannelHandlerContext ctx) {
        try {
            // A missing key and a key mapped to nil both give null here, and both select the
            // superclass branch.
            Object fn = RT.get(fnMap, "channelInactive");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx);
              return;
            } else {
            	super.channelInactive(ctx);
            	return;
            }
        }
        catch(Throwable t){
            // Util.sneakyThrow rethrows the caught Throwable itself, checked or not, without
            // wrapping. Callers therefore see the function's original exception even though the
            // method declares none.
            throw Util.sneakyThrow(t);
        }
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        try {
            Object fn = RT.get(fnMap, "exceptionCaught");
            // When a function is stored, the superclass handler is skipped entirely, so whatever
            // it would do with the cause happens only if the function does it.
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx , cause);
              return;
            } else {
            	super.exceptionCaught(ctx , cause);
            	return;
            }
            
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public int hashCode() {
        try {
            Object fn = RT.get(fnMap, "hashCode");
            if(fn != null) {
              // The function may return any Number, and intValue keeps the low 32 bits, so a Long
              // 4294967297 yields 1. A nil return fails with NullPointerException.
              return ((Number) ((IFn) fn).invoke(this )).intValue();
            } else {
            	return super.hashCode();
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void ensureNotSharable() {
        try {
            Object fn = RT.get(fnMap, "ensureNotSharable");
            if(fn != null) {
              ((IFn) fn).invoke(this );
              return;
            } else {
            	super.ensureNotSharable();
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void channelWritabilityChanged(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(fnMap, "channelWritabilityChanged");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx);
              return;
            } else {
            	super.channelWritabilityChanged(ctx);
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        try {
            Object fn = RT.get(fnMap, "userEventTriggered");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx , evt);
              return;
            } else {
            	super.userEventTriggered(ctx, evt);
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void channelUnregistered(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(fnMap, "channelUnregistered");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx);
              return;
            } else {
            	super.channelUnregistered(ctx);
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void channelReadComplete(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(fnMap, "channelReadComplete");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx);
              return;
            } else {
            	super.channelReadComplete(ctx);
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void channelActive(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(fnMap, "channelActive");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx);
              return;
            } else {
            	super.channelActive(ctx);
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public String toString() {
        try {
            Object fn = RT.get(fnMap, "toString");
            if(fn != null) {
              // A non-String result fails here with ClassCastException, which the catch rethrows
              // as is.
              return (String) ((IFn) fn).invoke(this );
            } else {
            	return super.toString();
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            // With a function stored, super.channelRead is not called, so the message reaches
            // later handlers only if the function forwards it through ctx.
            Object fn = RT.get(fnMap, "channelRead");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx , msg);
              return;
            } else {
            	super.channelRead(ctx, msg);
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public boolean equals(Object other) {
        try {
            Object fn = RT.get(fnMap, "equals");
            if(fn != null) {
              // The function must return a Boolean: nil fails on unboxing with
              // NullPointerException, and any other type fails with ClassCastException.
              return ((Boolean) ((IFn) fn).invoke(this , other)).booleanValue();
            } else {
            	return super.equals(other);
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void handlerRemoved(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(fnMap, "handlerRemoved");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx);
              return;
            } else {
            	super.handlerRemoved(ctx);
            	return;
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public boolean isSharable() {
      try {
          Object fn = RT.get(fnMap, "isSharable");
          if(fn != null) {
            // The same Boolean rule as equals applies: the result must be a non-nil Boolean.
            return ((Boolean) ((IFn) fn).invoke(this)).booleanValue();
          } else {
        	  return super.isSharable();
          }
      }
      catch(Throwable t){
          throw Util.sneakyThrow(t);
      }
	}

	public void handlerAdded(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(fnMap, "handlerAdded");
            if(fn != null) {
              ((IFn) fn).invoke(this , ctx);
              return;
            } else {
            	super.handlerAdded(ctx);
            	return;
            }
          }
          catch(Throwable t){
              throw Util.sneakyThrow(t);
          }
	}

	public Object clone() {
        try {
            Object fn = RT.get(fnMap, "clone");
            if(fn != null) {
              // Whatever the function returns is handed back without any type check.
              return ((IFn) fn).invoke(this );
            } else {
            	return super.clone();
            }
        }
        catch(Throwable t){
            throw Util.sneakyThrow(t);
        }
	}

	public void initChannel(Channel channel) {
        // Unlike the other methods, this one has no try block and no superclass fallback.
        // Exceptions from the function propagate directly, and without an initChannel entry every
        // call fails.
        Object fn = RT.get(fnMap, "initChannel");
        if(fn != null) {
        	((IFn) fn).invoke(this , channel);
        	return;
        } else {
          throw new UnsupportedOperationException("initChannel");
        }
	}

}
