/*
 * Netty inbound decoder built as a Clojure proxy: each overridable method looks up its own name as
 * a string key in __clojureFnMap and, when a function is stored there, invokes it with this
 * handler followed by the original arguments, otherwise falling back to MessageToMessageDecoder.
 * Until __initClojureFnMappings installs a map, RT.get on the null field yields null, so every
 * method takes the superclass path except decode, which throws. Callbacks wrapped in try pass any
 * Throwable on unchanged through rethrow, so checked exceptions from a Clojure function reach
 * Netty unwrapped.
 */
package riemann.transport.proxy$io.netty.handler.codec;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class MessageToMessageDecoder$ff19274a
  extends MessageToMessageDecoder
  implements IProxy
{
  /**
   * Maps method-name strings to IFn values; volatile so a map installed on one thread is seen by
   * the event-loop thread, and each method reads it once per call, so a concurrent replacement
   * never mixes old and new functions within one call.
   */
  private volatile IPersistentMap __clojureFnMap;
  
  public MessageToMessageDecoder$ff19274a() {}
  
  /**
   * inboundMessageType becomes the type the default acceptInboundMessage matches; messages of
   * other types bypass decode and go straight to the next handler.
   */
  public MessageToMessageDecoder$ff19274a(Class inboundMessageType)
  {
    super(inboundMessageType);
  }
  
  public void __initClojureFnMappings(IPersistentMap mappings)
  {
    // Replaces the whole map, dropping earlier entries, unlike the merge below.
    __clojureFnMap = mappings;
  }
  
  public void __updateClojureFnMappings(IPersistentMap mappings)
  {
    // cons of a map onto a map merges the two, with new entries replacing same-named old ones. If
    // no mapping was ever set, cons on the null map throws NullPointerException.
    __clojureFnMap = ((IPersistentMap)__clojureFnMap.cons(mappings));
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    return __clojureFnMap;
  }
  
  public void channelInactive(ChannelHandlerContext ctx)
  {
    try
    {
      // Lookup is by exact method name, so an entry under "channelInactive" receives (this, ctx)
      // and replaces the superclass call entirely; later handlers see the event only if the
      // function fires it on ctx.
      Object fn = RT.get(__clojureFnMap, "channelInactive");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.channelInactive(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "exceptionCaught");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, cause);
      } else {
        super.exceptionCaught(ctx, cause);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public boolean acceptInboundMessage(Object msg)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "acceptInboundMessage");
      // A mapped function must return a Boolean: nil unboxes to a NullPointerException and any
      // other type fails the cast, both escaping through rethrow.
      return fn != null ? ((Boolean)((IFn)fn).invoke(this, msg)).booleanValue() : super.acceptInboundMessage(msg);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public int hashCode()
  {
    Object fn = RT.get(__clojureFnMap, "hashCode");
    // The function may return any Number, narrowed by intValue, so a Long 4294967297 yields 1.
    return fn != null ? ((Number)((IFn)fn).invoke(this)).intValue() : super.hashCode();
  }
  
  public void ensureNotSharable()
  {
    Object fn = RT.get(__clojureFnMap, "ensureNotSharable");
    if (fn != null) {
      ((IFn)fn).invoke(this);
    } else {
      super.ensureNotSharable();
    }
  }
  
  public void channelWritabilityChanged(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "channelWritabilityChanged");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.channelWritabilityChanged(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "userEventTriggered");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, evt);
      } else {
        super.userEventTriggered(ctx, evt);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelUnregistered(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "channelUnregistered");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.channelUnregistered(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelReadComplete(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "channelReadComplete");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.channelReadComplete(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelRegistered(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "channelRegistered");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.channelRegistered(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelActive(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "channelActive");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.channelActive(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public String toString()
  {
    Object fn = RT.get(__clojureFnMap, "toString");
    // Returning anything but a String from the mapped function throws ClassCastException here.
    return fn != null ? (String)((IFn)fn).invoke(this) : super.toString();
  }
  
  public void channelRead(ChannelHandlerContext ctx, Object msg)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "channelRead");
      // The superclass path tests acceptInboundMessage, calls decode and forwards each object
      // added to out; a mapped channelRead skips all of that, including releasing msg.
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, msg);
      } else {
        super.channelRead(ctx, msg);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public boolean equals(Object other)
  {
    Object fn = RT.get(__clojureFnMap, "equals");
    return fn != null ? ((Boolean)((IFn)fn).invoke(this, other)).booleanValue() : super.equals(other);
  }
  
  public void handlerRemoved(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "handlerRemoved");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.handlerRemoved(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public boolean isSharable()
  {
    Object fn = RT.get(__clojureFnMap, "isSharable");
    // Netty asks this when one instance is added to pipelines more than once; a mapped function
    // returning true permits that sharing.
    return fn != null ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isSharable();
  }
  
  public void handlerAdded(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "handlerAdded");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.handlerAdded(ctx);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public Object clone()
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "clone");
      return fn != null ? ((IFn)fn).invoke(this) : super.clone();
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  /**
   * decode is abstract in the superclass, so there is no fallback: without a "decode" entry every
   * accepted message fails. The function gets the output list and adds zero or more decoded
   * objects; adding none forwards nothing for that message.
   */
  public void decode(ChannelHandlerContext ctx, Object msg, List out)
  {
    Object fn = RT.get(__clojureFnMap, "decode");
    if (fn != null) {
      ((IFn)fn).invoke(this, ctx, msg, out);
    } else {
      throw new UnsupportedOperationException("decode");
    }
  }
  
  // Rethrows any throwable unchecked, without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is erased and checks nothing, so the original throwable object leaves the
    // method; the RuntimeException return type only lets callers write throw rethrow(t) to end
    // their catch block.
    throw (T)thrown;
  }
}
