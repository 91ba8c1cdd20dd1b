/*
 * Checks the Netty handler proxies of the transport namespaces. Each proxy form is evaluated in
 * its namespace and then run through an EmbeddedChannel. Every test goes through eval, which
 * prepends an ns form with the Netty imports, and compiled, which asserts the object's exact class
 * before casting it. The tests then push messages, writes and exceptions through the channel. They
 * check which methods the proxy maps, which fall back to the superclass, and which throw
 * UnsupportedOperationException carrying the method's name.
 */
package riemann.transport;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.RT;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Each proxy is made by Clojure's own proxy macro, evaluated in its class's namespace as the start
 * does, and must be the compiled class, not one that Clojure generated.
 */
public class ProxyClassesTest {
	/**
	 * load-string evaluates every form in its string in order, so the leading ns form takes effect
	 * before the test's own forms run.
	 */
	private static final IFn LOAD_STRING = Clojure.var("clojure.core", "load-string");

	/**
	 * Namespaces that must each hold a ChannelInitializer proxy class.
	 */
	private static final String[] INITIALIZER_NAMESPACES = {
		"riemann.transport.tcp", "riemann.transport.udp", "riemann.transport.graphite", "riemann.transport.opentsdb"};

	/**
	 * Namespaces that must each hold a MessageToMessageDecoder proxy class.
	 */
	private static final String[] DECODER_NAMESPACES = {
		"riemann.transport", "riemann.transport.graphite", "riemann.transport.opentsdb"};

	// Evaluates forms in namespace ns and returns the value of the last one.
	private static Object eval(String ns, String forms) {
		// The imports let test forms name ChannelInitializer or StringDecoder unqualified. The
		// result is the last form's value: either a proxy or a function that makes one.
		return LOAD_STRING.invoke("(ns " + ns + " (:import (io.netty.channel ChannelHandler"
			+ " ChannelInboundHandlerAdapter ChannelInitializer) (io.netty.handler.codec"
			+ " MessageToMessageDecoder MessageToMessageEncoder) (io.netty.handler.codec.string StringDecoder)))\n"
			+ forms);
	}

	/**
	 * For riemann.transport.tcp and ChannelInitializer this looks up
	 * riemann.transport.tcp.proxy$io.netty.channel.ChannelInitializer$ff19274a. assertSame on the
	 * Class objects fails for any other class, even one that behaves the same.
	 */
	private static <T> T compiled(String ns, Class<T> superclass, Object proxy) throws ClassNotFoundException {
		assertSame(Class.forName(ns + ".proxy$" + superclass.getName() + "$ff19274a"), proxy.getClass());
		return superclass.cast(proxy);
	}

	/**
	 * Evaluates the form first, so the form's last value must be the proxy itself.
	 */
	private static <T> T compiled(String ns, Class<T> superclass, String form) throws ClassNotFoundException {
		return compiled(ns, superclass, eval(ns, form));
	}

	@Test
	public void initializersBuildThePipelineOrReportAMissingInitChannel() throws Exception {
		for (String ns : INITIALIZER_NAMESPACES) {
			// The mapped initChannel adds a StringDecoder when the channel registers, so the bytes
			// of "line" come back out as the String "line".
			EmbeddedChannel ch = new EmbeddedChannel(compiled(ns, ChannelInitializer.class,
				"(proxy [ChannelInitializer] [] (initChannel [ch]"
					+ " (.addLast (.pipeline ch) (into-array ChannelHandler [(StringDecoder.)]))))"));
			ch.writeInbound(Unpooled.copiedBuffer("line", UTF_8));
			assertEquals(ns, "line", ch.readInbound());

			List<Throwable> caught = new ArrayList<>();
			// The function closes over a Java list so the proxy's exceptionCaught can hand its
			// exception back to the test.
			IFn unmapped = (IFn) eval(ns,
				"(fn [caught] (proxy [ChannelInitializer] [] (exceptionCaught [ctx e] (.add caught e))))");
			// With no initChannel mapped, the proxy throws
			// UnsupportedOperationException("initChannel"). ChannelInitializer passes it to
			// exceptionCaught and removes itself, which leaves the pipeline empty.
			EmbeddedChannel bare = new EmbeddedChannel(compiled(ns, ChannelInitializer.class, unmapped.invoke(caught)));
			assertNull(ns, bare.pipeline().first());
			assertEquals(ns, 1, caught.size());
			assertEquals(ns, UnsupportedOperationException.class, caught.get(0).getClass());
			assertEquals(ns, "initChannel", caught.get(0).getMessage());
		}
	}

	@Test
	public void inboundHandlersTakeMappedEventsAndPassOnTheOthers() throws Exception {
		for (String ns : new String[] {"riemann.transport.tcp", "riemann.transport.udp"}) {
			List<Object> seen = new ArrayList<>();
			// Both mapped methods keep their event instead of forwarding it, so writeInbound
			// returns false and nothing reaches the tail.
			IFn make = (IFn) eval(ns, "(fn [seen] (proxy [ChannelInboundHandlerAdapter] []"
				+ " (channelRead [ctx msg] (.add seen msg)) (exceptionCaught [ctx e] (.add seen e))))");
			EmbeddedChannel ch = new EmbeddedChannel(compiled(ns, ChannelInboundHandlerAdapter.class, make.invoke(seen)));
			IOException failure = new IOException("failure");
			assertFalse(ns, ch.writeInbound("message"));
			ch.pipeline().fireExceptionCaught(failure);
			// Passes only because the mapped exceptionCaught swallowed the failure before it
			// reached the pipeline's end.
			ch.checkException();
			assertEquals(ns, Arrays.asList("message", failure), seen);

			// An unmapped proxy falls back to the adapter, which forwards both events. The message
			// can then be read, and checkException rethrows the same IOException instance.
			EmbeddedChannel plain = new EmbeddedChannel(compiled(ns, ChannelInboundHandlerAdapter.class,
				"(proxy [ChannelInboundHandlerAdapter] [])"));
			plain.writeInbound("message");
			assertEquals(ns, "message", plain.readInbound());
			plain.pipeline().fireExceptionCaught(failure);
			assertSame(ns, failure, assertThrows(IOException.class, plain::checkException));
		}
	}

	@Test
	public void decodersDecodeAcceptedMessagesOnly() throws Exception {
		for (String ns : DECODER_NAMESPACES) {
			// The String argument becomes the decoder's matched type, so "a" decodes to "<a>"
			// while 1 passes through untouched.
			EmbeddedChannel ch = new EmbeddedChannel(compiled(ns, MessageToMessageDecoder.class,
				"(proxy [MessageToMessageDecoder] [String] (decode [ctx msg ^java.util.List out] (.add out (str \"<\" msg \">\"))))"));
			ch.writeInbound("a", 1);
			assertEquals(ns, "<a>", ch.readInbound());
			assertEquals(ns, 1, (Object) ch.readInbound());

			// The mapped acceptInboundMessage reverses the choice: "a" passes through and 1 is
			// decoded, and inc returns the Long 2.
			EmbeddedChannel chosen = new EmbeddedChannel(compiled(ns, MessageToMessageDecoder.class,
				"(proxy [MessageToMessageDecoder] [String] (acceptInboundMessage [msg] (integer? msg))"
					+ " (decode [ctx msg ^java.util.List out] (.add out (inc msg))))"));
			chosen.writeInbound("a", 1);
			assertEquals(ns, "a", chosen.readInbound());
			assertEquals(ns, 2L, (Object) chosen.readInbound());

			EmbeddedChannel bare = new EmbeddedChannel(compiled(ns, MessageToMessageDecoder.class,
				"(proxy [MessageToMessageDecoder] [String])"));
			// The decoder wraps the proxy's UnsupportedOperationException("decode") in a
			// DecoderException.
			Throwable cause = assertThrows(DecoderException.class, () -> bare.writeInbound("a")).getCause();
			assertEquals(ns, UnsupportedOperationException.class, cause.getClass());
			assertEquals(ns, "decode", cause.getMessage());
		}
	}

	@Test
	public void encoderEncodesAcceptedWritesOnly() throws Exception {
		String ns = "riemann.transport";
		// "a" matches String and is encoded to "A"; 1 does not match and is written out unchanged.
		EmbeddedChannel ch = new EmbeddedChannel(compiled(ns, MessageToMessageEncoder.class,
			"(proxy [MessageToMessageEncoder] [String] (encode [ctx msg ^java.util.List out] (.add out (.toUpperCase msg))))"));
		ch.writeOutbound("a", 1);
		assertEquals("A", ch.readOutbound());
		assertEquals(1, (Object) ch.readOutbound());

		EmbeddedChannel bare = new EmbeddedChannel(compiled(ns, MessageToMessageEncoder.class,
			"(proxy [MessageToMessageEncoder] [String])"));
		// The encoder wraps the proxy's UnsupportedOperationException("encode") in an
		// EncoderException.
		Throwable cause = assertThrows(EncoderException.class, () -> bare.writeOutbound("a")).getCause();
		assertEquals(UnsupportedOperationException.class, cause.getClass());
		assertEquals("encode", cause.getMessage());
	}

	@Test
	public void mappingsUpdateReachTheSuperclassAndRethrowCheckedExceptions() throws Exception {
		// Each row holds a namespace, a superclass, and the constructor-argument vector spliced
		// into the proxy form.
		Object[][] proxies = {
			{"riemann.transport", MessageToMessageDecoder.class, "[String]"},
			{"riemann.transport", MessageToMessageEncoder.class, "[String]"},
			{"riemann.transport.tcp", ChannelInitializer.class, "[]"},
			{"riemann.transport.tcp", ChannelInboundHandlerAdapter.class, "[]"},
			{"riemann.transport.udp", ChannelInitializer.class, "[]"},
			{"riemann.transport.udp", ChannelInboundHandlerAdapter.class, "[]"},
			{"riemann.transport.graphite", ChannelInitializer.class, "[]"},
			{"riemann.transport.graphite", MessageToMessageDecoder.class, "[String]"},
			{"riemann.transport.opentsdb", ChannelInitializer.class, "[]"},
			{"riemann.transport.opentsdb", MessageToMessageDecoder.class, "[String]"}};
		IFn updateProxy = Clojure.var("clojure.core", "update-proxy");
		// update-proxy mapping functions receive the proxy instance as their first argument, hence
		// the single this parameter.
		Object updatedToString = eval("user", "(fn [this] \"updated\")");
		for (Object[] row : proxies) {
			String ns = (String) row[0];
			Class<?> superclass = (Class<?>) row[1];
			// proxy-super calls Object.toString, which uses the mapped hashCode of 7. The result
			// is therefore "mapped ", then the class name, then "@7".
			ChannelHandler p = (ChannelHandler) compiled(ns, superclass, "(proxy [" + superclass.getSimpleName() + "] "
				+ row[2] + " (toString [] (str \"mapped \" (proxy-super toString))) (hashCode [] 7)"
				+ " (handlerAdded [ctx] (throw (java.io.IOException. \"checked\"))))");
			String expected = "mapped " + p.getClass().getName() + "@7";
			assertEquals(expected, p.toString());
			// The repeat shows that toString still goes through the mapping after proxy-super has
			// run once.
			assertEquals(expected, p.toString());

			// Only the toString entry is replaced; the hashCode mapping stays, so 7 is still
			// returned.
			updateProxy.invoke(p, RT.map("toString", updatedToString));
			assertEquals(ns, "updated", p.toString());
			assertEquals(ns, 7, p.hashCode());

			// handlerAdded declares Exception, so the proxy lets the IOException through as
			// itself. The null context is never touched.
			assertEquals(ns, "checked", assertThrows(IOException.class, () -> p.handlerAdded(null)).getMessage());
		}
	}
}
