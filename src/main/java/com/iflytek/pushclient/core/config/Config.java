/*
 * Holds the push client's settings in three groups: server addresses, the polling interval and
 * client options. The no-argument constructor makes empty groups whose fields stay null or zero,
 * while the three-argument one takes groups built elsewhere, as ConfigManager does after reading
 * its XML. The getters return the stored group objects themselves, so a setter called on a
 * returned group changes this Config for every holder.
 */
package com.iflytek.pushclient.core.config;

/**
 * 描述：PushClient相关配置
 *
 */
public class Config {

    /**
     * ServerConfig
     * <url_list>
     * <token_server/>  <!-- TokenServer地址 -->
     * <client_server/>  <!-- ClientServer地址 -->
     * <payload_server/>  <!-- PayLoadServer地址 -->
     * <tag_server/>  <!-- TagServer地址 -->
     * </url_list>
     */
    private ServerConfig serverConfig;
    /**
     * PushConfig
     * <push_params>
     * <push_interval>600000</push_interval>  <!-- 推送轮询间隔时间（毫秒） -->
     * </push_params>
     */
    private PushConfig pushConfig;


    /**
     * Version and daemon flag, filled by ConfigManager from the client_params element.
     */
    private ClientConfig clientConfig;

    public Config() {
        serverConfig = new ServerConfig();
        pushConfig = new PushConfig();
        clientConfig = new ClientConfig();
    }

    /**
     * Stores the given groups as passed; a null argument makes the matching getter return null.
     */
    public Config(ServerConfig serverConfig, PushConfig pushConfig, ClientConfig clientConfig) {
        this.serverConfig = serverConfig;
        this.pushConfig = pushConfig;
        this.clientConfig = clientConfig;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }
    
    public PushConfig getPushConfig() {
        return pushConfig;
    }
    
    public ClientConfig getClientConfig() {
        return clientConfig;
    }
    

    /**
     * Four server addresses kept as plain strings; the empty constructor leaves all of them null
     * until a setter runs.
     */
    public static class ServerConfig {
        private String tokenServer;
        private String clientServer;
        private String payloadServer;
        private String tagServer;

        public ServerConfig() {
        }

        public ServerConfig(String tokenServer, String clientServer, String payloadServer, String tagServer) {
            this.tokenServer = tokenServer;
            this.clientServer = clientServer;
            this.payloadServer = payloadServer;
            this.tagServer = tagServer;
        }

        public String getTokenServer() {
            return tokenServer;
        }

        public void setTokenServer(String tokenServer) {
            this.tokenServer = tokenServer;
        }

        public String getClientServer() {
            return clientServer;
        }

        public void setClientServer(String clientServer) {
            this.clientServer = clientServer;
        }

        public String getPayloadServer() {
            return payloadServer;
        }

        public void setPayloadServer(String payloadServer) {
            this.payloadServer = payloadServer;
        }

        public String getTagServer() {
            return tagServer;
        }

        public void setTagServer(String tagServer) {
            this.tagServer = tagServer;
        }
    }

    public static class PushConfig {
        /**
         * Stays 0 unless set; ConfigManager's default sets 600000, the milliseconds value shown in
         * the push_interval sample above.
         */
        private int interval;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }

    public static class ClientConfig {
        private String version; // client 版本
        private int daemon; // client 守护进程

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setDaemon(int daemon) {
            this.daemon = daemon;
        }

        /**
         * Only the stored value 1 counts as true, so the default 0 or any other number such as 2
         * gives false.
         */
        public boolean isDaemon() {
            return daemon == 1;
        }

    }
}
