package com.dm.sdk.ad;

import android.util.Base64;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.proto.AdResponse;
import com.dm.sdk.request.AdRequestListener;
import com.dm.sdk.util.SdkLog;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Decodes the ad response and hands the result to the ad view.
 */
public class ContentCallback implements AdRequestListener.TextListener {
    public final AdActivityBase adResponder;

    public ContentCallback(AdActivityBase adResponder) {
        this.adResponder = adResponder;
    }

    @Override
    public void onSuccess(String data) {
        try {
            // The response is Base64 of a serialized AdResponse, decoded without line wrapping.
            AdResponse parsedResponse = AdResponse.parseFrom(ByteString.copyFrom(Base64.decode(data.getBytes(), Base64.NO_WRAP)));
            // Delivery is reported before the view gets the parsed response.
            adResponder.requestManager.reportStats(parsedResponse, Messages.deliveryEventType, "");
            adResponder.onDataReceived(parsedResponse);
        } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
            SdkLog.reportError(String.format(Messages.fetchAdFailedMsg, e.toString()), 20001,
                    AdConfig.getInstance().getStartTime(), 2);
            // On a parse failure (no Base64 or no AdResponse) the view receives the exception
            // itself, so onDataReceived must check the type of its argument.
            adResponder.onDataReceived(e);
        }
    }

    @Override
    public void onError(AdError adError) {
        adResponder.onDataReceived(adError);
    }
}
