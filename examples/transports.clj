;; Starts a TCP, a UDP, a graphite and an opentsdb server on 127.0.0.1, built from the
;; compiled proxy classes: each proxy below is evaluated in the namespace its class names.
;; Args: none, or all four of tcp-port udp-port graphite-port opentsdb-port (default 5555 5555 2003 4242).

(ns riemann.transport
  (:import (io.netty.buffer ByteBuf Unpooled)
           (io.netty.handler.codec MessageToMessageDecoder MessageToMessageEncoder)
           (java.nio.charset StandardCharsets)))

(defn string-decoder []
  (proxy [MessageToMessageDecoder] [ByteBuf]
    (decode [ctx ^ByteBuf buf ^java.util.List out]
      (.add out (.toString buf StandardCharsets/UTF_8)))))

(defn line-encoder []
  (proxy [MessageToMessageEncoder] [String]
    (encode [ctx msg ^java.util.List out]
      (.add out (Unpooled/copiedBuffer (str msg "\n") StandardCharsets/UTF_8)))))

(ns riemann.transport.tcp
  (:import (io.netty.channel ChannelHandler ChannelHandlerContext ChannelInboundHandlerAdapter
                             ChannelInitializer)
           (io.netty.handler.codec LineBasedFrameDecoder)))

(defn handler [server]
  (proxy [ChannelInboundHandlerAdapter] []
    (channelRead [^ChannelHandlerContext ctx msg]
      (println server "received" (pr-str msg))
      (.writeAndFlush ctx (str "ok " (pr-str msg))))))

(defn line-pipeline [ch & handlers]
  (.addLast (.pipeline ch)
            (into-array ChannelHandler
                        (concat [(LineBasedFrameDecoder. 8192)
                                 (riemann.transport/string-decoder)
                                 (riemann.transport/line-encoder)]
                                handlers))))

(defn initializer []
  (proxy [ChannelInitializer] []
    (initChannel [ch] (line-pipeline ch (handler "tcp")))))

(ns riemann.transport.udp
  (:import (io.netty.channel ChannelHandler ChannelInboundHandlerAdapter ChannelInitializer)
           (io.netty.channel.socket DatagramPacket)
           (io.netty.util ReferenceCountUtil)
           (java.nio.charset StandardCharsets)))

(defn handler []
  (proxy [ChannelInboundHandlerAdapter] []
    (channelRead [ctx ^DatagramPacket packet]
      (println "udp received" (pr-str (.toString (.content packet) StandardCharsets/UTF_8)))
      (ReferenceCountUtil/release packet))))

(defn initializer []
  (proxy [ChannelInitializer] []
    (initChannel [ch] (.addLast (.pipeline ch) (into-array ChannelHandler [(handler)])))))

(ns riemann.transport.graphite
  (:require [clojure.string :as str])
  (:import (io.netty.channel ChannelInitializer)
           (io.netty.handler.codec MessageToMessageDecoder)))

(defn decoder []
  (proxy [MessageToMessageDecoder] [String]
    (decode [ctx line ^java.util.List out] (.add out (str/split line #"\s+")))))

(defn initializer []
  (proxy [ChannelInitializer] []
    (initChannel [ch]
      (riemann.transport.tcp/line-pipeline ch (decoder) (riemann.transport.tcp/handler "graphite")))))

(ns riemann.transport.opentsdb
  (:require [clojure.string :as str])
  (:import (io.netty.channel ChannelInitializer)
           (io.netty.handler.codec MessageToMessageDecoder)))

(defn decoder []
  (proxy [MessageToMessageDecoder] [String]
    (decode [ctx line ^java.util.List out] (.add out (str/split line #"\s+")))))

(defn initializer []
  (proxy [ChannelInitializer] []
    (initChannel [ch]
      (riemann.transport.tcp/line-pipeline ch (decoder) (riemann.transport.tcp/handler "opentsdb")))))

(ns transports
  (:import (io.netty.bootstrap Bootstrap ServerBootstrap)
           (io.netty.channel.nio NioEventLoopGroup)
           (io.netty.channel.socket.nio NioDatagramChannel NioServerSocketChannel)))

(def event-loops (NioEventLoopGroup.))

(defn listen [server port bootstrap]
  (.. bootstrap (group event-loops) (bind "127.0.0.1" (int port)) sync)
  (println server "listening on" (str "127.0.0.1:" port)))

(defn tcp [server port initializer]
  (listen server port (.. (ServerBootstrap.) (channel NioServerSocketChannel) (childHandler initializer))))

(let [[tcp-port udp-port graphite-port opentsdb-port]
      (map #(Integer/parseInt %) (or *command-line-args* ["5555" "5555" "2003" "4242"]))]
  (tcp "tcp" tcp-port (riemann.transport.tcp/initializer))
  (listen "udp" udp-port (.. (Bootstrap.) (channel NioDatagramChannel) (handler (riemann.transport.udp/initializer))))
  (tcp "graphite" graphite-port (riemann.transport.graphite/initializer))
  (tcp "opentsdb" opentsdb-port (riemann.transport.opentsdb/initializer))
  @(promise))
