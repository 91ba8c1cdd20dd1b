/*
 * Routes every overridden callback of a Netty MessageToMessageDecoder but decode to a Clojure
 * function stored under the method's name in a volatile map, and calls the superclass version when
 * no function is stored. __initClojureFnMappings installs the map, __updateClojureFnMappings
 * merges into it, and __getClojureFnMappings returns it; each dispatching method reads it again on
 * every call. Each function receives this instance first, then the callback's arguments. When
 * channelRead has no function, the superclass read path calls this class's acceptInboundMessage
 * and decode in turn, so those also dispatch through the map. decode has no fallback and throws
 * UnsupportedOperationException without a "decode" entry.
 */
package riemann.transport.opentsdb.proxy$io.netty.handler.codec;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;
import clojure.lang.Util;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class MessageToMessageDecoder$ff19274a extends MessageToMessageDecoder implements IProxy {

	/**
	 * Maps method-name strings to IFn values. It stays null until __initClojureFnMappings runs,
	 * and RT.get treats null as an empty map, so every call but decode goes to the superclass.
	 */
	private volatile IPersistentMap fnMap;

	public MessageToMessageDecoder$ff19274a() {
		super();
	}

	/**
	 * The given class is what the superclass acceptInboundMessage tests messages against when no
	 * acceptInboundMessage function is stored.
	 */
	public MessageToMessageDecoder$ff19274a(Class<?> inboundMessageType) {
		super(inboundMessageType);
	}

	public void __initClojureFnMappings(IPersistentMap m) {
		fnMap = m;
	}

	public void __updateClojureFnMappings(IPersistentMap m) {
		// Merges m over the current map via cons, so keys in m win and all other keys stay. With
		// fnMap still null this throws NullPointerException, so __initClojureFnMappings has to run
		// first.
		fnMap = (IPersistentMap) fnMap.cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return fnMap;
	}

	public void channelInactive(ChannelHandlerContext ctx) {
	    try {
	        // A missing key and a key mapped to nil both give null, which picks the superclass
	        // branch.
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
	        // sneakyThrow rethrows the original Throwable unwrapped, checked or not, although the
	        // method declares no checked exceptions.
	        throw Util.sneakyThrow(t);
	    }
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
	    try {
	        Object fn = RT.get(fnMap, "exceptionCaught");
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

	public boolean acceptInboundMessage(Object msg) {
	    try {
	        Object fn = RT.get(fnMap, "acceptInboundMessage");
	        if(fn != null) {
	          // Decides for each message whether the superclass read path decodes it; false passes
	          // the message on untouched. The result must be a non-nil Boolean, or the unboxing
	          // throws.
	          return ((Boolean) ((IFn) fn).invoke(this , msg)).booleanValue();
	        } else {
	        	return super.acceptInboundMessage(msg);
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
	          // intValue keeps the low 32 bits of whatever Number is returned, so a Long
	          // 4294967298 gives 2.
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

	public void channelRegistered(ChannelHandlerContext ctx) {
	    try {
	        Object fn = RT.get(fnMap, "channelRegistered");
	        if(fn != null) {
	          ((IFn) fn).invoke(this , ctx);
	          return;
	        } else {
	        	super.channelRegistered(ctx);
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
	          // A non-String result throws ClassCastException, which the catch rethrows unchanged.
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
	        // If a function is stored, the superclass read path is bypassed, so
	        // acceptInboundMessage and decode are reached only if the function calls them itself.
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
	          // The function must return a Boolean: nil fails with NullPointerException, and any
	          // other type fails with ClassCastException.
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
            // As with equals, the function must return a non-nil Boolean.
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
	          // The function's result is returned as is, without checking its type.
	          return ((IFn) fn).invoke(this );
	        } else {
	        	return super.clone();
	        }
	    }
	    catch(Throwable t){
	        throw Util.sneakyThrow(t);
	    }
	}

	public void decode(ChannelHandlerContext ctx, Object msg, List out) {
	    // There is no try block here, so exceptions from the function pass straight out. Anything
	    // decoded must be added to out by the function, because the value returned by invoke is
	    // discarded.
	    Object fn = RT.get(fnMap, "decode");
	    if(fn != null) {
	    	((IFn) fn).invoke(this , ctx , msg , out);
	    } else {
	      throw new UnsupportedOperationException("decode");
	    }
	}

}
