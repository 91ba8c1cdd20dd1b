/*
 * Netty outbound encoder built as a Clojure proxy, dispatching the same way: every overridable
 * method fetches the function stored under its own name in __clojureFnMap and calls it with this
 * handler plus the original arguments, or runs the MessageToMessageEncoder version when none is
 * stored. Outbound operations such as write, flush, bind, connect and close, with their promises,
 * pass through this lookup too, so a mapped function takes over completing or forwarding them.
 * encode has no superclass fallback and needs a mapped function.
 */
package riemann.transport.proxy$io.netty.handler.codec;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.net.SocketAddress;
import java.util.List;

public class MessageToMessageEncoder$ff19274a
  extends MessageToMessageEncoder
  implements IProxy
{
  /**
   * Shared by all methods and read once per call; volatile so mappings set on another thread are
   * visible to the event loop.
   */
  private volatile IPersistentMap __clojureFnMap;
  
  /**
   * outboundMessageType drives the default acceptOutboundMessage, so writes of other types skip
   * encode and pass on untouched.
   */
  public MessageToMessageEncoder$ff19274a(Class outboundMessageType)
  {
    super(outboundMessageType);
  }
  
  public MessageToMessageEncoder$ff19274a() {}
  
  public void __initClojureFnMappings(IPersistentMap mappings)
  {
    __clojureFnMap = mappings;
  }
  
  public void __updateClojureFnMappings(IPersistentMap mappings)
  {
    // Merges into the existing map with new keys winning: an update holding only "write" keeps the
    // old "flush" entry. The field starts null, so __initClojureFnMappings must run first.
    __clojureFnMap = ((IPersistentMap)__clojureFnMap.cons(mappings));
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    return __clojureFnMap;
  }
  
  public void flush(ChannelHandlerContext ctx)
  {
    try
    {
      // With no "flush" entry the superclass forwards the flush to the next outbound handler; a
      // mapped function that does not call ctx.flush stops buffered writes from leaving here.
      Object fn = RT.get(__clojureFnMap, "flush");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.flush(ctx);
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
  
  public int hashCode()
  {
    Object fn = RT.get(__clojureFnMap, "hashCode");
    // Any Number works; intValue keeps the low 32 bits, so a Long 4294967298 yields 2.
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
  
  public void deregister(ChannelHandlerContext ctx, ChannelPromise promise)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "deregister");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, promise);
      } else {
        super.deregister(ctx, promise);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void close(ChannelHandlerContext ctx, ChannelPromise promise)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "close");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, promise);
      } else {
        super.close(ctx, promise);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "write");
      // Default path checks acceptOutboundMessage, calls encode, writes each object placed in out
      // with the promise and releases msg; a mapped write bypasses this and must complete or
      // forward the promise itself, or the writer never learns the outcome.
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, msg, promise);
      } else {
        super.write(ctx, msg, promise);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "disconnect");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, promise);
      } else {
        super.disconnect(ctx, promise);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public boolean acceptOutboundMessage(Object msg)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "acceptOutboundMessage");
      // Result must be a Boolean; nil or any other type throws and escapes via rethrow.
      return fn != null ? ((Boolean)((IFn)fn).invoke(this, msg)).booleanValue() : super.acceptOutboundMessage(msg);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void connect(ChannelHandlerContext ctx, SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "connect");
      // The function receives five arguments in Netty's order: handler, context, remote address,
      // local address, promise.
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, remoteAddress, localAddress, promise);
      } else {
        super.connect(ctx, remoteAddress, localAddress, promise);
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void read(ChannelHandlerContext ctx)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "read");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx);
      } else {
        super.read(ctx);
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
    // A non-String result from the mapped function throws ClassCastException.
    return fn != null ? (String)((IFn)fn).invoke(this) : super.toString();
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
  
  public void bind(ChannelHandlerContext ctx, SocketAddress localAddress, ChannelPromise promise)
  {
    try
    {
      Object fn = RT.get(__clojureFnMap, "bind");
      if (fn != null) {
        ((IFn)fn).invoke(this, ctx, localAddress, promise);
      } else {
        super.bind(ctx, localAddress, promise);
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
      // The mapped function's result is returned as-is, with no check of its type.
      return fn != null ? ((IFn)fn).invoke(this) : super.clone();
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  /**
   * Abstract in the superclass, hence the UnsupportedOperationException when unmapped; every
   * accepted write then fails. The mapped function receives the output list and appends the
   * encoded objects that write sends on.
   */
  public void encode(ChannelHandlerContext ctx, Object msg, List out)
  {
    Object fn = RT.get(__clojureFnMap, "encode");
    if (fn != null) {
      ((IFn)fn).invoke(this, ctx, msg, out);
    } else {
      throw new UnsupportedOperationException("encode");
    }
  }
  
  // Rethrows any throwable unchecked, without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // T is inferred as an unchecked type at each call site, so no throws clause is demanded, while
    // the erased cast still throws the original object.
    throw (T)thrown;
  }
}
