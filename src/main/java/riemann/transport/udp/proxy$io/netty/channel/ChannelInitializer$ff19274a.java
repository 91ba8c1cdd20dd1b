/*
 * A Netty channel initializer whose callbacks, including initChannel, are supplied at runtime as a
 * map from method-name strings to functions. Each override looks up its own name and calls the
 * mapped function, passing this initializer first and the callback's arguments after it. When no
 * function is mapped, the override runs the ChannelInitializer behaviour. initChannel is the
 * exception: it has no fallback and fails when no function is mapped, so the map must hold an
 * initChannel entry before the initializer is used. channelRegistered is not overridden, so that
 * event always follows the ChannelInitializer path.
 */
package riemann.transport.udp.proxy$io.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;

public class ChannelInitializer$ff19274a
  extends ChannelInitializer
  implements IProxy
{
  /**
   * Shared by every callback and read afresh on each call; volatile so that changes made off the
   * event loop become visible to it.
   */
  private volatile IPersistentMap __clojureFnMap;

  public void __initClojureFnMappings(IPersistentMap map)
  {
    this.__clojureFnMap = map;
  }

  public void __updateClojureFnMappings(IPersistentMap map)
  {
    // Merges the given entries over the current ones; the current map must already be set, because
    // a null field makes this throw NullPointerException.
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
      IFn fn = (IFn)RT.get(this.__clojureFnMap, "clone");
      if (fn != null) {
        return fn.invoke(this);
      }
      return super.clone();
    }
    catch (Throwable t)
    {
      // Rethrows checked exceptions unwrapped, because the override declares none.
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
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "hashCode");
    if (fn != null) {
      // The result is narrowed with intValue, so a function returning 4294967297 gives a hash of
      // 1.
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
      // The function must return a Boolean; any other result, nil included, throws here.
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
      // The function's result is ignored, and the base check runs only when no function is mapped.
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
        // A mapped function replaces the base removal logic entirely; the base version runs only
        // when no function is present.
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
        // When a function is mapped, the base handlerAdded is skipped, so whatever
        // ChannelInitializer does on addition happens only if the function does it itself.
        super.handlerAdded(context);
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
        // A mapped function takes over the message; without one, the base forwards it along the
        // pipeline.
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

  public void initChannel(Channel channel)
  {
    // There is no try block here: the UnsupportedOperationException below is unchecked and carries
    // the missing key as its message.
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "initChannel");
    if (fn != null) {
      fn.invoke(this, channel);
    } else {
      throw new UnsupportedOperationException("initChannel");
    }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // The erased unchecked cast rethrows the original throwable unchanged, whether it is checked
    // or not.
    throw (T)thrown;
  }
}
