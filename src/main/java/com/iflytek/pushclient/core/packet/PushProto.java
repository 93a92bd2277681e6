/*
 * Defines the protobuf-lite messages of a push protocol: a top-level PushPacket that carries a
 * packet type, account, device id and version, plus repeated PushMessage2, ReloginNotice, KeyValue
 * and Sequence entries. Each message is produced by its nested builder. The builder's setters
 * record which fields are present as bits in bitField0, buildPartial copies values and bits into a
 * new message, and build additionally rejects messages missing required fields. Incoming bytes
 * enter through PushPacket.parseFrom, whose builder's stream-based mergeFrom reads tags and fills
 * nested builders for embedded messages. Outgoing messages compute and cache their size in
 * getSerializedSize, then writeTo emits the same present fields in ascending field-number order.
 */
package com.iflytek.pushclient.core.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推送协议数据结构
 * <p>
 * 推送消息包和相关子结构的protobuf定义。
 * 包含消息包、消息体、键值对等核心数据结构。
 */
public final class PushProto {

    /**
     * 消息包的只读视图接口
     */
    public interface PacketOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 推送消息的只读视图接口
     */
    public interface PushMessageOrBuilder extends MessageLiteOrBuilder {

    }

    /**
     * 推送消息内容结构
     */
    public static final class PushMessage2 extends GeneratedMessageLite implements PushMessageOrBuilder {
        /**
         * Shared empty message returned by getDefaultInstance; the merge methods compare against
         * it by identity so that merging it is a no-op.
         */
        private static final PushMessage2 defaultInstance;

        static {
            // The boolean constructor bypasses the builder, so initFields must run next; without
            // it every getter on the default instance would return null instead of "",
            // ByteString.EMPTY or the first enum constant.
            defaultInstance = new PushMessage2(true);
            defaultInstance.initFields();
        }

        /**
         * Presence bits, one per field, with bit value 1 << (fieldNumber - 1): 1 is msgId (field
         * 1), 2 is timestamp, 4 is title, and so on up to 2097152 (1 << 21) for
         * notificationBuilderId (field 22). For example, bitField0 == 5 means only msgId and title
         * are present, so only those two are sized and written.
         */
        private int bitField0;
        /**
         * Holds either a String (set through the builder) or a ByteString (read from the wire);
         * the getters and the private byte accessors convert between the two and cache the result
         * in place. The title and targetUri fields follow the same rule.
         */
        private Object msgId;
        private long timestamp;
        private Object title;
        private MessageType messageType;
        private ByteString body;
        private ByteString payload;
        private ByteString imageUrl;
        private ClickAction clickAction;
        private boolean soundEnabled;
        private boolean vibrate;
        private boolean showNotification;
        private boolean silent;
        /**
         * Defaults to 600 through initFields, but it is only serialized when bit 4096 is set, so
         * an unset ttl reads as 600 locally and is absent on the wire.
         */
        private int ttl;
        private Object targetUri;
        private int priority;
        private ByteString encryptedBody;
        private ByteString signature;
        /**
         * Unlike msgId, title and targetUri, appId and sid are plain Strings, encoded on every
         * size or write call through computeStringSize and writeString rather than cached as
         * bytes.
         */
        private String appId;
        private String sid;
        private long expireTime;
        private long notifyShowTime;
        private int notificationBuilderId;
        /**
         * Cache for isInitialized: -1 means not yet checked, 0 means a required field is missing,
         * and 1 means the check passed. Caching is sound because fields are only assigned by the
         * builder before the message is handed out.
         */
        private byte memoizedIsInitialized;
        /**
         * Cache for getSerializedSize; -1 means not yet computed. It is filled on the first call
         * and reused by writeTo and by any enclosing message that sizes this one.
         */
        private int memoizedSerializedSize;

        /**
         * Called only from PushMessageBuilder.buildPartial, which assigns every field and
         * bitField0 right after this constructor returns.
         */
        private PushMessage2(PushMessageBuilder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        /**
         * Used only to create defaultInstance; the flag value is ignored and the fields are left
         * for initFields to fill.
         */
        private PushMessage2(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        /**
         * Each call returns a fresh builder with default values and no presence bits set.
         */
        public static PushMessageBuilder newBuilder() {
            return PushMessageBuilder.create();
        }

        public PushMessageBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Returns msgId as UTF-8 bytes for serialization. When the field still holds a String it
         * is encoded once and the ByteString replaces it, so getSerializedSize followed by writeTo
         * encodes the text only once.
         */
        private ByteString getMsgIdBytes() {
            Object ref = msgId;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                msgId = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        /**
         * Same String-to-ByteString caching as getMsgIdBytes, applied to title for field 3.
         */
        private ByteString getTitleBytes() {
            Object ref = title;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                title = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        /**
         * Same String-to-ByteString caching as getMsgIdBytes, applied to targetUri for field 14.
         */
        private ByteString getTargetUriBytes() {
            Object ref = targetUri;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                targetUri = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        /**
         * Default values for every field. They match the builder constructor and resetFields, so
         * an unset field reads the same whether it comes from the default instance, a fresh
         * builder or a parsed message.
         */
        private void initFields() {
            msgId = "";
            timestamp = 0L;
            title = "";
            messageType = MessageType.NOTIFICATION;
            body = ByteString.EMPTY;
            payload = ByteString.EMPTY;
            imageUrl = ByteString.EMPTY;
            clickAction = ClickAction.StartApp;
            soundEnabled = false;
            vibrate = false;
            showNotification = false;
            silent = false;
            ttl = 600;
            targetUri = "";
            priority = 0;
            encryptedBody = ByteString.EMPTY;
            signature = ByteString.EMPTY;
            appId = "";
            sid = "";
            expireTime = 0L;
            notifyShowTime = 0L;
            notificationBuilderId = 0;
        }

        /**
         * Returns the single shared empty message; it has no presence bits set, so isInitialized
         * on it is false because msgId is required.
         */
        public static PushMessage2 getDefaultInstance() {
            return defaultInstance;
        }

        public PushMessage2 getDefaultInstanceForType() {
            return getDefaultMessage();
        }

        public PushMessage2 getDefaultMessage() {
            return defaultInstance;
        }

        /**
         * msgId is the only field this message treats as required; see isInitialized.
         */
        public boolean hasMsgId() {
            return (bitField0 & 1) == 1;
        }

        /**
         * Returns msgId as a String. Bytes read from the wire are decoded as UTF-8, and the String
         * replaces the cached bytes only when the bytes are valid UTF-8. Invalid input therefore
         * keeps its original bytes for re-serialization, while callers still receive the decoded
         * text with replacement characters.
         */
        public String getMsgId() {
            Object ref = msgId;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    msgId = s;
                }
            }
            return s;
        }

        public boolean hasTimestamp() {
            return (bitField0 & 2) == 2;
        }

        /**
         * Returns 0 when the field was never set; hasTimestamp separates an explicit 0 from an
         * absent value.
         */
        public long getTimestamp() {
            return timestamp;
        }

        public boolean hasTitle() {
            return (bitField0 & 4) == 4;
        }

        /**
         * Same lazy UTF-8 decoding and conditional caching as getMsgId, applied to title.
         */
        public String getTitle() {
            Object ref = title;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    title = s;
                }
            }
            return s;
        }

        public boolean hasMessageType() {
            return (bitField0 & 8) == 8;
        }

        /**
         * Returns NOTIFICATION when the field was never set or when the wire carried an enum
         * number that forNumber did not recognise.
         */
        public MessageType getMessageType() {
            return messageType;
        }

        public boolean hasBody() {
            return (bitField0 & 16) == 16;
        }

        /**
         * Returns ByteString.EMPTY when unset; hasBody is the only way to tell an explicitly empty
         * body from an absent one. The same holds for payload, imageUrl, encryptedBody and
         * signature.
         */
        public ByteString getBody() {
            return body;
        }

        public boolean hasPayload() {
            return (bitField0 & 32) == 32;
        }

        public ByteString getPayload() {
            return payload;
        }

        public boolean hasImageUrl() {
            return (bitField0 & 64) == 64;
        }

        public ByteString getImageUrl() {
            return imageUrl;
        }

        public boolean hasClickAction() {
            return (bitField0 & 128) == 128;
        }

        /**
         * Returns StartApp when unset or when an unrecognised number was parsed.
         */
        public ClickAction getClickAction() {
            return clickAction;
        }

        public boolean hasSoundEnabled() {
            return (bitField0 & 256) == 256;
        }

        /**
         * Returns false both when the field was never set and when it was set to false;
         * hasSoundEnabled tells the two apart. The other boolean flags behave the same way.
         */
        public boolean isSoundEnabled() {
            return soundEnabled;
        }

        public boolean hasVibrate() {
            return (bitField0 & 512) == 512;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public boolean hasShowNotification() {
            return (bitField0 & 1024) == 1024;
        }

        public boolean isShowNotification() {
            return showNotification;
        }

        public boolean hasSilent() {
            return (bitField0 & 2048) == 2048;
        }

        public boolean isSilent() {
            return silent;
        }

        public boolean hasTtl() {
            return (bitField0 & 4096) == 4096;
        }

        /**
         * Returns 600 rather than 0 when the field was never set, because initFields and the
         * builder both start ttl at 600.
         */
        public int getTtl() {
            return ttl;
        }

        public boolean hasTargetUri() {
            return (bitField0 & 8192) == 8192;
        }

        /**
         * Same lazy UTF-8 decoding and conditional caching as getMsgId, applied to targetUri.
         */
        public String getTargetUri() {
            Object ref = targetUri;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    targetUri = s;
                }
            }
            return s;
        }

        public boolean hasPriority() {
            return (bitField0 & 16384) == 16384;
        }

        public int getPriority() {
            return priority;
        }

        public boolean hasEncryptedBody() {
            return (bitField0 & 32768) == 32768;
        }

        public ByteString getEncryptedBody() {
            return encryptedBody;
        }

        public boolean hasSignature() {
            return (bitField0 & 65536) == 65536;
        }

        public ByteString getSignature() {
            return signature;
        }

        /**
         * There is no matching has-method for appId, sid, expireTime, notifyShowTime or
         * notificationBuilderId; their presence lives in bits 131072 through 2097152 and is read
         * directly from bitField0 by mergePushMessage.
         */
        public String getAppId() {
            return appId;
        }

        public String getSid() {
            return sid;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public long getNotifyShowTime() {
            return notifyShowTime;
        }

        public int getNotificationBuilderId() {
            return notificationBuilderId;
        }

        /**
         * Computes the encoded length by adding, for each present field, its tag, any length
         * prefix and its payload. For example, with only msgId = "ab" set, computeBytesSize(1,
         * ...) gives 1 tag byte + 1 length byte + 2 data bytes = 4. The result is cached, because
         * every field is fixed once the message is built.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0 & 1) == 1) {
                // Calls the byte accessor rather than reading msgId, so a String value is encoded
                // here and its cached ByteString is reused by writeTo.
                size += CodedOutputStream.computeBytesSize(1, getMsgIdBytes());
            }
            if ((bitField0 & 2) == 2) {
                // Unsigned varint: each byte carries 7 bits, so a timestamp of 1000 (below 16384)
                // takes 2 bytes and, with the 1-byte tag, 3 bytes in all.
                size += CodedOutputStream.computeUInt64Size(2, timestamp);
            }
            if ((bitField0 & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getTitleBytes());
            }
            if ((bitField0 & 8) == 8) {
                // Enums are sized by their wire number; even NOTIFICATION (number 0) costs 2 bytes
                // when its bit is set, because presence rather than value decides inclusion.
                size += CodedOutputStream.computeEnumSize(4, messageType.getNumber());
            }
            if ((bitField0 & 16) == 16) {
                size += CodedOutputStream.computeBytesSize(5, body);
            }
            if ((bitField0 & 32) == 32) {
                size += CodedOutputStream.computeBytesSize(6, payload);
            }
            if ((bitField0 & 64) == 64) {
                size += CodedOutputStream.computeBytesSize(7, imageUrl);
            }
            if ((bitField0 & 128) == 128) {
                size += CodedOutputStream.computeEnumSize(8, clickAction.getNumber());
            }
            if ((bitField0 & 256) == 256) {
                // A present boolean always costs 2 bytes, 1 for the tag and 1 for the value.
                size += CodedOutputStream.computeBoolSize(9, soundEnabled);
            }
            if ((bitField0 & 512) == 512) {
                size += CodedOutputStream.computeBoolSize(10, vibrate);
            }
            if ((bitField0 & 1024) == 1024) {
                size += CodedOutputStream.computeBoolSize(11, showNotification);
            }
            if ((bitField0 & 2048) == 2048) {
                size += CodedOutputStream.computeBoolSize(12, silent);
            }
            if ((bitField0 & 4096) == 4096) {
                // Int32 values are varints, so a negative ttl is sign-extended and encodes as 10
                // bytes plus the tag.
                size += CodedOutputStream.computeInt32Size(13, ttl);
            }
            if ((bitField0 & 8192) == 8192) {
                size += CodedOutputStream.computeBytesSize(14, getTargetUriBytes());
            }
            if ((bitField0 & 16384) == 16384) {
                size += CodedOutputStream.computeInt32Size(15, priority);
            }
            if ((bitField0 & 32768) == 32768) {
                // Field numbers 16 and above need a 2-byte tag, since the tag value (16 << 3 | 2 =
                // 130) is at least 128.
                size += CodedOutputStream.computeBytesSize(16, encryptedBody);
            }
            if ((bitField0 & 65536) == 65536) {
                size += CodedOutputStream.computeBytesSize(17, signature);
            }
            if ((bitField0 & 131072) == 131072) {
                // appId is a plain String, so its UTF-8 length is computed here and the String is
                // encoded again in writeTo.
                size += CodedOutputStream.computeStringSize(18, appId);
            }
            if ((bitField0 & 262144) == 262144) {
                size += CodedOutputStream.computeStringSize(19, sid);
            }
            if ((bitField0 & 524288) == 524288) {
                size += CodedOutputStream.computeUInt64Size(20, expireTime);
            }
            if ((bitField0 & 1048576) == 1048576) {
                size += CodedOutputStream.computeUInt64Size(21, notifyShowTime);
            }
            if ((bitField0 & 2097152) == 2097152) {
                size += CodedOutputStream.computeInt32Size(22, notificationBuilderId);
            }

            // Stores the size so later calls and writeTo return without recomputing.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Defers to the library's serialization replacement for Java object streams.
         */
        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Writes each present field in ascending field-number order, under exactly the bit tests
         * used by getSerializedSize, so the bytes written equal the computed size.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Primes memoizedSerializedSize and turns the String fields msgId, title and targetUri
            // into cached ByteStrings before any byte is written.
            getSerializedSize();
            if ((bitField0 & 1) == 1) {
                output.writeBytes(1, getMsgIdBytes());
            }
            if ((bitField0 & 2) == 2) {
                output.writeUInt64(2, timestamp);
            }
            if ((bitField0 & 4) == 4) {
                output.writeBytes(3, getTitleBytes());
            }
            if ((bitField0 & 8) == 8) {
                output.writeEnum(4, messageType.getNumber());
            }
            if ((bitField0 & 16) == 16) {
                output.writeBytes(5, body);
            }
            if ((bitField0 & 32) == 32) {
                output.writeBytes(6, payload);
            }
            if ((bitField0 & 64) == 64) {
                output.writeBytes(7, imageUrl);
            }
            if ((bitField0 & 128) == 128) {
                output.writeEnum(8, clickAction.getNumber());
            }
            if ((bitField0 & 256) == 256) {
                output.writeBool(9, soundEnabled);
            }
            if ((bitField0 & 512) == 512) {
                output.writeBool(10, vibrate);
            }
            if ((bitField0 & 1024) == 1024) {
                output.writeBool(11, showNotification);
            }
            if ((bitField0 & 2048) == 2048) {
                output.writeBool(12, silent);
            }
            if ((bitField0 & 4096) == 4096) {
                output.writeInt32(13, ttl);
            }
            if ((bitField0 & 8192) == 8192) {
                output.writeBytes(14, getTargetUriBytes());
            }
            if ((bitField0 & 16384) == 16384) {
                output.writeInt32(15, priority);
            }
            if ((bitField0 & 32768) == 32768) {
                output.writeBytes(16, encryptedBody);
            }
            if ((bitField0 & 65536) == 65536) {
                output.writeBytes(17, signature);
            }
            if ((bitField0 & 131072) == 131072) {
                output.writeString(18, appId);
            }
            if ((bitField0 & 262144) == 262144) {
                output.writeString(19, sid);
            }
            if ((bitField0 & 524288) == 524288) {
                output.writeUInt64(20, expireTime);
            }
            if ((bitField0 & 1048576) == 1048576) {
                output.writeUInt64(21, notifyShowTime);
            }
            if ((bitField0 & 2097152) == 2097152) {
                output.writeInt32(22, notificationBuilderId);
            }
        }

        /**
         * Memoized check of required fields; only msgId is required. A builder that never called
         * setMsgId produces a message that fails here, so build throws for it.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            // Stores the negative result so repeated checks, such as those from an enclosing
            // PushPacket, return at once.
            if (!hasMsgId()) {
                memoizedIsInitialized = 0;
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Returns a new builder pre-filled with every present field of this message; the message
         * itself is left unchanged.
         */
        public PushMessageBuilder toBuilderFrom() {
            return newBuilder(this);
        }

        @Override
        public MessageLite.Builder toBuilder() {
            return toBuilderFrom();
        }

        /**
         * Starts from a fresh builder and copies in only the fields whose presence bits are set on
         * the prototype.
         */
        public static PushMessageBuilder newBuilder(PushMessage2 prototype) {
            return newBuilder().mergePushMessage(prototype);
        }

        /**
         * Message kind carried in field 4. The first constructor argument is not stored; getNumber
         * returns the second, which is the number written on the wire.
         */
        public enum MessageType implements Internal.EnumLite {
            NOTIFICATION(0, 0),
            MESSAGE(1, 1),
            RICH_MEDIA(2, 2),
            INCREMENTAL_UPDATE(3, 3);

            /**
             * Adapter from wire numbers to constants, assigned in the static block below; both of
             * its methods delegate to forNumber.
             */
            private static Internal.EnumLiteMap<MessageType> internalValueMap;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap() {
                    public MessageType forNumber(int number) {
                        return MessageType.forNumber(number);
                    }

                    @Override
                    public Internal.EnumLite findValueByNumber(int number) {
                        return (Internal.EnumLite) forNumber(number);
                    }
                };
            }

            MessageType(int index, int value) {
                this.value = value;
            }

            /**
             * Returns null for any number outside 0–3; the parser uses that null to ignore the
             * value instead of storing it.
             */
            public static MessageType forNumber(int value) {
                switch (value) {
                    case 0:
                        return NOTIFICATION;
                    case 1:
                        return MESSAGE;
                    case 2:
                        return RICH_MEDIA;
                    case 3:
                        return INCREMENTAL_UPDATE;
                    default:
                        return null;
                }
            }

            @Override
            public final int getNumber() {
                return value;
            }
        }

        /**
         * Click behaviour carried in field 8, with wire numbers 0–2; as with MessageType, only the
         * second constructor argument is kept.
         */
        public enum ClickAction implements Internal.EnumLite {
            StartApp(0, 0),
            OpenWeb(1, 1),
            CUSTOM(2, 2);

            private static Internal.EnumLiteMap<ClickAction> internalValueMap;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap() {
                    public ClickAction forNumber(int number) {
                        return ClickAction.forNumber(number);
                    }

                    @Override
                    public Internal.EnumLite findValueByNumber(int number) {
                        return (Internal.EnumLite) forNumber(number);
                    }
                };
            }

            ClickAction(int index, int value) {
                this.value = value;
            }

            /**
             * Returns null for any number outside 0–2, which makes mergeFrom drop the parsed
             * value.
             */
            public static ClickAction forNumber(int value) {
                switch (value) {
                    case 0:
                        return StartApp;
                    case 1:
                        return OpenWeb;
                    case 2:
                        return CUSTOM;
                    default:
                        return null;
                }
            }

            @Override
            public final int getNumber() {
                return value;
            }
        }

        /**
         * Mutable counterpart of PushMessage2. Setters record a value and its presence bit, and
         * buildPartial copies both into a new message. A builder may be built more than once, and
         * each build yields an independent message holding the values set so far.
         */
        public static final class PushMessageBuilder
                extends GeneratedMessageLite.Builder
                implements PushMessageOrBuilder {

            /**
             * Same bit layout as the message's bitField0: 1 << (fieldNumber - 1) for fields 1 to
             * 22.
             */
            private int bitField0;
            private Object msgId;
            private long timestamp;
            private Object title;
            private MessageType messageType;
            private ByteString body;
            private ByteString payload;
            private ByteString imageUrl;
            private ClickAction clickAction;
            private boolean soundEnabled;
            private boolean vibrate;
            private boolean showNotification;
            private boolean silent;
            private int ttl;
            private Object targetUri;
            private int priority;
            private ByteString encryptedBody;
            private ByteString signature;
            /**
             * appId and sid start as "" through their declarations; the other non-primitive fields
             * get their defaults in the constructor below.
             */
            private String appId = "";
            private String sid = "";
            private long expireTime;
            private long notifyShowTime;
            private int notificationBuilderId;

            /**
             * Starts every field at the same default that initFields gives the message, with no
             * presence bits set, so building right away yields a message that fails isInitialized
             * because msgId is missing.
             */
            private PushMessageBuilder() {
                msgId = "";
                title = "";
                messageType = MessageType.NOTIFICATION;
                body = ByteString.EMPTY;
                payload = ByteString.EMPTY;
                imageUrl = ByteString.EMPTY;
                clickAction = ClickAction.StartApp;
                ttl = 600;
                targetUri = "";
                encryptedBody = ByteString.EMPTY;
                signature = ByteString.EMPTY;
                init();
            }

            private static PushMessageBuilder create() {
                return new PushMessageBuilder();
            }

            /**
             * Empty hook called at the end of the constructor; it adds no behaviour.
             */
            private void init() {

            }

            /**
             * Rejects null with a NullPointerException before touching any state; the String is
             * kept as is and encoded to UTF-8 only when the message is serialized.
             */
            public PushMessageBuilder setMsgId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 1;
                msgId = value;
                return this;
            }

            /**
             * Accepts any long; the value is written as an unsigned varint, so a negative
             * timestamp takes 10 bytes on the wire.
             */
            public PushMessageBuilder setTimestamp(long value) {
                bitField0 |= 2;
                timestamp = value;
                return this;
            }

            public PushMessageBuilder setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 4;
                title = value;
                return this;
            }

            /**
             * Null is rejected, so an unset messageType can only come from never calling this
             * method.
             */
            public PushMessageBuilder setMessageType(MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 8;
                messageType = value;
                return this;
            }

            public PushMessageBuilder setBody(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 16;
                body = value;
                return this;
            }

            public PushMessageBuilder setPayload(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 32;
                payload = value;
                return this;
            }

            public PushMessageBuilder setImageUrl(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 64;
                imageUrl = value;
                return this;
            }

            public PushMessageBuilder setClickAction(ClickAction value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 128;
                clickAction = value;
                return this;
            }

            public PushMessageBuilder setSoundEnabled(boolean value) {
                bitField0 |= 256;
                soundEnabled = value;
                return this;
            }

            public PushMessageBuilder setVibrate(boolean value) {
                bitField0 |= 512;
                vibrate = value;
                return this;
            }

            public PushMessageBuilder setShowNotification(boolean value) {
                bitField0 |= 1024;
                showNotification = value;
                return this;
            }

            public PushMessageBuilder setSilent(boolean value) {
                bitField0 |= 2048;
                silent = value;
                return this;
            }

            /**
             * Replaces the default of 600 and sets the presence bit, so the value is serialized
             * even when it equals 600.
             */
            public PushMessageBuilder setTtl(int value) {
                bitField0 |= 4096;
                ttl = value;
                return this;
            }

            public PushMessageBuilder setTargetUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 8192;
                targetUri = value;
                return this;
            }

            /**
             * Accepts any int; negative priorities are sign-extended to 10 bytes when written as
             * int32.
             */
            public PushMessageBuilder setPriority(int value) {
                bitField0 |= 16384;
                priority = value;
                return this;
            }

            public PushMessageBuilder setEncryptedBody(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 32768;
                encryptedBody = value;
                return this;
            }

            public PushMessageBuilder setSignature(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 65536;
                signature = value;
                return this;
            }

            /**
             * Sets bit 131072 (1 << 17); appId is serialized as a String field 18 only while that
             * bit is set.
             */
            public PushMessageBuilder setAppId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 131072;
                appId = value;
                return this;
            }

            public PushMessageBuilder setSid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 262144;
                sid = value;
                return this;
            }

            public PushMessageBuilder setExpireTime(long value) {
                bitField0 |= 524288;
                expireTime = value;
                return this;
            }

            public PushMessageBuilder setNotifyShowTime(long value) {
                bitField0 |= 1048576;
                notifyShowTime = value;
                return this;
            }

            /**
             * Sets bit 2097152 (1 << 21), the highest presence bit used by this message.
             */
            public PushMessageBuilder setNotificationBuilderId(int value) {
                bitField0 |= 2097152;
                notificationBuilderId = value;
                return this;
            }

            /**
             * Takes a snapshot through buildPartial, which does not check required fields, and
             * merges it into a fresh builder, so cloning works even before msgId is set.
             */
            @Override
            public PushMessageBuilder clone() {
                return create().mergePushMessage(buildPartial());
            }

            public PushMessage2 getDefaultInstanceForType() {
                return PushMessage2.getDefaultInstance();
            }

            /**
             * Throws the library's UninitializedMessageException when msgId was never set;
             * buildPartial returns the same message without that check.
             */
            public PushMessage2 build() {
                PushMessage2 result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value into a new message whether or not it was set, so unset fields
             * carry their defaults, but only the bits that were set. String and ByteString values
             * are immutable, so the builder and the message may share them.
             */
            public PushMessage2 buildPartial() {
                PushMessage2 result = new PushMessage2(this);
                // Snapshot of the builder's presence bits; later builder changes do not affect the
                // message's bits.
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;

                if ((from_bitField0 & 1) == 1) {
                    to_bitField0 |= 1;
                }
                result.msgId = msgId;

                if ((from_bitField0 & 2) == 2) {
                    to_bitField0 |= 2;
                }
                result.timestamp = timestamp;

                if ((from_bitField0 & 4) == 4) {
                    to_bitField0 |= 4;
                }
                result.title = title;

                if ((from_bitField0 & 8) == 8) {
                    to_bitField0 |= 8;
                }
                result.messageType = messageType;

                if ((from_bitField0 & 16) == 16) {
                    to_bitField0 |= 16;
                }
                result.body = body;

                if ((from_bitField0 & 32) == 32) {
                    to_bitField0 |= 32;
                }
                result.payload = payload;

                if ((from_bitField0 & 64) == 64) {
                    to_bitField0 |= 64;
                }
                result.imageUrl = imageUrl;

                if ((from_bitField0 & 128) == 128) {
                    to_bitField0 |= 128;
                }
                result.clickAction = clickAction;

                if ((from_bitField0 & 256) == 256) {
                    to_bitField0 |= 256;
                }
                result.soundEnabled = soundEnabled;

                if ((from_bitField0 & 512) == 512) {
                    to_bitField0 |= 512;
                }
                result.vibrate = vibrate;

                if ((from_bitField0 & 1024) == 1024) {
                    to_bitField0 |= 1024;
                }
                result.showNotification = showNotification;

                if ((from_bitField0 & 2048) == 2048) {
                    to_bitField0 |= 2048;
                }
                result.silent = silent;

                if ((from_bitField0 & 4096) == 4096) {
                    to_bitField0 |= 4096;
                }
                result.ttl = ttl;

                if ((from_bitField0 & 8192) == 8192) {
                    to_bitField0 |= 8192;
                }
                result.targetUri = targetUri;

                if ((from_bitField0 & 16384) == 16384) {
                    to_bitField0 |= 16384;
                }
                result.priority = priority;

                if ((from_bitField0 & 32768) == 32768) {
                    to_bitField0 |= 32768;
                }
                result.encryptedBody = encryptedBody;

                if ((from_bitField0 & 65536) == 65536) {
                    to_bitField0 |= 65536;
                }
                result.signature = signature;

                // Fields 18 to 22 share one mask. For example, from_bitField0 = 131072 | 1 (appId
                // and msgId set) carries both bits across: bit 1 through the first test and 131072
                // through this mask.
                to_bitField0 |= from_bitField0 & (131072 | 262144 | 524288 | 1048576 | 2097152);
                result.appId = appId;
                result.sid = sid;
                result.expireTime = expireTime;
                result.notifyShowTime = notifyShowTime;
                result.notificationBuilderId = notificationBuilderId;

                result.bitField0 = to_bitField0;
                return result;
            }

            /**
             * Restores every field to its default and clears every presence bit, after the
             * library's own clear step, so the builder behaves like a new one.
             */
            public PushMessageBuilder resetFields() {
                super.clear();
                msgId = "";
                bitField0 = bitField0 & ~1;
                timestamp = 0L;
                bitField0 = bitField0 & ~2;
                title = "";
                bitField0 = bitField0 & ~4;
                messageType = MessageType.NOTIFICATION;
                bitField0 = bitField0 & ~8;
                body = ByteString.EMPTY;
                bitField0 = bitField0 & ~16;
                payload = ByteString.EMPTY;
                bitField0 = bitField0 & ~32;
                imageUrl = ByteString.EMPTY;
                bitField0 = bitField0 & ~64;
                clickAction = ClickAction.StartApp;
                bitField0 = bitField0 & ~128;
                soundEnabled = false;
                bitField0 = bitField0 & ~256;
                vibrate = false;
                bitField0 = bitField0 & ~512;
                showNotification = false;
                bitField0 = bitField0 & ~1024;
                silent = false;
                bitField0 = bitField0 & ~2048;
                ttl = 600;
                bitField0 = bitField0 & ~4096;
                targetUri = "";
                bitField0 = bitField0 & ~8192;
                priority = 0;
                bitField0 = bitField0 & ~16384;
                encryptedBody = ByteString.EMPTY;
                bitField0 = bitField0 & ~32768;
                signature = ByteString.EMPTY;
                bitField0 = bitField0 & ~65536;
                appId = "";
                sid = "";
                expireTime = 0L;
                notifyShowTime = 0L;
                notificationBuilderId = 0;
                // Clears the five bits of fields 18 to 22 in one step, matching the single mask
                // used by buildPartial.
                bitField0 = bitField0 & ~(131072 | 262144 | 524288 | 1048576 | 2097152);
                return this;
            }

            /**
             * Reads fields from the stream until it ends, overwriting any field already in the
             * builder. Each case matches a tag = (fieldNumber << 3) | wireType; for example 10 is
             * field 1 with wire type 2 (length-delimited) and 16 is field 2 with wire type 0
             * (varint). A field seen twice keeps its last value.
             */
            public PushMessageBuilder mergeFrom(CodedInputStream input,
                                                ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // A tag of 0 marks the end of the input or of the enclosing length-limited
                        // message, so parsing stops here.
                        case 0:
                            return this;
                        default:
                            // parseUnknownField skips a field this class does not know; a false
                            // result ends this merge and returns the builder in its current state.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        case 10: {
                            bitField0 |= 1;
                            // Kept as raw bytes; getMsgId decodes them to UTF-8 later, so bytes
                            // that are not valid UTF-8 are not rejected while parsing.
                            msgId = input.readBytes();
                            break;
                        }
                        case 16: {
                            bitField0 |= 2;
                            timestamp = input.readUInt64();
                            break;
                        }
                        case 26: {
                            bitField0 |= 4;
                            title = input.readBytes();
                            break;
                        }
                        case 32: {
                            // The enum number is always consumed. When forNumber returns null,
                            // neither the value nor the presence bit changes, so the builder keeps
                            // its previous or default messageType.
                            int rawValue = input.readEnum();
                            MessageType value = MessageType.forNumber(rawValue);
                            if (value != null) {
                                bitField0 |= 8;
                                messageType = value;
                            }
                            break;
                        }
                        case 42: {
                            bitField0 |= 16;
                            body = input.readBytes();
                            break;
                        }
                        case 50: {
                            bitField0 |= 32;
                            payload = input.readBytes();
                            break;
                        }
                        case 58: {
                            bitField0 |= 64;
                            imageUrl = input.readBytes();
                            break;
                        }
                        // Tag 64 is field 8 with varint wire type; unrecognised ClickAction
                        // numbers are dropped in the same way as MessageType numbers.
                        case 64: {
                            int rawValue = input.readEnum();
                            ClickAction value = ClickAction.forNumber(rawValue);
                            if (value != null) {
                                bitField0 |= 128;
                                clickAction = value;
                            }
                            break;
                        }
                        // Tag 72 is field 9 as a varint; readBool treats any non-zero varint as
                        // true.
                        case 72: {
                            bitField0 |= 256;
                            soundEnabled = input.readBool();
                            break;
                        }
                        case 80: {
                            bitField0 |= 512;
                            vibrate = input.readBool();
                            break;
                        }
                        case 88: {
                            bitField0 |= 1024;
                            showNotification = input.readBool();
                            break;
                        }
                        case 96: {
                            bitField0 |= 2048;
                            silent = input.readBool();
                            break;
                        }
                        case 104: {
                            bitField0 |= 4096;
                            ttl = input.readInt32();
                            break;
                        }
                        case 114: {
                            bitField0 |= 8192;
                            targetUri = input.readBytes();
                            break;
                        }
                        case 120: {
                            bitField0 |= 16384;
                            priority = input.readInt32();
                            break;
                        }
                        // Tag 130 is field 16 (16 << 3 | 2) and arrives as a 2-byte varint, which
                        // readTag decodes into this single value.
                        case 130: {
                            bitField0 |= 32768;
                            encryptedBody = input.readBytes();
                            break;
                        }
                        case 138: {
                            bitField0 |= 65536;
                            signature = input.readBytes();
                            break;
                        }
                        // Tag 146 is field 18, length-delimited; unlike msgId, appId is decoded
                        // into a String immediately by readString.
                        case 146: {
                            bitField0 |= 131072;
                            appId = input.readString();
                            break;
                        }
                        case 154: {
                            bitField0 |= 262144;
                            sid = input.readString();
                            break;
                        }
                        // Tag 160 is field 20 (20 << 3 | 0), read as an unsigned varint into a
                        // signed long.
                        case 160: {
                            bitField0 |= 524288;
                            expireTime = input.readUInt64();
                            break;
                        }
                        case 168: {
                            bitField0 |= 1048576;
                            notifyShowTime = input.readUInt64();
                            break;
                        }
                        case 176: {
                            bitField0 |= 2097152;
                            notificationBuilderId = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Copies each field whose presence bit is set on other, overwriting the builder's
             * value; fields other lacks keep whatever the builder already holds. Merging the
             * default instance returns at once because it has no bits set.
             */
            public PushMessageBuilder mergePushMessage(PushMessage2 other) {
                if (other == PushMessage2.getDefaultInstance()) {
                    return this;
                }

                if (other.hasMsgId()) {
                    // getMsgId decodes the other message's bytes to a String, which is encoded
                    // again at serialization; bytes that are not valid UTF-8 become replacement
                    // characters through this path.
                    setMsgId(other.getMsgId());
                }
                if (other.hasTimestamp()) {
                    setTimestamp(other.getTimestamp());
                }
                if (other.hasTitle()) {
                    setTitle(other.getTitle());
                }
                if (other.hasMessageType()) {
                    setMessageType(other.getMessageType());
                }
                if (other.hasBody()) {
                    setBody(other.getBody());
                }
                if (other.hasPayload()) {
                    setPayload(other.getPayload());
                }
                if (other.hasImageUrl()) {
                    setImageUrl(other.getImageUrl());
                }
                if (other.hasClickAction()) {
                    setClickAction(other.getClickAction());
                }
                if (other.hasSoundEnabled()) {
                    setSoundEnabled(other.isSoundEnabled());
                }
                if (other.hasVibrate()) {
                    setVibrate(other.isVibrate());
                }
                if (other.hasShowNotification()) {
                    setShowNotification(other.isShowNotification());
                }
                if (other.hasSilent()) {
                    setSilent(other.isSilent());
                }
                if (other.hasTtl()) {
                    setTtl(other.getTtl());
                }
                if (other.hasTargetUri()) {
                    setTargetUri(other.getTargetUri());
                }
                if (other.hasPriority()) {
                    setPriority(other.getPriority());
                }
                if (other.hasEncryptedBody()) {
                    setEncryptedBody(other.getEncryptedBody());
                }
                if (other.hasSignature()) {
                    setSignature(other.getSignature());
                }
                // Fields 18 to 22 have no has-method on the message, so their bits are read
                // directly; private access is allowed because the builder is nested in the same
                // class.
                if ((other.bitField0 & 131072) == 131072) {
                    setAppId(other.getAppId());
                }
                if ((other.bitField0 & 262144) == 262144) {
                    setSid(other.getSid());
                }
                if ((other.bitField0 & 524288) == 524288) {
                    setExpireTime(other.getExpireTime());
                }
                if ((other.bitField0 & 1048576) == 1048576) {
                    setNotifyShowTime(other.getNotifyShowTime());
                }
                if ((other.bitField0 & 2097152) == 2097152) {
                    setNotificationBuilderId(other.getNotificationBuilderId());
                }
                return this;
            }

            /**
             * Library entry point; it casts, so passing any message that is not a PushMessage2
             * throws ClassCastException.
             */
            @Override
            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
                return mergePushMessage((PushMessage2) other);
            }

            /**
             * Alias for resetFields, giving the library's clear the full reset.
             */
            public PushMessageBuilder clear() {
                return resetFields();
            }

            public boolean hasMsgId() {
                return (bitField0 & 1) == 1;
            }

            /**
             * Same rule as PushMessage2.isInitialized, without memoization, because the builder's
             * fields can still change.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasMsgId()) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * 通用消息包主结构
     * <p>
     * 包含消息类型、推送消息、重新登录通知、键值对与序列号等信息。
     */
    public static final class PushPacket extends GeneratedMessageLite implements PacketOrBuilder {

        /**
         * Shared empty packet; mergePacket compares against it by identity to skip merging.
         */
        private static final PushPacket defaultInstance;

        static {
            defaultInstance = new PushPacket(true);
            defaultInstance.initFields();
        }

        /**
         * Presence bits of the built message: 1 type, 2 account, 4 deviceId, 8 version. This
         * layout differs from PacketBuilder, where version is bit 64 and bits 8, 16, 32 and 128
         * track list ownership; buildPartial translates between the two.
         */
        private int bitField0;
        private PacketType type;
        private Object account;
        private Object deviceId;
        /**
         * Repeated field 4. After building, it always holds either an empty list or an
         * unmodifiable view produced by buildPartial, and the same list object may also be held by
         * builders that merged this message.
         */
        private List<PushMessage2> pushMessages;
        private List<ReloginNotice> reloginNotices;
        private List<KeyValue> keyValues;
        private Object version;
        private List<Sequence> sequences;

        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        /**
         * Called only from PacketBuilder.buildPartial, which fills every field afterwards.
         */
        private PushPacket(PacketBuilder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        private PushPacket(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        public static PacketBuilder newBuilder() {
            return PacketBuilder.create();
        }

        public PacketBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * 从字节数组解析消息包，未初始化时抛出异常
         */
        public static PushPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Parses a complete packet from bytes: the library's byte-array mergeFrom feeds the
            // stream-based mergeFrom below and reports malformed data as
            // InvalidProtocolBufferException, and buildChecked reports missing required fields
            // with the same exception type. An empty array parses to no fields, so it fails
            // because type is required.
            return ((PacketBuilder) newBuilder().mergeFrom(data)).buildChecked();
        }

        /**
         * Encodes account to UTF-8 once and caches the ByteString in place for the size and write
         * passes; getDeviceIdBytes and getVersionBytes do the same for their fields.
         */
        private ByteString getAccountBytes() {
            Object ref = account;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                account = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        private ByteString getDeviceIdBytes() {
            Object ref = deviceId;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                deviceId = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        private ByteString getVersionBytes() {
            Object ref = version;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                version = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        /**
         * Defaults: type LOGIN, empty strings and empty lists, so no getter on the default
         * instance returns null.
         */
        private void initFields() {
            type = PacketType.LOGIN;
            account = "";
            deviceId = "";
            pushMessages = Collections.emptyList();
            reloginNotices = Collections.emptyList();
            keyValues = Collections.emptyList();
            version = "";
            sequences = Collections.emptyList();
        }

        public static PushPacket getDefaultInstance() {
            return defaultInstance;
        }

        public PushPacket getDefaultInstanceForType() {
            return getDefaultPacket();
        }

        public PushPacket getDefaultPacket() {
            return defaultInstance;
        }

        public boolean hasType() {
            return (bitField0 & 1) == 1;
        }

        /**
         * Returns LOGIN when no type was set or an unrecognised number was parsed; only hasType
         * shows whether the packet actually carried a type.
         */
        public PacketType getType() {
            return type;
        }

        public boolean hasAccount() {
            return (bitField0 & 2) == 2;
        }

        /**
         * Lazily decodes bytes read from the wire and caches the String only when the bytes are
         * valid UTF-8; getDeviceId and getVersion follow the same rule.
         */
        public String getAccount() {
            Object ref = account;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    account = s;
                }
            }
            return s;
        }

        public boolean hasDeviceId() {
            return (bitField0 & 4) == 4;
        }

        public String getDeviceId() {
            Object ref = deviceId;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    deviceId = s;
                }
            }
            return s;
        }

        /**
         * Returns the stored list itself; it is either empty or an unmodifiable view, so callers
         * cannot add to it.
         */
        public List<PushMessage2> getPushMessageList() {
            return pushMessages;
        }

        public int getPushMessageCount() {
            return pushMessages.size();
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getPushMessageCount() - 1;
         * the other indexed getters behave the same way.
         */
        public PushMessage2 getPushMessage(int index) {
            return pushMessages.get(index);
        }

        public List<ReloginNotice> getReloginNoticeList() {
            return reloginNotices;
        }

        public int getReloginNoticeCount() {
            return reloginNotices.size();
        }

        public ReloginNotice getReloginNotice(int index) {
            return reloginNotices.get(index);
        }

        /**
         * Key-value entries are exposed only through this count and getKeyValue; there is no list
         * getter for them.
         */
        public int getKeyValueCount() {
            return keyValues.size();
        }

        public KeyValue getKeyValue(int index) {
            return keyValues.get(index);
        }

        public boolean hasVersion() {
            return (bitField0 & 8) == 8;
        }

        public String getVersion() {
            Object ref = version;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    version = s;
                }
            }
            return s;
        }

        public int getSequenceCount() {
            return sequences.size();
        }

        public Sequence getSequence(int index) {
            return sequences.get(index);
        }

        /**
         * Adds the sizes of the present scalar fields and, for each repeated element, a tag, a
         * length prefix and the element's own cached size. For example, one Sequence with value 5
         * has an inner size of 2 (1 tag + 1 varint byte), and computeMessageSize(8, ...) adds 1
         * tag + 1 length byte, giving 4.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0 & 1) == 1) {
                size += CodedOutputStream.computeEnumSize(1, type.getNumber());
            }
            if ((bitField0 & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getAccountBytes());
            }
            if ((bitField0 & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getDeviceIdBytes());
            }
            // Every element is sized separately with the same field number, so repeated entries
            // appear on the wire as consecutive fields rather than as a packed block.
            for (int i = 0; i < pushMessages.size(); i++) {
                size += CodedOutputStream.computeMessageSize(4, pushMessages.get(i));
            }
            for (int i = 0; i < reloginNotices.size(); i++) {
                size += CodedOutputStream.computeMessageSize(5, reloginNotices.get(i));
            }
            for (int i = 0; i < keyValues.size(); i++) {
                size += CodedOutputStream.computeMessageSize(6, keyValues.get(i));
            }
            // version (field 7) is sized between the key-value entries (field 6) and the sequences
            // (field 8), so sizing and writing both follow field-number order.
            if ((bitField0 & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(7, getVersionBytes());
            }
            for (int i = 0; i < sequences.size(); i++) {
                size += CodedOutputStream.computeMessageSize(8, sequences.get(i));
            }

            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Emits fields in the same order and under the same conditions as getSerializedSize;
         * writeMessage asks each nested element for its cached size to write the length prefix.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Primes the cached size and converts account, deviceId and version to cached
            // ByteStrings before writing.
            getSerializedSize();
            if ((bitField0 & 1) == 1) {
                output.writeEnum(1, type.getNumber());
            }
            if ((bitField0 & 2) == 2) {
                output.writeBytes(2, getAccountBytes());
            }
            if ((bitField0 & 4) == 4) {
                output.writeBytes(3, getDeviceIdBytes());
            }
            for (int i = 0; i < pushMessages.size(); i++) {
                output.writeMessage(4, pushMessages.get(i));
            }
            for (int i = 0; i < reloginNotices.size(); i++) {
                output.writeMessage(5, reloginNotices.get(i));
            }
            for (int i = 0; i < keyValues.size(); i++) {
                output.writeMessage(6, keyValues.get(i));
            }
            if ((bitField0 & 8) == 8) {
                output.writeBytes(7, getVersionBytes());
            }
            for (int i = 0; i < sequences.size(); i++) {
                output.writeMessage(8, sequences.get(i));
            }
        }

        /**
         * Memoized check that type is present and that every nested element passes its own check.
         * A nested PushMessage2 without msgId, a ReloginNotice without type, a KeyValue missing
         * key or value, or a Sequence without value makes the whole packet fail.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            // type is the packet's only required field of its own; account, deviceId and version
            // are optional.
            if (!hasType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // Nested messages added while parsing were built with buildPartial, so this loop is
            // where a missing required field inside them is first detected.
            for (int i = 0; i < getPushMessageCount(); i++) {
                if (!getPushMessage(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < getReloginNoticeCount(); i++) {
                if (!getReloginNotice(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < getKeyValueCount(); i++) {
                if (!getKeyValue(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < getSequenceCount(); i++) {
                if (!getSequence(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Returns a builder holding this packet's fields; its lists start out shared with this
         * packet and are copied only when the builder next adds to them.
         */
        public PacketBuilder toBuilderFrom() {
            return newBuilder(this);
        }

        @Override
        public MessageLite.Builder toBuilder() {
            return toBuilderFrom();
        }

        public static PacketBuilder newBuilder(PushPacket prototype) {
            return newBuilder().mergePacket(prototype);
        }

        /**
         * Packet kind on field 1, with wire numbers 0–4; only the second constructor argument is
         * stored and returned by getNumber.
         */
        public enum PacketType implements Internal.EnumLite {
            LOGIN(0, 0),
            LOGOUT(1, 1),
            PUSHMSG(2, 2),
            CMDMSG(3, 3),
            PUSHACK(4, 4);

            private static Internal.EnumLiteMap<PacketType> internalValueMap;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap() {
                    public PacketType forNumber(int number) {
                        return PacketType.forNumber(number);
                    }

                    @Override
                    public Internal.EnumLite findValueByNumber(int number) {
                        return (Internal.EnumLite) forNumber(number);
                    }
                };
            }

            PacketType(int index, int value) {
                this.value = value;
            }

            /**
             * Returns null for numbers outside 0–4; mergeFrom then leaves type and its presence
             * bit untouched.
             */
            public static PacketType forNumber(int value) {
                switch (value) {
                    case 0:
                        return LOGIN;
                    case 1:
                        return LOGOUT;
                    case 2:
                        return PUSHMSG;
                    case 3:
                        return CMDMSG;
                    case 4:
                        return PUSHACK;
                    default:
                        return null;
                }
            }

            @Override
            public final int getNumber() {
                return value;
            }
        }

        /**
         * Mutable counterpart of PushPacket. Scalar setters record presence bits, and the add
         * methods append to lists that are copied into builder-owned ArrayLists on first write.
         * buildPartial hands those lists to the message and gives up ownership, so later additions
         * never change a packet that was already built.
         */
        public static final class PacketBuilder
                extends GeneratedMessageLite.Builder
                implements PacketOrBuilder {

            /**
             * Bit layout: 1 type, 2 account, 4 deviceId, 64 version for presence, while 8, 16, 32
             * and 128 mean the pushMessages, reloginNotices, keyValues and sequences lists are
             * private ArrayLists this builder may modify.
             */
            private int bitField0;
            private PacketType type;
            private Object account;
            private Object deviceId;
            private List<PushMessage2> pushMessages;
            private List<ReloginNotice> reloginNotices;
            private List<KeyValue> keyValues;
            private Object version;
            private List<Sequence> sequences;

            /**
             * Starts with the same defaults as PushPacket.initFields; the lists are the shared
             * immutable empty list until something is added.
             */
            private PacketBuilder() {
                type = PacketType.LOGIN;
                account = "";
                deviceId = "";
                pushMessages = Collections.emptyList();
                reloginNotices = Collections.emptyList();
                keyValues = Collections.emptyList();
                version = "";
                sequences = Collections.emptyList();
                init();
            }

            private static PacketBuilder create() {
                return new PacketBuilder();
            }

            private void init() {

            }

            /**
             * Copy-on-write guard: when bit 8 is clear the list may be the shared empty list or
             * one owned by a built message, so it is copied into a new ArrayList and the bit is
             * set; later adds reuse that copy. The three guards below follow the same rule for
             * their own bits.
             */
            private void ensurePushMessagesMutable() {
                if ((bitField0 & 8) != 8) {
                    pushMessages = new ArrayList<PushMessage2>(pushMessages);
                    bitField0 |= 8;
                }
            }

            private void ensureReloginNoticesMutable() {
                if ((bitField0 & 16) != 16) {
                    reloginNotices = new ArrayList<ReloginNotice>(reloginNotices);
                    bitField0 |= 16;
                }
            }

            private void ensureKeyValuesMutable() {
                if ((bitField0 & 32) != 32) {
                    keyValues = new ArrayList<KeyValue>(keyValues);
                    bitField0 |= 32;
                }
            }

            private void ensureSequencesMutable() {
                if ((bitField0 & 128) != 128) {
                    sequences = new ArrayList<Sequence>(sequences);
                    bitField0 |= 128;
                }
            }

            /**
             * Null is rejected; setting a type, even LOGIN, sets bit 1 and so satisfies the
             * required-field check.
             */
            public PacketBuilder setType(PacketType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 1;
                type = value;
                return this;
            }

            public PacketBuilder setAccount(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 2;
                account = value;
                return this;
            }

            public PacketBuilder setDeviceId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 4;
                deviceId = value;
                return this;
            }

            /**
             * Rejects null, then makes sure the list is builder-owned before appending; the
             * element is stored as given, not copied.
             */
            public PacketBuilder addPushMessage(PushMessage2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePushMessagesMutable();
                pushMessages.add(value);
                return this;
            }

            public PacketBuilder addReloginNotice(ReloginNotice value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureReloginNoticesMutable();
                reloginNotices.add(value);
                return this;
            }

            public PacketBuilder addKeyValue(KeyValue value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureKeyValuesMutable();
                keyValues.add(value);
                return this;
            }

            /**
             * Sets bit 64 in the builder; buildPartial maps it to bit 8 in the message.
             */
            public PacketBuilder setVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 64;
                version = value;
                return this;
            }

            /**
             * Builds the element with build(), so a SequenceBuilder without a value throws
             * UninitializedMessageException here; a null builder throws NullPointerException on
             * that call.
             */
            public PacketBuilder addSequence(Sequence.SequenceBuilder builder) {
                ensureSequencesMutable();
                sequences.add(builder.build());
                return this;
            }

            public PacketBuilder addSequence(Sequence value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSequencesMutable();
                sequences.add(value);
                return this;
            }

            /**
             * Snapshots through buildPartial, which also gives up ownership of the current lists;
             * the clone shares them, and both builders copy before their next add.
             */
            @Override
            public PacketBuilder clone() {
                return create().mergePacket(buildPartial());
            }

            public PushPacket getDefaultInstanceForType() {
                return PushPacket.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when type is missing or any nested element
             * fails its own check.
             */
            public PushPacket build() {
                PushPacket result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Same check as build, but reports failure as InvalidProtocolBufferException so that
             * parseFrom throws only its declared exception type.
             */
            private PushPacket buildChecked() throws InvalidProtocolBufferException {
                PushPacket result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                }
                return result;
            }

            /**
             * Transfers scalars with their presence bits and hands every list to the message,
             * making mutable lists unmodifiable first. Unlike the scalar fields, the list handling
             * also changes the builder's own bits.
             */
            public PushPacket buildPartial() {
                PushPacket result = new PushPacket(this);
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;

                if ((from_bitField0 & 1) == 1) {
                    to_bitField0 |= 1;
                }
                result.type = type;

                if ((from_bitField0 & 2) == 2) {
                    to_bitField0 |= 2;
                }
                result.account = account;

                if ((from_bitField0 & 4) == 4) {
                    to_bitField0 |= 4;
                }
                result.deviceId = deviceId;

                // Wraps the builder's ArrayList and clears bit 8, so the builder now holds the
                // same unmodifiable view. For example, after adding two messages and building, a
                // third add copies the two into a new ArrayList first, and the built packet still
                // reports a count of 2.
                if ((bitField0 & 8) == 8) {
                    pushMessages = Collections.unmodifiableList(pushMessages);
                    bitField0 = bitField0 & ~8;
                }
                result.pushMessages = pushMessages;

                if ((bitField0 & 16) == 16) {
                    reloginNotices = Collections.unmodifiableList(reloginNotices);
                    bitField0 = bitField0 & ~16;
                }
                result.reloginNotices = reloginNotices;

                if ((bitField0 & 32) == 32) {
                    keyValues = Collections.unmodifiableList(keyValues);
                    bitField0 = bitField0 & ~32;
                }
                result.keyValues = keyValues;

                // Translates the builder's version bit (64) into the message's version bit (8);
                // the gap exists because bits 8 to 32 are used for list ownership in the builder.
                if ((from_bitField0 & 64) == 64) {
                    to_bitField0 |= 8;
                }
                result.version = version;

                if ((bitField0 & 128) == 128) {
                    sequences = Collections.unmodifiableList(sequences);
                    bitField0 = bitField0 & ~128;
                }
                result.sequences = sequences;

                result.bitField0 = to_bitField0;
                return result;
            }

            /**
             * Restores all defaults and clears both the presence bits and the list-ownership bits,
             * so the next add starts a fresh copy.
             */
            public PacketBuilder resetFields() {
                super.clear();
                type = PacketType.LOGIN;
                bitField0 = bitField0 & ~1;
                account = "";
                bitField0 = bitField0 & ~2;
                deviceId = "";
                bitField0 = bitField0 & ~4;
                pushMessages = Collections.emptyList();
                bitField0 = bitField0 & ~8;
                reloginNotices = Collections.emptyList();
                bitField0 = bitField0 & ~16;
                keyValues = Collections.emptyList();
                bitField0 = bitField0 & ~32;
                version = "";
                bitField0 = bitField0 & ~64;
                sequences = Collections.emptyList();
                bitField0 = bitField0 & ~128;
                return this;
            }

            /**
             * Reads packet fields until the end of input. Tags: 8 type (varint), 18 account, 26
             * deviceId, 34 push message, 42 relogin notice, 50 key-value, 58 version, 66 sequence,
             * where every tag except 8 is length-delimited. Repeated tags append one element each.
             */
            public PacketBuilder mergeFrom(CodedInputStream input,
                                           ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            int rawValue = input.readEnum();
                            // An unrecognised packet type number is consumed but dropped, so
                            // hasType stays false unless an earlier or later tag 8 held a known
                            // value.
                            PacketType value = PacketType.forNumber(rawValue);
                            if (value != null) {
                                bitField0 |= 1;
                                type = value;
                            }
                            break;
                        }
                        case 18: {
                            bitField0 |= 2;
                            account = input.readBytes();
                            break;
                        }
                        case 26: {
                            bitField0 |= 4;
                            deviceId = input.readBytes();
                            break;
                        }
                        case 34: {
                            // Each embedded push message gets a fresh sub-builder; readMessage
                            // limits reading to the message's length prefix, and buildPartial
                            // accepts it even without msgId, leaving that check to the packet's
                            // isInitialized.
                            PushMessage2.PushMessageBuilder subBuilder = PushMessage2.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addPushMessage(subBuilder.buildPartial());
                            break;
                        }
                        case 42: {
                            // Same nested-parse pattern for relogin notices: parse into a fresh
                            // builder, then add the result without checking required fields.
                            ReloginNotice.ReloginNoticeBuilder subBuilder = ReloginNotice.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addReloginNotice(subBuilder.buildPartial());
                            break;
                        }
                        case 50: {
                            KeyValue.KeyValueBuilder subBuilder = KeyValue.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addKeyValue(subBuilder.buildPartial());
                            break;
                        }
                        case 58: {
                            bitField0 |= 64;
                            // version is kept as raw bytes and decoded lazily by the message's
                            // getVersion.
                            version = input.readBytes();
                            break;
                        }
                        case 66: {
                            Sequence.SequenceBuilder subBuilder = Sequence.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addSequence(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }

            /**
             * Overwrites type, account, deviceId and version when other has them, and appends
             * other's list entries after the builder's own. Merging the default instance returns
             * at once.
             */
            public PacketBuilder mergePacket(PushPacket other) {
                if (other == PushPacket.getDefaultInstance()) {
                    return this;
                }

                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasAccount()) {
                    setAccount(other.getAccount());
                }
                if (other.hasDeviceId()) {
                    setDeviceId(other.getDeviceId());
                }
                // When the builder's list is empty it adopts other's list by reference and clears
                // the ownership bit, so no copy is made unless something is appended later;
                // otherwise it copies its own list if needed and appends all of other's entries.
                if (!other.pushMessages.isEmpty()) {
                    if (pushMessages.isEmpty()) {
                        pushMessages = other.pushMessages;
                        bitField0 = bitField0 & ~8;
                    } else {
                        ensurePushMessagesMutable();
                        pushMessages.addAll(other.pushMessages);
                    }
                }
                if (!other.reloginNotices.isEmpty()) {
                    if (reloginNotices.isEmpty()) {
                        reloginNotices = other.reloginNotices;
                        bitField0 = bitField0 & ~16;
                    } else {
                        ensureReloginNoticesMutable();
                        reloginNotices.addAll(other.reloginNotices);
                    }
                }
                if (!other.keyValues.isEmpty()) {
                    if (keyValues.isEmpty()) {
                        keyValues = other.keyValues;
                        bitField0 = bitField0 & ~32;
                    } else {
                        ensureKeyValuesMutable();
                        keyValues.addAll(other.keyValues);
                    }
                }
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                if (!other.sequences.isEmpty()) {
                    if (sequences.isEmpty()) {
                        sequences = other.sequences;
                        bitField0 = bitField0 & ~128;
                    } else {
                        ensureSequencesMutable();
                        sequences.addAll(other.sequences);
                    }
                }
                return this;
            }

            @Override
            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
                // Casts to PushPacket; any other message type throws ClassCastException.
                return mergePacket((PushPacket) other);
            }

            public PacketBuilder clear() {
                return resetFields();
            }

            public boolean hasType() {
                return (bitField0 & 1) == 1;
            }

            /**
             * Reads the builder's current list, which may be shared with a built packet; the list
             * is only read here.
             */
            public PushMessage2 getPushMessage(int index) {
                return pushMessages.get(index);
            }

            public int getPushMessageCount() {
                return pushMessages.size();
            }

            public ReloginNotice getReloginNotice(int index) {
                return reloginNotices.get(index);
            }

            public int getReloginNoticeCount() {
                return reloginNotices.size();
            }

            public KeyValue getKeyValue(int index) {
                return keyValues.get(index);
            }

            public int getKeyValueCount() {
                return keyValues.size();
            }

            public Sequence getSequence(int index) {
                return sequences.get(index);
            }

            public int getSequenceCount() {
                return sequences.size();
            }

            /**
             * Same rule as PushPacket.isInitialized, recomputed on every call because the builder
             * can still change.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasType()) {
                    return false;
                }
                for (int i = 0; i < getPushMessageCount(); i++) {
                    if (!getPushMessage(i).isInitialized()) {
                        return false;
                    }
                }
                for (int i = 0; i < getReloginNoticeCount(); i++) {
                    if (!getReloginNotice(i).isInitialized()) {
                        return false;
                    }
                }
                for (int i = 0; i < getKeyValueCount(); i++) {
                    if (!getKeyValue(i).isInitialized()) {
                        return false;
                    }
                }
                for (int i = 0; i < getSequenceCount(); i++) {
                    if (!getSequence(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    public interface ReloginNoticeOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 重新登录通知消息
     * <p>
     * 用于通知客户端重新登录或注销操作的消息结构。
     */
    public static final class ReloginNotice extends GeneratedMessageLite implements
            ReloginNoticeOrBuilder {
        /**
         * Shared empty notice; mergeReloginNotice skips it by identity.
         */
        private static final ReloginNotice defaultInstance;

        static {
            defaultInstance = new ReloginNotice(true);
            defaultInstance.initFields();
        }

        /**
         * Presence bits: 1 type, 2 account, 4 deviceId, 8 msgId, 16 sid, that is 1 << (fieldNumber
         * - 1) for fields 1 to 5.
         */
        private int bitField0;
        private ReloginType type;
        /**
         * Holds a String or its cached UTF-8 ByteString, switched lazily by getAccount and
         * getAccountBytes; deviceId works the same way.
         */
        private Object account;
        private Object deviceId;
        /**
         * msgId and sid are plain Strings with no byte cache and no has-method; their presence is
         * read from bits 8 and 16 directly.
         */
        private String msgId;
        private String sid;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        /**
         * Called only from ReloginNoticeBuilder.buildPartial, which fills every field afterwards.
         */
        private ReloginNotice(ReloginNoticeBuilder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        private ReloginNotice(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        public static ReloginNoticeBuilder newBuilder() {
            return ReloginNoticeBuilder.create();
        }

        public ReloginNoticeBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Encodes account to UTF-8 on first use and caches the ByteString for the size and write
         * passes.
         */
        private ByteString getAccountBytes() {
            Object ref = account;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                account = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        private ByteString getDeviceIdBytes() {
            Object ref = deviceId;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                deviceId = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        /**
         * Defaults: type ReLogin and empty strings, so the default instance never returns null
         * from a getter.
         */
        private void initFields() {
            type = ReloginType.ReLogin;
            account = "";
            deviceId = "";
            msgId = "";
            sid = "";
        }

        public static ReloginNoticeBuilder newBuilder(ReloginNotice prototype) {
            return newBuilder().mergeReloginNotice(prototype);
        }

        public static ReloginNotice getDefaultInstance() {
            return defaultInstance;
        }

        public ReloginNotice getDefaultInstanceForType() {
            return getDefaultNotice();
        }

        public ReloginNotice getDefaultNotice() {
            return defaultInstance;
        }

        public boolean hasType() {
            return (bitField0 & 1) == 1;
        }

        /**
         * Returns ReLogin when no type was set or an unrecognised number was parsed; hasType shows
         * whether a type was actually carried.
         */
        public ReloginType getType() {
            return type;
        }

        public boolean hasAccount() {
            return (bitField0 & 2) == 2;
        }

        /**
         * Decodes bytes parsed from the wire and caches the String only when the bytes are valid
         * UTF-8; getDeviceId follows the same rule.
         */
        public String getAccount() {
            Object ref = account;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    account = s;
                }
            }
            return s;
        }

        public boolean hasDeviceId() {
            return (bitField0 & 4) == 4;
        }

        public String getDeviceId() {
            Object ref = deviceId;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    deviceId = s;
                }
            }
            return s;
        }

        /**
         * Returns "" when unset; there is no has-method to tell an empty msgId from an absent one.
         */
        public String getMsgId() {
            return msgId;
        }

        public String getSid() {
            return sid;
        }

        /**
         * Sizes the five optional fields by their presence bits and caches the total; for example,
         * type Logout alone is 1 tag byte + 1 varint byte = 2.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0 & 1) == 1) {
                size += CodedOutputStream.computeEnumSize(1, type.getNumber());
            }
            if ((bitField0 & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getAccountBytes());
            }
            if ((bitField0 & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getDeviceIdBytes());
            }
            if ((bitField0 & 8) == 8) {
                size += CodedOutputStream.computeStringSize(4, msgId);
            }
            if ((bitField0 & 16) == 16) {
                size += CodedOutputStream.computeStringSize(5, sid);
            }

            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Writes fields 1 to 5 in order under the same bit tests used for sizing, after priming
         * the cache.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0 & 1) == 1) {
                output.writeEnum(1, type.getNumber());
            }
            if ((bitField0 & 2) == 2) {
                output.writeBytes(2, getAccountBytes());
            }
            if ((bitField0 & 4) == 4) {
                output.writeBytes(3, getDeviceIdBytes());
            }
            if ((bitField0 & 8) == 8) {
                output.writeString(4, msgId);
            }
            if ((bitField0 & 16) == 16) {
                output.writeString(5, sid);
            }
        }

        /**
         * Memoized check; type is the only required field, so an otherwise empty notice with a
         * type set passes.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasType()) {
                memoizedIsInitialized = 0;
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Returns a builder holding this notice's present fields.
         */
        public ReloginNoticeBuilder toBuilderFrom() {
            return newBuilder(this);
        }

        @Override
        public MessageLite.Builder toBuilder() {
            return toBuilderFrom();
        }

        /**
         * Notice kind on field 1 with wire numbers 0 and 1; only the second constructor argument
         * is stored.
         */
        public enum ReloginType implements Internal.EnumLite {
            ReLogin(0, 0),
            Logout(1, 1);

            private static Internal.EnumLiteMap<ReloginType> internalValueMap;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap() {
                    public ReloginType forNumber(int number) {
                        return ReloginType.forNumber(number);
                    }

                    @Override
                    public Internal.EnumLite findValueByNumber(int number) {
                        return (Internal.EnumLite) forNumber(number);
                    }
                };
            }

            ReloginType(int index, int value) {
                this.value = value;
            }

            /**
             * Returns null for any number other than 0 or 1, which the parser treats as "leave
             * type unchanged".
             */
            public static ReloginType forNumber(int value) {
                switch (value) {
                    case 0:
                        return ReLogin;
                    case 1:
                        return Logout;
                    default:
                        return null;
                }
            }

            @Override
            public final int getNumber() {
                return value;
            }
        }

        /**
         * Mutable counterpart of ReloginNotice; setters reject null and set presence bits, and
         * buildPartial copies values and bits into a new notice.
         */
        public static final class ReloginNoticeBuilder
                extends GeneratedMessageLite.Builder
                implements ReloginNoticeOrBuilder {

            private int bitField0;
            private ReloginType type;
            private Object account;
            private Object deviceId;
            /**
             * msgId and sid start as "" through their declarations; type, account and deviceId get
             * their defaults in the constructor.
             */
            private String msgId = "";
            private String sid = "";

            private ReloginNoticeBuilder() {
                type = ReloginType.ReLogin;
                account = "";
                deviceId = "";
                init();
            }

            private static ReloginNoticeBuilder create() {
                return new ReloginNoticeBuilder();
            }

            private void init() {

            }

            /**
             * Setting the type, even to the default ReLogin, sets bit 1 and satisfies the
             * required-field check.
             */
            public ReloginNoticeBuilder setType(ReloginType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 1;
                type = value;
                return this;
            }

            public ReloginNoticeBuilder setAccount(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 2;
                account = value;
                return this;
            }

            public ReloginNoticeBuilder setDeviceId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 4;
                deviceId = value;
                return this;
            }

            /**
             * Sets bit 8; msgId is then written as String field 4.
             */
            public ReloginNoticeBuilder setMsgId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 8;
                msgId = value;
                return this;
            }

            public ReloginNoticeBuilder setSid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 16;
                sid = value;
                return this;
            }

            /**
             * Snapshot via buildPartial merged into a fresh builder; works even when type is
             * unset.
             */
            @Override
            public ReloginNoticeBuilder clone() {
                return create().mergeReloginNotice(buildPartial());
            }

            public ReloginNotice getDefaultInstanceForType() {
                return ReloginNotice.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when type was never set.
             */
            public ReloginNotice build() {
                ReloginNotice result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value and carries only the bits that were set.
             */
            public ReloginNotice buildPartial() {
                ReloginNotice result = new ReloginNotice(this);
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;

                if ((from_bitField0 & 1) == 1) {
                    to_bitField0 |= 1;
                }
                result.type = type;

                if ((from_bitField0 & 2) == 2) {
                    to_bitField0 |= 2;
                }
                result.account = account;

                if ((from_bitField0 & 4) == 4) {
                    to_bitField0 |= 4;
                }
                result.deviceId = deviceId;

                // Copies the msgId and sid bits (8 and 16) in one mask; the bit positions are the
                // same in builder and message.
                to_bitField0 |= from_bitField0 & (8 | 16);
                result.msgId = msgId;
                result.sid = sid;

                result.bitField0 = to_bitField0;
                return result;
            }

            /**
             * Restores defaults and clears all five presence bits after the library's own clear
             * step.
             */
            public ReloginNoticeBuilder resetFields() {
                super.clear();
                type = ReloginType.ReLogin;
                bitField0 = bitField0 & ~1;
                account = "";
                bitField0 = bitField0 & ~2;
                deviceId = "";
                bitField0 = bitField0 & ~4;
                msgId = "";
                sid = "";
                bitField0 = bitField0 & ~(8 | 16);
                return this;
            }

            /**
             * Reads notice fields until the end of input: tag 8 type (varint), then 18, 26, 34 and
             * 42 for account, deviceId, msgId and sid, all length-delimited.
             */
            public ReloginNoticeBuilder mergeFrom(CodedInputStream input,
                                                  ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            // An unrecognised ReloginType number is consumed and dropped, leaving
                            // type and its bit unchanged.
                            int rawValue = input.readEnum();
                            ReloginType value = ReloginType.forNumber(rawValue);
                            if (value != null) {
                                bitField0 |= 1;
                                type = value;
                            }
                            break;
                        }
                        case 18: {
                            bitField0 |= 2;
                            account = input.readBytes();
                            break;
                        }
                        case 26: {
                            bitField0 |= 4;
                            deviceId = input.readBytes();
                            break;
                        }
                        case 34: {
                            bitField0 |= 8;
                            // msgId and sid are decoded to Strings immediately with readString,
                            // unlike account and deviceId, which stay as bytes until read.
                            msgId = input.readString();
                            break;
                        }
                        case 42: {
                            bitField0 |= 16;
                            sid = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Copies every field whose bit is set on other, overwriting the builder's value; msgId
             * and sid bits are read directly because they have no has-method.
             */
            public ReloginNoticeBuilder mergeReloginNotice(ReloginNotice other) {
                if (other == ReloginNotice.getDefaultInstance()) {
                    return this;
                }

                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasAccount()) {
                    setAccount(other.getAccount());
                }
                if (other.hasDeviceId()) {
                    setDeviceId(other.getDeviceId());
                }
                if ((other.bitField0 & 8) == 8) {
                    setMsgId(other.getMsgId());
                }
                if ((other.bitField0 & 16) == 16) {
                    setSid(other.getSid());
                }
                return this;
            }

            @Override
            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
                // Casts to ReloginNotice; other message types throw ClassCastException.
                return mergeReloginNotice((ReloginNotice) other);
            }

            public ReloginNoticeBuilder clear() {
                return resetFields();
            }

            public boolean hasType() {
                return (bitField0 & 1) == 1;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasType()) {
                    return false;
                }
                return true;
            }
        }
    }

    public interface SequenceOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 消息序列号定义
     */
    public static final class Sequence extends GeneratedMessageLite implements SequenceOrBuilder {
        /**
         * Shared empty sequence; it has no value bit, so it fails isInitialized.
         */
        private static final Sequence defaultInstance;

        static {
            defaultInstance = new Sequence(true);
            defaultInstance.initFields();
        }

        private int bitField0;
        /**
         * 64-bit number carried as an unsigned varint on field 1; negative longs therefore take 10
         * bytes on the wire.
         */
        private long value;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        /**
         * Called only from SequenceBuilder.buildPartial.
         */
        private Sequence(SequenceBuilder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        private Sequence(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        public static SequenceBuilder newBuilder() {
            return SequenceBuilder.create();
        }

        public SequenceBuilder newBuilderForType() {
            return newBuilder();
        }

        private void initFields() {
            value = 0L;
        }

        public static SequenceBuilder newBuilder(Sequence prototype) {
            return newBuilder().mergeSequence(prototype);
        }

        public static Sequence getDefaultInstance() {
            return defaultInstance;
        }

        public Sequence getDefaultInstanceForType() {
            return getDefaultSequence();
        }

        public Sequence getDefaultSequence() {
            return defaultInstance;
        }

        /**
         * value is required, so this bit decides isInitialized; an explicit 0 counts as present.
         */
        public boolean hasValue() {
            return (bitField0 & 1) == 1;
        }

        public long getValue() {
            return value;
        }

        /**
         * Single optional field: tag byte plus varint. For example, value 300 needs 2 varint bytes
         * (300 is at least 128 and below 16384), so the size is 3; an unset value gives 0.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0 & 1) == 1) {
                size += CodedOutputStream.computeUInt64Size(1, value);
            }

            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Writes the value only when its bit is set, matching the size computed above.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0 & 1) == 1) {
                output.writeUInt64(1, value);
            }
        }

        /**
         * Memoized check that value was set; a packet with any Sequence failing this fails as a
         * whole.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasValue()) {
                memoizedIsInitialized = 0;
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public SequenceBuilder toBuilderFrom() {
            return newBuilder(this);
        }

        @Override
        public MessageLite.Builder toBuilder() {
            return toBuilderFrom();
        }

        /**
         * Mutable counterpart of Sequence with a single value and its presence bit.
         */
        public static final class SequenceBuilder
                extends GeneratedMessageLite.Builder
                implements SequenceOrBuilder {

            private int bitField0;
            private long value;

            /**
             * No explicit defaults are needed: the long value starts at 0 and no bit is set.
             */
            private SequenceBuilder() {
                init();
            }

            private static SequenceBuilder create() {
                return new SequenceBuilder();
            }

            private void init() {

            }

            /**
             * The parameter shadows the field, hence this.value; any long is accepted, including 0
             * and negatives.
             */
            public SequenceBuilder setValue(long value) {
                bitField0 |= 1;
                this.value = value;
                return this;
            }

            @Override
            public SequenceBuilder clone() {
                return create().mergeSequence(buildPartial());
            }

            public Sequence getDefaultInstanceForType() {
                return Sequence.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when setValue was never called, which
             * PacketBuilder.addSequence(SequenceBuilder) relies on to reject incomplete entries.
             */
            public Sequence build() {
                Sequence result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the value and, when set, presence bit 1 into a new Sequence.
             */
            public Sequence buildPartial() {
                Sequence result = new Sequence(this);
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;

                if ((from_bitField0 & 1) == 1) {
                    to_bitField0 |= 1;
                }
                result.value = value;

                result.bitField0 = to_bitField0;
                return result;
            }

            /**
             * Resets value to 0 and clears its bit after the library's own clear step.
             */
            public SequenceBuilder resetFields() {
                super.clear();
                value = 0L;
                bitField0 = bitField0 & ~1;
                return this;
            }

            /**
             * Reads until the end of input; tag 8 is field 1 with varint wire type, and any other
             * tag is skipped as unknown.
             */
            public SequenceBuilder mergeFrom(CodedInputStream input,
                                             ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            bitField0 |= 1;
                            value = input.readUInt64();
                            break;
                        }
                    }
                }
            }

            /**
             * Copies other's value only when its bit is set; merging the default instance returns
             * at once.
             */
            public SequenceBuilder mergeSequence(Sequence other) {
                if (other == Sequence.getDefaultInstance()) {
                    return this;
                }

                if (other.hasValue()) {
                    setValue(other.getValue());
                }
                return this;
            }

            @Override
            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
                return mergeSequence((Sequence) other);
            }

            public SequenceBuilder clear() {
                return resetFields();
            }

            public boolean hasValue() {
                return (bitField0 & 1) == 1;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasValue()) {
                    return false;
                }
                return true;
            }
        }
    }

    public interface KeyValueOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 键值对数据结构
     */
    public static final class KeyValue extends GeneratedMessageLite implements KeyValueOrBuilder {
        /**
         * Shared empty key-value; it fails isInitialized because both fields are required.
         */
        private static final KeyValue defaultInstance;

        static {
            defaultInstance = new KeyValue(true);
            defaultInstance.initFields();
        }

        /**
         * Presence bits: 1 key (field 1), 2 value (field 2).
         */
        private int bitField0;
        /**
         * Holds the key as a String or its cached UTF-8 ByteString, switched lazily by getKey and
         * getKeyBytes.
         */
        private Object key;
        /**
         * Arbitrary bytes, kept as given; an explicitly empty value still counts as present once
         * bit 2 is set.
         */
        private ByteString value;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        private KeyValue(KeyValueBuilder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        private KeyValue(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        public static KeyValueBuilder newBuilder() {
            return KeyValueBuilder.create();
        }

        public KeyValueBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Encodes key to UTF-8 on first use and caches the ByteString for the size and write
         * passes.
         */
        private ByteString getKeyBytes() {
            Object ref = key;
            ByteString b;
            if (ref instanceof String) {
                b = ByteString.copyFromUtf8((String) ref);
                key = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        private void initFields() {
            key = "";
            value = ByteString.EMPTY;
        }

        public static KeyValueBuilder newBuilder(KeyValue prototype) {
            return newBuilder().mergeKeyValue(prototype);
        }

        public static KeyValue getDefaultInstance() {
            return defaultInstance;
        }

        public KeyValue getDefaultInstanceForType() {
            return getDefaultKeyValue();
        }

        public KeyValue getDefaultKeyValue() {
            return defaultInstance;
        }

        public boolean hasKey() {
            return (bitField0 & 1) == 1;
        }

        /**
         * Decodes parsed key bytes as UTF-8 and caches the String only when the bytes are valid
         * UTF-8.
         */
        public String getKey() {
            Object ref = key;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString b = (ByteString) ref;
                s = b.toStringUtf8();
                if (Internal.isValidUtf8(b)) {
                    key = s;
                }
            }
            return s;
        }

        public boolean hasValue() {
            return (bitField0 & 2) == 2;
        }

        public ByteString getValue() {
            return value;
        }

        /**
         * Both fields are length-delimited. For example, key "k" with a 3-byte value gives (1 tag
         * + 1 length + 1) + (1 tag + 1 length + 3) = 8.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0 & 1) == 1) {
                size += CodedOutputStream.computeBytesSize(1, getKeyBytes());
            }
            if ((bitField0 & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, value);
            }

            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Writes key then value under the same bit tests used for sizing, after priming the cache.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0 & 1) == 1) {
                output.writeBytes(1, getKeyBytes());
            }
            if ((bitField0 & 2) == 2) {
                output.writeBytes(2, value);
            }
        }

        /**
         * Memoized check requiring both key and value; either one missing makes this entry, and
         * any PushPacket containing it, fail.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasKey()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasValue()) {
                memoizedIsInitialized = 0;
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public KeyValueBuilder toBuilderFrom() {
            return newBuilder(this);
        }

        @Override
        public MessageLite.Builder toBuilder() {
            return toBuilderFrom();
        }

        /**
         * Mutable counterpart of KeyValue; both setters reject null and set their presence bits.
         */
        public static final class KeyValueBuilder
                extends GeneratedMessageLite.Builder
                implements KeyValueOrBuilder {

            private int bitField0;
            private Object key;
            private ByteString value;

            /**
             * Starts with an empty key and empty value and no bits set, so build fails until both
             * setters have been called.
             */
            private KeyValueBuilder() {
                key = "";
                value = ByteString.EMPTY;
                init();
            }

            private static KeyValueBuilder create() {
                return new KeyValueBuilder();
            }

            private void init() {

            }

            public KeyValueBuilder setKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 1;
                key = value;
                return this;
            }

            /**
             * The parameter shadows the field, hence this.value; ByteString.EMPTY is accepted and
             * marks the value as present.
             */
            public KeyValueBuilder setValue(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 2;
                this.value = value;
                return this;
            }

            @Override
            public KeyValueBuilder clone() {
                return create().mergeKeyValue(buildPartial());
            }

            public KeyValue getDefaultInstanceForType() {
                return KeyValue.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when key or value was never set.
             */
            public KeyValue build() {
                KeyValue result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies key and value and carries only the bits that were set.
             */
            public KeyValue buildPartial() {
                KeyValue result = new KeyValue(this);
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;

                if ((from_bitField0 & 1) == 1) {
                    to_bitField0 |= 1;
                }
                result.key = key;

                if ((from_bitField0 & 2) == 2) {
                    to_bitField0 |= 2;
                }
                result.value = value;

                result.bitField0 = to_bitField0;
                return result;
            }

            /**
             * Restores the empty key and value and clears both bits after the library's own clear
             * step.
             */
            public KeyValueBuilder resetFields() {
                super.clear();
                key = "";
                bitField0 = bitField0 & ~1;
                value = ByteString.EMPTY;
                bitField0 = bitField0 & ~2;
                return this;
            }

            /**
             * Reads until the end of input: tag 10 is field 1 (key) and tag 18 is field 2 (value),
             * both length-delimited; other tags are skipped as unknown.
             */
            public KeyValueBuilder mergeFrom(CodedInputStream input,
                                             ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        case 10: {
                            bitField0 |= 1;
                            key = input.readBytes();
                            break;
                        }
                        case 18: {
                            bitField0 |= 2;
                            value = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Copies each field that other has, overwriting the builder's value; merging the
             * default instance returns at once.
             */
            public KeyValueBuilder mergeKeyValue(KeyValue other) {
                if (other == KeyValue.getDefaultInstance()) {
                    return this;
                }

                if (other.hasKey()) {
                    setKey(other.getKey());
                }
                if (other.hasValue()) {
                    setValue(other.getValue());
                }
                return this;
            }

            @Override
            public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
                return mergeKeyValue((KeyValue) other);
            }

            public KeyValueBuilder clear() {
                return resetFields();
            }

            public boolean hasKey() {
                return (bitField0 & 1) == 1;
            }

            public boolean hasValue() {
                return (bitField0 & 2) == 2;
            }

            /**
             * Same rule as KeyValue.isInitialized, recomputed on every call because the builder
             * can still change.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasKey()) {
                    return false;
                }
                if (!hasValue()) {
                    return false;
                }
                return true;
            }
        }
    }
}
