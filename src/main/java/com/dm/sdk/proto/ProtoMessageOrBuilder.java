/*
 * Marker interface that adds nothing to the protobuf lite message-or-builder contract.
 */
package com.dm.sdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ProtoMessageOrBuilder
        extends MessageLiteOrBuilder {
}
