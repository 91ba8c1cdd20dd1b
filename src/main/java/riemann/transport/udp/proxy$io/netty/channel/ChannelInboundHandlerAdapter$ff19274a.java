/*
 * A Netty inbound handler whose behaviour is supplied at runtime as a map from method-name strings
 * to functions. Each overridden callback looks up its own name in that map. When a function is
 * present, the callback calls it with this handler as the first argument, followed by the
 * callback's own arguments. When no function is present, it runs the ChannelInboundHandlerAdapter
 * behaviour instead. The map must be installed through __initClojureFnMappings before
 * __updateClojureFnMappings is called, and it can be swapped or extended while the handler is
 * live.
 */
package riemann.transport.udp.proxy$io.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ChannelInboundHandlerAdapter$ff19274a
  extends ChannelInboundHandlerAdapter
  implements IProxy
{
  /**
   * Volatile so that a map installed or extended on one thread is seen by the channel's event-loop
   * thread on its next callback; every lookup reads the field afresh.
   */
  private volatile IPersistentMap __clojureFnMap;

  public void __initClojureFnMappings(IPersistentMap map)
  {
    // Replaces every mapping at once and discards any earlier entries.
    this.__clojureFnMap = map;
  }

  public void __updateClojureFnMappings(IPersistentMap map)
  {
    // Adding a map to a persistent map merges its entries, with new keys overriding old ones; this
    // reads the current map first, so it throws NullPointerException if init has not run.
    this.__clojureFnMap = ((IPersistentMap)this.__clojureFnMap.cons(map));
  }

  public IPersistentMap __getClojureFnMappings()
  {
    return this.__clojureFnMap;
  }

  public Object clone()
  {
    try
    {
      // Lookup uses the bare method name, and the function's return value becomes the clone.
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "clone");
      if (fn != null) {
        return fn.invoke(this);
      }
      return super.clone();
    }
    catch (Throwable t)
    {
      // The override declares no checked exceptions, so this lets a checked throwable from the
      // function or the superclass leave unwrapped.
      throw sneakyThrow(t);
    }
  }

  public void channelWritabilityChanged(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelWritabilityChanged");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        // Without a function, the adapter's default runs, and that default passes the event on to
        // the next handler.
        super.channelWritabilityChanged(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public int hashCode()
  {
    // hashCode, equals, toString, isSharable and ensureNotSharable have no try block, so an error
    // from the function propagates as thrown.
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "hashCode");
    if (fn != null) {
      // The result must be a Number and is narrowed with intValue, so a Long of 4294967297 (2^32 +
      // 1) yields 1.
      return ((Number)fn.invoke(this)).intValue();
    }
    return super.hashCode();
  }

  public void channelActive(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelActive");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        super.channelActive(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public boolean equals(Object other)
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "equals");
    if (fn != null) {
      // The function must return a Boolean; a nil result throws NullPointerException on
      // booleanValue, and any other type throws ClassCastException.
      return ((Boolean)fn.invoke(this, other)).booleanValue();
    }
    return super.equals(other);
  }

  public void exceptionCaught(ChannelHandlerContext context, Throwable cause)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "exceptionCaught");
      if (fn != null)
      {
        fn.invoke(this, context, cause);
      }
      else
      {
        // When no function is mapped, the default hands the throwable to the next handler in the
        // pipeline.
        super.exceptionCaught(context, cause);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public void ensureNotSharable()
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "ensureNotSharable");
    if (fn != null) {
      fn.invoke(this);
    } else {
      super.ensureNotSharable();
    }
  }

  public void channelReadComplete(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelReadComplete");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        super.channelReadComplete(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public void handlerRemoved(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "handlerRemoved");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        super.handlerRemoved(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public boolean isSharable()
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "isSharable");
    if (fn != null) {
      return ((Boolean)fn.invoke(this)).booleanValue();
    }
    return super.isSharable();
  }

  public void channelInactive(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelInactive");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        super.channelInactive(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public String toString()
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "toString");
    if (fn != null) {
      // A nil result returns null; it does not fall back to the superclass text.
      return (String)fn.invoke(this);
    }
    return super.toString();
  }

  public void userEventTriggered(ChannelHandlerContext context, Object event)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "userEventTriggered");
      if (fn != null)
      {
        fn.invoke(this, context, event);
      }
      else
      {
        super.userEventTriggered(context, event);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public void channelUnregistered(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelUnregistered");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        super.channelUnregistered(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public void handlerAdded(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "handlerAdded");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        super.handlerAdded(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public void channelRegistered(ChannelHandlerContext context)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelRegistered");
      if (fn != null)
      {
        fn.invoke(this, context);
      }
      else
      {
        super.channelRegistered(context);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  public void channelRead(ChannelHandlerContext context, Object msg)
  {
    try
    {
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelRead");
      if (fn != null)
      {
        // When a function is mapped, it receives the message and the default forwarding is
        // skipped, so the message reaches later handlers only if the function passes it on.
        fn.invoke(this, context, msg);
      }
      else
      {
        super.channelRead(context, msg);
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // The cast to the type parameter is unchecked and erased, so the throwable is rethrown as
    // itself and the declared RuntimeException is never returned; callers write throw so that flow
    // analysis is satisfied.
    throw (T)thrown;
  }
}
