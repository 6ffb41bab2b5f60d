/*
 * This is the encoder handed out by RemoteInstructionProtocolFactory. encode writes nothing to the
 * output, and dispose has no resources to release.
 */
package com.veltanix.remotelearning.scoket.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class RemouteInstructionEncoder implements ProtocolEncoder {
    @Override
    public void encode(IoSession session, Object message,
                        ProtocolEncoderOutput out) throws Exception {

    }

    @Override
    public void dispose(IoSession ioSession) throws Exception {

    }
}
